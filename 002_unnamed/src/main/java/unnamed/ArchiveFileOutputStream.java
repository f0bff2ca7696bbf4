package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A
 * {@link java.io.FileOutputStream}-like convenience class supporting
 * {@link NativeFile}, which adds support for file archives (writing
 * directly to archive entries).
 * <p>
 * This class accepts any
 * {@link File} object passed to it, and defaults to
 * {@link java.io.FileOutputStream#FileOutputStream(File, boolean)} behavior if
 * the
 * {@link File} object is not an instance of
 * {@link NativeFile}.
 *
 * @see NativeFile
 */
public class ArchiveFileOutputStream
        extends FilterOutputStream
{

    /**
     * Plain Files go straight to FileOutputStream. A NativeFile writes into its archive entry when
     * it has an entry name, and to an ordinary file otherwise.
     */
    private static OutputStream openOutput(File file, boolean append)
            throws FileNotFoundException
    {
        if (!(file instanceof NativeFile))
            return new FileOutputStream(file, append);

        NativeFile nativeFile = (NativeFile) file;
        // An archive path that is a directory, or that exists as something other than a regular
        // file, is refused rather than overwritten.
        if (nativeFile.isArchive())
        {
            // Can't overwrite a possibly inaccessible archive file
            if (nativeFile.isDirectory()
                    || nativeFile.exists() && !nativeFile.isFile())
                throw new FileNotFoundException(file.getPath()
                                                + " (cannot overwrite possibly"
                                                + " inaccessible archive file)");
        }
        String entryName = nativeFile.entryName;
        // A null entry name means the target is not inside an archive, so it is written as a
        // normal file.
        return (null != entryName) ? openEntry(nativeFile.archive.controller, entryName,
                                               nativeFile, append)
                : new FileOutputStream(file, append);
    }

    private static OutputStream openEntry(CodecOptions archive,
            String entryName,
            NativeFile nativeFile,
            boolean append)
            throws FileNotFoundException
    {
        try {
            InputStream inputStream = null;
            OutputStream outputStream;

            // The archive lock covers the existence check, opening the output and copying the old
            // data, so no other writer holding the same lock can change the entry in between.
            synchronized (archive) {
                // Append works by copying the existing entry into the new output first, so later
                // writes follow the old bytes.
                if (append && archive.hasEntry(entryName))
                    inputStream = archive.openEntryInput(entryName);
                try {
                    outputStream = archive.openEntryOutput(entryName);

                    if (null != inputStream) {
                        try {
                            NativeFile.copyContents(inputStream, outputStream);
                        } catch (IOException copyFailure) {
                            outputStream.close();
                            throw copyFailure;
                        }
                    }
                } finally {
                    // The input is always closed, even if opening the output or copying fails.
                    if (null != inputStream)
                        inputStream.close();
                }
            }
            return outputStream;
        } catch (NotArchiveException e) {
            // Retry within the enclosing archive
            return openEntry(archive.archiveFile, archive.entryFile(entryName),
                             nativeFile, append);
        } catch (PlainFileException e) {
            // Write a plain file if its parent is a real directory
            File parentFile = nativeFile.delegate.getParentFile();
            if (parentFile.isDirectory())
                return new FileOutputStream(nativeFile, append);
            // If the parent is not a real directory, the original exception is rethrown unchanged.
            throw e;
        } catch (MissingFileException e) {
            // MissingFileException is not expected here. With assertions disabled it is still
            // wrapped.
            assert false;
            throw new WrappedArchiveException(e);
        } catch (ArchiveStateException e) {
            throw new WrappedArchiveException(e);
        } catch (Channel2 e) {
            throw new WrappedArchiveException(e);
        }
        catch (FileNotFoundException ioe) {
            // Passed through as is, so the IOException clause below does not wrap it again.
            throw ioe;
        } catch (IOException ioe) {
            // Other I/O errors become the constructor's declared exception. The original error is
            // kept as the cause.
            FileNotFoundException fnfe = new FileNotFoundException(nativeFile.getPath());
            fnfe.initCause(ioe);
            throw fnfe;
        }
    }

    // Constructors.
    //
    public ArchiveFileOutputStream(File file)
            throws FileNotFoundException
    {
        super(openOutput(file, false));
    }


    /**
     * Wrapper for
     * {@link FileOutputStream#FileOutputStream(File,
     * boolean)}.
     * <p>
     * @param append indicates whether to append to existing file, or to
     * overwrite it
     */
    public ArchiveFileOutputStream(File file, boolean append)
            throws FileNotFoundException
    {
        super(openOutput(file, append));
    }


    /**
     * Forwards the whole slice in one call. FilterOutputStream's inherited version writes byte by
     * byte.
     */
    public void write(byte[] b, int off, int len)
            throws IOException
    {
        out.write(b, off, len);
    }
}

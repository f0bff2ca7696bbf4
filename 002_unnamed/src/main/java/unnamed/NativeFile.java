package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.ArchiveException;

/**
 * A local file that may lie in an archive (zip, jar, tar, tar.gz, ...), on TrueZIP's File. Changes
 * to archives are kept in memory until prepare writes them to disk, or release writes them and
 * lets the archives go.
 */
public class NativeFile extends de.schlichtherle.io.File {

    public NativeFile(String path) {
        super(path);
    }

    public NativeFile(String path, ArchiveDetector detector) {
        super(path, detector);
    }

    public NativeFile(File parent, String child, ArchiveDetector detector) {
        super(parent, child, detector);
    }

    public static void prepare() throws ChainedException {
        try {
            update();
        } catch (ArchiveException e) {
            throw new ChainedException(null, e);
        }
    }

    public static void release() throws ChainedException {
        try {
            umount();
        } catch (ArchiveException e) {
            throw new ChainedException(null, e);
        }
    }

    public static void unmountAll() throws ChainedException {
        release();
    }

    /**
     * Copies the file into the archive entry, keeping its time.
     */
    public static void copy(File source, NativeFile target) throws IOException {
        cp_p(source, target);
    }

    public static void copyContents(InputStream in, OutputStream out) throws IOException {
        cat(in, out);
    }
}

/*
 * Declares a codec that encodes a byte source into an archive entry, converts one text line into a
 * Transfer, and writes an entry to an output stream.
 */
package unnamed;

import java.io.CharConversionException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public interface Transcoder {

    public abstract ArchiveEntry encode(CodecOptions options, ByteSource item)
    throws FileNotFoundException, IOException;

    public abstract Transfer convert(String line, Transfer Par)
    throws CharConversionException;

    public abstract ArchiveResult write(CodecOptions options, OutputStream stream, ArchiveEntry output)
    throws IOException;
}

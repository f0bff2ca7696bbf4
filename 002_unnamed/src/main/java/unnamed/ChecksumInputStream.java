/*
 * Wraps an input stream so that the bytes each read call returns are also fed into a Checksum,
 * whose value the caller can read once the stream is consumed. All three read methods go straight
 * to the wrapped stream and update the accumulator only with data actually delivered; a result of
 * -1 or 0 adds nothing.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Checksum;

/**
 * Feeds every byte read from the wrapped stream into the accumulator.
 */
public final class ChecksumInputStream extends FilterInputStream {
    private InputStream in;
    private Checksum acc;

    public ChecksumInputStream(InputStream in, Checksum acc) {
        super(in);
        this.in = in;
        this.acc = acc;
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int bytes = 0;
        bytes = this.in.read(buffer, offset, length);

        // Only the returned count goes to the checksum, not the requested length: asking for 100
        // bytes and getting 37 updates with 37.
        if (bytes > 0) {
            acc.update(buffer, offset, bytes);
        }
        return bytes;
    }

    public final int read() throws IOException {
        int b = 0;

        b = this.in.read();
        // -1 marks the end of the stream; 0 is a valid byte
        if (b >= 0) {
            acc.update(b);
        }
        return b;
    }

    public final int read(byte[] b) throws IOException {
        int bytes = 0;
        bytes = this.in.read(b);

        if (bytes > 0) {
            acc.update(b, 0, bytes);
        }
        return bytes;
    }
}

/*
 * Adapts a ByteSource to InputStream by forwarding every read, skip and close call to it
 * unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class WrappedInputStream
extends InputStream {
    public ByteSource source;

    public WrappedInputStream(ByteSource byteSource) {
        this.source = byteSource;
    }

    public final int read() throws IOException {
        return this.source.read();
    }

    public final int read(byte[] arrby) throws IOException {
        return this.source.read(arrby);
    }

    public final int read(byte[] arrby, int n, int n2) throws IOException {
        return this.source.read(arrby, n, n2);
    }

    public final long skip(long l) throws IOException {
        // Counts above Integer.MAX_VALUE are refused because the int cast would wrap, e.g.
        // 4294967301 would become 5.
        if (l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Too many bytes to skip!");
        }
        return this.source.skipBytes((int) l);
    }

    public final void close() throws IOException {
        this.source.close();
    }
}

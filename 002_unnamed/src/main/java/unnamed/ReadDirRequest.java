/*
 * SFTP directory-read request named SSH_FXP_READDIR, built with packet type 12, carrying a handle
 * and a byte array. read and write use the same order, handle then bytes, so an instance from the
 * no-argument constructor plus read matches what write sent.
 */
package unnamed;

import java.io.IOException;

public final class ReadDirRequest extends SftpPacket implements ValueProvider
{
    private FileHandle handle;
    private byte[] data;

    public ReadDirRequest() {
        super(12);
    }

    public ReadDirRequest(final FileHandle handle, final byte[] data) {
        super(12);
        this.handle = handle;
        this.data = data;
    }

    public final FileHandle getNode() {
        return this.handle;
    }

    @Override
    public final void read(final BinaryReader reader) throws IOException, ProtocolException3 {
        this.handle = reader.readUInt32Object();
        this.data = reader.readBytes();
    }

    @Override
    public final String name() {
        return "SSH_FXP_READDIR";
    }

    @Override
    public final void write(final DataWriter writer) throws IOException, ProtocolException3 {
        writer.writeLongValue(this.handle);
        // data must be set before writing. The no-argument constructor leaves it null until read
        // runs.
        writer.writeByteArray(this.data);
    }
}

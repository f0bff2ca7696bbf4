/*
 * SFTP open request named SSH_FXP_OPEN, built with packet type 3, holding an id, a path, flags and
 * attributes. read and write handle these in the same order (id, path, flags, attributes), so what
 * write sends, read rebuilds. The no-argument constructor leaves every field null for read to fill
 * in.
 */
package unnamed;

import java.io.IOException;

public final class OpenRequest extends SftpPacket implements ValueProvider
{
    private FileHandle id;
    private String path;
    private FileHandle pflags;
    private FileAttributes attrs;

    public OpenRequest(final FileHandle id, final String path, final FileHandle pflags, final FileAttributes attrs) {
        super(3);
        this.id = id;
        this.path = path;
        this.pflags = pflags;
        this.attrs = attrs;
    }

    public OpenRequest() {
        super(3);
    }

    /**
     * Returns the first field, the one read with readUInt32Object.
     */
    public final FileHandle getNode() {
        return this.id;
    }

    @Override
    public final void read(final BinaryReader reader) throws IOException, ProtocolException3 {
        this.id = reader.readUInt32Object();
        this.path = reader.readString();
        this.pflags = reader.readUInt32Object();
        // The attributes are built from the same reader right after the flags, matching the order
        // write uses.
        this.attrs = new FileAttributes(reader);
    }

    @Override
    public final String name() {
        return "SSH_FXP_OPEN";
    }

    @Override
    public final void write(final DataWriter writer) throws IOException, ProtocolException3 {
        writer.writeLongValue(this.id);
        writer.writeString(this.path);
        writer.writeLongValue(this.pflags);
        // attrs must be set before writing, because toBytes is called on it.
        writer.writeByteArray(this.attrs.toBytes());
    }
}

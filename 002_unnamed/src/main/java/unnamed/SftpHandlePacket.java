package unnamed;

import java.io.IOException;

/**
 * SSH_FXP_HANDLE packet.
 *
 * Holds an SFTP file handle and its raw handle bytes.
 */
public class SftpHandlePacket
    extends SftpPacket
    implements ValueProvider
{
    private FileHandle handle;

    public byte[] handleData;

    public SftpHandlePacket() {
        // 102 is the SSH_FXP_HANDLE type code passed to SftpPacket.
        super(102);
    }

    public final FileHandle getNode()
    {
        return this.handle;
    }

    /**
     * Reads the handle and the handle bytes from the packet.
     */
    public final void read(BinaryReader reader) throws IOException, ProtocolException3
    {
        this.handle = reader.readUInt32Object();

        this.handleData = reader.readBytes();
    }

    public final String getPacketName()
    {
        return "SSH_FXP_HANDLE";
    }

    public final void write(DataWriter writer) throws IOException, ProtocolException3
    {
        // Write order must mirror read(): the handle first, then the byte array, so a written
        // packet reads back the same.
        writer.writeLongValue(this.handle);

        writer.writeByteArray(this.handleData);
    }
}

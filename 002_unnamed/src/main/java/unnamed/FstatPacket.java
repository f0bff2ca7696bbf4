package unnamed;

import java.io.IOException;

/**
 * A request for file status.
 */
public final class FstatPacket
        extends
            SftpPacket
        implements
            ValueProvider {

    /**
     * The handle of the file for which the status should be returned.
     */
    private FileHandle handle;

    /**
     * Raw bytes written after the handle.
     */
    private byte[] payload;

    public FstatPacket() {
        // 8 is the SFTP message type for SSH_FXP_FSTAT.
        super(8); // packet type
    }

    public FstatPacket(FileHandle handle, byte[] payload) {
        super(8); // packet type
        this.handle = handle;
        this.payload = payload;
    }

    public final void readFrom(BinaryReader reader) throws IOException, ProtocolException3 {
        // Fields are read in the same order writeTo writes them, handle then payload; changing one
        // order breaks the other.
        handle = reader.readUInt32Object();
        payload = reader.readBytes();
    }

    public final String getPacketName() {
        return "SSH_FXP_FSTAT";
    }

    public final FileHandle getNode() {
        return handle;
    }

    public final void writeTo(DataWriter writer) throws IOException, ProtocolException3 {
        writer.writeLongValue(handle);
        writer.writeByteArray(payload);
    }

}

/*
 * Carries an SFTP write request as a packet of type 6, holding a handle, a byte field, a 64-bit
 * value and the bytes to write. decode reads the four fields and encode writes them, both in the
 * same order.
 */
package unnamed;

import java.io.IOException;

/**
 * SSH_FXP_WRITE packet.
 */
public final class SftpWritePacket extends SftpPacket implements ValueProvider
{
    private FileHandle handle;
    private byte[] data;
    private UnsignedLong attributes;
    private byte[] payload;

    public SftpWritePacket()
    {
        super(6);
    }

    /**
     * Copies len bytes of data_ starting at off into the payload.
     */
    public SftpWritePacket(final FileHandle handle, final byte[] data,
        final UnsignedLong attributes, final byte[] data_, final int off,
        final int len)
    {
        super(6);
        this.handle = handle;
        this.data = data;
        this.attributes = attributes;
        // The payload is a separate copy of the slice, so later changes to the caller's buffer do
        // not alter it. off and len must lie within data_, or arraycopy throws.
        payload = new byte[len];
        System.arraycopy(data_, off, payload, 0, len);
    }

    public final FileHandle getNode()
    {
        return handle;
    }

    public final void decode(final BinaryReader r) throws IOException,
        ProtocolException3
    {
        handle = r.readUInt32Object();
        data = r.readBytes();
        attributes = r.readUInt64Object();
        payload = r.readBytes();
    }

    public final String getTypeName()
    {
        return "SSH_FXP_WRITE";
    }

    public final void encode(final DataWriter w) throws IOException,
        ProtocolException3
    {
        w.writeLongValue(handle);
        w.writeByteArray(data);
        w.writeUnsigned64(attributes);
        w.writeByteArray(payload);
    }
}

/*
 * SFTP read request packet of type 5, named SSH_FXP_READ. It holds a handle, a byte array, a
 * 64-bit offset and a length, and read and write move them in that same order.
 */
package unnamed;

import java.io.IOException;

public final class SftpReadPacket extends SftpPacket implements ValueProvider {
  private FileHandle handle;
  private byte[] data;
  private UnsignedLong offset;
  private FileHandle length;

  public SftpReadPacket(FileHandle handle, byte[] data, UnsignedLong offset, FileHandle length)
  {
    super(5);

    this.handle = handle;
    this.data = data;
    this.offset = offset;
    this.length = length;
  }

  /**
   * Empty form for receiving; read fills the fields afterwards.
   */
  public SftpReadPacket() {
    super(5);
  }

  public final FileHandle getNode() {
    return this.handle;
  }

  /**
   * Fields must be read in the order write emits them, or the wire format no longer matches.
   */
  public final void read(BinaryReader reader) throws IOException, ProtocolException3 {
    this.handle = reader.readUInt32Object();

    this.data = reader.readBytes();
    this.offset = reader.readUInt64Object();
    this.length = reader.readUInt32Object();
  }

  public final String getPacketName() {
    return "SSH_FXP_READ";
  }

  public final void write(DataWriter data) throws IOException, ProtocolException3 {
    data.writeLongValue(this.handle);
    data.writeByteArray(this.data);
    data.writeUnsigned64(this.offset);
    data.writeLongValue(this.length);
  }
}

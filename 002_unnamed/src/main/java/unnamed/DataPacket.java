package unnamed;

import java.io.IOException;

// Packet carrying a block of file data
public class DataPacket
  extends SftpPacket
  implements ValueProvider
{
  /**
   * Handle of the file the data belongs to.
   */
  private FileHandle handle=null;
  public byte[] data=null;
  public DataPacket()
  {
    // 103 is SSH_FXP_DATA
    super(103);
  }
  public final FileHandle getNode()
  {
    return this.handle;
  }
  // Read the packet from an input source.
  public final void readFrom(BinaryReader reader)
    throws IOException,ProtocolException3
  {
    // Reads handle and then data. writeTo writes them in the same order, and the two must stay
    // matched.
    this.handle=reader.readUInt32Object();
    this.data=reader.readBytes();
  }
  // Return the name of the packet
  public final String getPacketName()
  {
    return "SSH_FXP_DATA";
  }
  // Write the packet to an output sink.
  public final void writeTo(DataWriter writer)
    throws IOException,ProtocolException3
  {
    writer.writeLongValue(this.handle);
    writer.writeByteArray(this.data);
  }
}

/*
 * SFTP packet of type 17 holding a handle and a path. It is serialised as the handle followed by
 * the path string, and getNode returns the handle.
 */
package unnamed;

import java.io.IOException;

public final class SftpStatPacket extends SftpPacket implements ValueProvider {
   private FileHandle handle;
   private String path;

   public SftpStatPacket() {
      super(17);
   }

   public SftpStatPacket(FileHandle fileHandle, String path) {
      super(17);
      this.handle = fileHandle;
      this.path = path;
   }

    @Override
   public final void readFrom(BinaryReader t) throws IOException, ProtocolException3 {
      this.handle = t.readUInt32Object();
      this.path = t.readString();
   }

    @Override
   public final String getTypeName() {
      return "SSH_FXP_STAT";
   }

    @Override
   public final FileHandle getNode() {
      return this.handle;
   }

    @Override
   public final void writeTo(DataWriter l) throws IOException, ProtocolException3 {
      // Writes in the same order readFrom reads, keeping both sides of the stream aligned.
      l.writeLongValue(this.handle);
      l.writeString(this.path);
   }

}

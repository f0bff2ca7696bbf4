/*
 * SFTP packet of type 16 that carries a file handle and a path. readFrom and writeTo process the
 * handle and then the path, and getNode exposes the handle to callers.
 */
package unnamed;

import java.io.IOException;

public final class SftpReadPathPacket extends SftpPacket implements ValueProvider {
   private FileHandle handle;
   private String path;

   public SftpReadPathPacket() {
      super(16);
   }

   public SftpReadPathPacket(FileHandle handle, String path) {
      super(16);
      this.handle = handle;
      this.path = path;
   }

    @Override
   public final FileHandle getNode() {
      return this.handle;
   }

    @Override
   public final void readFrom(BinaryReader t) throws IOException, ProtocolException3 {
      this.handle = t.readUInt32Object();
      this.path = t.readString();
   }

    @Override
   public final String getTypeName() {
      return "SSH_FXP_READPATH";
   }

    @Override
   public final void writeTo(DataWriter l) throws IOException, ProtocolException3 {
      // The field order must match readFrom, handle first and then path, or the peer misreads the
      // path.
      l.writeLongValue(this.handle);
      l.writeString(this.path);
   }
}

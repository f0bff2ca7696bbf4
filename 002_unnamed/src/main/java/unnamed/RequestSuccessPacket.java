/*
 * Message with type code 81 whose body is an optional raw byte payload. writeBody sends data as-is
 * when it is set, and readBody takes all bytes the reader reports available. IO failures become
 * ProtocolException3.
 */
package unnamed;

import java.io.IOException;

public class RequestSuccessPacket extends Message {
   public byte[] data;

   public RequestSuccessPacket(byte[] data) {
      super(81);
      this.data = data;
   }

   public RequestSuccessPacket() {
      super(81);
   }

    @Override
   public final String describe() {
      return "SSH_MSG_REQUEST_SUCCESS";
   }

    @Override
   public final void writeBody(DataWriter l) throws ProtocolException3 {
      try {
         if (this.data != null) {
            l.write(this.data);
         }

      } catch (IOException e) {
         throw new ProtocolException3("Invalid message data");
      }
   }

    @Override
   public final void readBody(BinaryReader t) throws ProtocolException3 {
      try {
         // An empty body leaves data null rather than creating a zero-length array.
         if (t.available() > 0) {
            this.data = new byte[t.available()];
            t.read(this.data);
         }

      } catch (IOException e) {
         throw new ProtocolException3("Invalid message data");
      }
   }
}

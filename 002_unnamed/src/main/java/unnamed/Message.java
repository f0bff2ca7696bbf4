/*
 * Base of binary protocol messages that carry an integer id, with subclasses supplying describe,
 * readBody and writeBody. readFrom skips a 5-byte header, checks the next byte against messageId
 * and only then lets readBody consume the rest; toBytes writes the id and then the body.
 */
package unnamed;

public abstract class Message {
   public int messageId = 0;
   public abstract String describe();

   public Message(int messageId) {
      this.messageId = messageId;
   }

   public final void readFrom(BinaryReader reader) throws ProtocolException3 {
      // the id byte follows a 5-byte header
      reader.skip(5L);
      int messageId = reader.read();
      if(messageId != this.messageId) {
         throw new ProtocolException3("The message id " + String.valueOf(messageId) + " is not the same as the message implementation id " + String.valueOf(this.messageId));
      } else {
         this.readBody(reader);
      }
   }

   public final byte[] toBytes() throws ProtocolException3 {
      DataWriter writer = new DataWriter();
      writer.write(this.messageId);
      this.writeBody(writer);
      return writer.toByteArray();
   }

   public abstract void readBody(BinaryReader reader) throws ProtocolException3;

   public abstract void writeBody(DataWriter writer) throws ProtocolException3;

   /**
    * Reads the id straight from index 5, the position readFrom reaches after skipping the header,
    * so the array needs at least six bytes.
    */
   public static Integer idFromBytes(byte[] array) {
      return new Integer(array[5]);
   }
}

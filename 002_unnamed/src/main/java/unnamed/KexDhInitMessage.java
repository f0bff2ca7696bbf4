/*
 * Key-exchange message with type code 30 whose body is a single BigInteger public value. writeBody
 * encodes it through a PacketWriter and readBody decodes it from a BufferReader. Each turns an
 * IOException into a ProtocolException carrying the cause's message.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;

public class KexDhInitMessage extends SshMessage {
    private BigInteger publicValue;

    public KexDhInitMessage(BigInteger e) {
        super(30);
        this.publicValue = e;
    }

    /**
     * Leaves the public value null until readBody fills it.
     */
    public KexDhInitMessage() {
        super(30);
    }

    public final String describe() {
        return "SSH_MSG_KEXDH_INIT";
    }

    public final void writeBody(PacketWriter writer) throws ProtocolException {
        try {
            writer.writeBigInteger(this.publicValue);
        } catch (IOException e) {
            throw new ProtocolException("Error writing message data: " + e.getMessage());
        }
    }

    public final void readBody(BufferReader reader) throws ProtocolException {
        try {
            this.publicValue = reader.readBigInteger();
        } catch (IOException e) {
            throw new ProtocolException("Error reading message data: " + e.getMessage());
        }
    }
}

/*
 * Models a channel-close message with code 97 whose body is only the recipient channel number.
 * Read or write failures surface as ProtocolException3.
 */
package unnamed;

import java.io.IOException;

public class ChannelCloseMessage extends Message {

	public ChannelCloseMessage(long aRecipientChannel) {
		super(97);
		recipientChannel = aRecipientChannel;
	}

	public ChannelCloseMessage() {
		super(97);
	}

	public final String describe() {
		return "SSH_MSG_CHANNEL_CLOSE";
	}

	public final void writeBody(DataWriter writer) throws ProtocolException3 {
		try {
			writer.writeLong(recipientChannel);
		}
		catch(IOException ioe) {
			throw new ProtocolException3("Invalid message data");
		}
	}

	public final void readBody(BinaryReader reader) throws ProtocolException3 {
		try {
			recipientChannel = reader.readUInt32();
		}
		catch(IOException ioe) {
			throw new ProtocolException3("Invalid message data");
		}
	}

	/**
	 * Kept in a long so unsigned 32-bit values stay non-negative; the no-argument constructor
	 * leaves it 0 until readBody fills it.
	 */
	public long recipientChannel;
}

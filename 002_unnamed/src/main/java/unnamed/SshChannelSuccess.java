/*
 * Models the channel success message, whose body is a single number: writeBody writes field v and
 * readBody reads it back as an unsigned 32-bit value, and both turn I/O failures into
 * ProtocolException3.
 */
package unnamed;

import java.io.IOException;

public class SshChannelSuccess extends Message {

	private long v;

	/*
	 * SSH_MSG_CHANNEL_SUCCESS
	 */
	public SshChannelSuccess() {
		super(99);
	}

	public final String describe() {
		return "SSH_MSG_CHANNEL_SUCCESS";
	}

	public final void writeBody(DataWriter writer) throws ProtocolException3 {
		try {
			writer.writeLong(v);
		} catch (IOException ex) {
			throw new ProtocolException3("Invalid message data");
		}
	}

	public final void readBody(BinaryReader os) throws ProtocolException3 {
		try {
			v = os.readUInt32();
		} catch (IOException ex) {
			throw new ProtocolException3("Invalid message data");
		}
	}
}

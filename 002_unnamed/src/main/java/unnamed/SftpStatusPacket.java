/*
 * Models an SFTP status reply whose type code, 0x65, is passed to the base packet. `readFields`
 * decodes the request id, status code, error message and language tag in that order, and
 * `writeFields` encodes them in the same order, so the two must stay in step.
 */
package unnamed;

import java.io.IOException;

public class SftpStatusPacket extends SftpPacket implements ValueProvider
{

	private FileHandle requestId;

	public FileHandle statusCode;

	public String errorMessage;

	private String languageTag;

	/**
	 * Returns the request id read from the wire, not the status code.
	 */
	public final FileHandle getNode()
	{
		return requestId;
	}

	public SftpStatusPacket()
	{
		super(0x65);
	}

	public final void readFields(BinaryReader t) throws IOException,
			ProtocolException3
	{
		requestId = t.readUInt32Object();
		statusCode = t.readUInt32Object();
		errorMessage = t.readString();
		languageTag = t.readString();
	}

	public final String getPacketName()
	{
		return "SSH_FXP_STATUS";
	}

	public final void writeFields(DataWriter l) throws IOException,
			ProtocolException3
	{
		l.writeLongValue(requestId);
		l.writeLongValue(statusCode);
		l.writeString(errorMessage);
		l.writeString(languageTag);
	}
}

/*
 * Models the SFTP packet of type 15 (SSH_FXP_RMDIR), which carries a handle and a directory path.
 * readFrom and writeTo use the same field order: handle first, then path.
 */
package unnamed;

import java.io.IOException;

public final class RmdirPacket extends SftpPacket implements ValueProvider
{
	
	private FileHandle handle;

	private String path;

	public RmdirPacket()
	{
		super(15);
	}

	public RmdirPacket(FileHandle requestId, String path)
	{
		super(15);

		this.handle = requestId;
		this.path = path;
	}

	public final FileHandle getNode()
	{
		return handle;
	}

	public final void readFrom(BinaryReader is) throws IOException, ProtocolException3
	{
		handle = is.readUInt32Object();
		path = is.readString();
	}

	public final String getPacketName()
	{
		return "SSH_FXP_RMDIR";
	}

	public final void writeTo(DataWriter os) throws IOException, ProtocolException3
	{
		os.writeLongValue(handle);
		os.writeString(path);
	}
}

/*
 * Decodes big-endian values from a byte array: unsigned 32-bit integers, 8-byte values, and
 * length-prefixed byte blocks, big integers and strings. Instance reads advance the stream
 * position inherited from ByteArrayInputStream, so values must be read in the order they were
 * written. The static helpers read at an explicit offset and leave the position unchanged.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

public final class BinaryReader extends ByteArrayInputStream
{
	public BinaryReader(byte[] buf)
	{
		super(buf);
	}

	public static long readUInt32At(byte[] blob, int offset)
	{
		// Masking each byte with 255 stops sign extension, so bytes FF 00 00 01 give 4278190081
		// rather than a negative number.
		return ((long)(blob[offset] & 255)) << 24 & 4294967295L |
				(blob[offset+1] & 255) << 16 |
				(blob[offset+2] & 255) << 8 |
				(blob[offset+3] & 255) << 0;
	}

	public final long readUInt32() throws IOException
	{
		byte[] b = new byte[4];
		this.read(b);
		return ((long)(b[0] & 255)) << 24 & 4294967295L |
				(b[1] & 255) << 16 |
				(b[2] & 255) << 8 |
				(b[3] & 255) << 0;
	}

	public final FileHandle readUInt32Object() throws IOException
	{
		return new FileHandle(this.readUInt32());
	}
	
	public final UnsignedLong readUInt64Object() throws IOException
	{
		byte[] b = new byte[8];
		this.read(b);
		return new UnsignedLong(b);
	}

	public static String readStringAt(byte[] blob, int offset)
	{
		// A 4-byte length comes first, and the string bytes start at offset+4.
		int length = (int)readUInt32At(blob, offset);
		byte[] v = new byte[length];
		System.arraycopy(blob, offset+4, v, 0, length);
		return new String(v);
	}

	public final BigInteger readBigInteger() throws IOException
	{
		int length = (int)this.readUInt32();
		byte[] b = new byte[length];
		this.read(b);
		return new BigInteger(b);
	}

	public final byte[] readBytes() throws IOException
	{
		long length = this.readUInt32();
		byte[] buf = new byte[(int)length];
		this.read(buf);
		return buf;
	}

	/**
	 * When this is null, strings decode with the platform default charset.
	 */
	public String charset = null;
	public final String readString() throws IOException
	{
		long length = this.readUInt32();
		byte[] b = new byte[(int)length];
		this.read(b);
		if(this.charset != null)
			return new String(b, this.charset);
		return new String(b);
	}
}

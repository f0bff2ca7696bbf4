/*
 * Holds one tar header entry, which is built from a name, from a local File or by parsing a raw
 * header, and is written back with writeHeader. The fields map onto the fixed header layout, and
 * writeHeader and parseHeader walk the same offsets in the same order, so a change to one must be
 * mirrored in the other. Equality and hashing use only the entry name.
 */
package unnamed;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class TarEntry {
	public int mode;
	public int uid;
	public int gid;
	public long size;
	private long modTime;

	private StringBuffer name;
	private byte linkFlag;
	private StringBuffer linkName;
	private StringBuffer magic = new StringBuffer("ustar");
	private StringBuffer userName;
	private StringBuffer groupName;

	private int devMajor;
	private int devMinor;

	public File file;

	/**
	 * Sets the base defaults that every public constructor starts from. The user name is cut to 31
	 * characters, one less than its 32-byte field, and the String constructor later replaces it
	 * with an empty one.
	 */
	private TarEntry() {
		this.name = new StringBuffer();
		this.linkName = new StringBuffer();

		String user = System.getProperty("user.name", "");

		if (user.length() > 31) {
			user = user.substring(0, 31);
		}
		this.uid = 0;
		this.gid = 0;
		this.userName = new StringBuffer(user);
		this.groupName = new StringBuffer("");
		this.file = null;
	}

	public TarEntry(String name) {
		this();

		boolean isDir = name.endsWith("/");
		this.name = new StringBuffer(name);
		this.devMajor = 0;
		this.devMinor = 0;

		// The trailing-slash test alone picks directory or file: mode 040755 with flag 53, or mode
		// 0100644 with flag 48. The time is the current time in whole seconds.
		this.mode = isDir ? 040755 : 0100644;
		this.linkFlag = isDir ? (byte) 53 : (byte) 48;
		this.uid = 0;
		this.gid = 0;
		this.size = 0;
		this.modTime = (new Date()).getTime() / 1000;
		this.linkName = new StringBuffer("");
		this.userName = new StringBuffer("");
		this.groupName = new StringBuffer("");
		this.devMajor = 0;
		this.devMinor = 0;
	}

	public TarEntry(String name, byte linkFlag) {
		this(name);
		this.linkFlag = linkFlag;
	}

	public TarEntry(File file) {
		this();

		this.file = file;

		String name = file.getPath();
		String os = System.getProperty("os.name").toLowerCase(Locale.US);

		if (os != null) {

			// Drive prefixes are stripped before the separators are changed; for example,
			// "C:\data\a.txt" becomes "\data\a.txt" here and then "data/a.txt" below.
			if (os.startsWith("windows")) {
				if (name.length() > 2) {
					char ch1 = name.charAt(0);
					char ch2 = name.charAt(1);

					if (ch2 == ':'
							&& ((ch1 >= 'a' && ch1 <= 'z') || (ch1 >= 'A' && ch1 <= 'Z'))) {
						name = name.substring(2);
					}
				}
			} else if (os.indexOf("netware") > -1) {
				int colon = name.indexOf(':');

				if (colon != -1) {
					name = name.substring(colon + 1);
				}
			}
		}

		name = name.replace(File.separatorChar, '/');

		// No absolute pathnames
		// Windows (and Posix?) paths can start with "\\NetworkDrive\",
		// so we loop on starting /'s.
		while (name.startsWith("/")) {
			name = name.substring(1);
		}

		this.linkName = new StringBuffer("");
		this.name = new StringBuffer(name);

		if (file.isDirectory()) {
			this.mode = 040755;
			this.linkFlag = 53;

			// Directories get a trailing slash, which isDirectory also accepts when no File is
			// attached.
			if (this.name.length() > 0 && this.name.charAt(this.name.length() - 1) != '/') {
				this.name.append("/");
			}
		} else {
			this.mode = 0100644;
			this.linkFlag = 48;
		}

		this.size = file.length();
		this.modTime = file.lastModified() / 1000;
		this.devMajor = 0;
		this.devMinor = 0;
	}

	public TarEntry(byte[] headerBuf) {
		this();
		parseHeader(headerBuf);
	}

	public final boolean isSameEntry(TarEntry paramTarEntry) {
		return getName().equals(paramTarEntry.getName());
	}

	public boolean equals(Object paramObject) {
		return (paramObject != null) && (getClass() == paramObject.getClass())
				&& (isSameEntry((TarEntry) paramObject));
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public final String getName() {
		return this.name.toString();
	}

	public final void setName(String name) {
		this.name = new StringBuffer(name);
	}

	public final String getUserName() {
		return this.userName.toString();
	}

	public final void setUserName(String userName) {
		this.userName = new StringBuffer(userName);
	}

	public final String getGroupName() {
		return this.groupName.toString();
	}

	public final void setGroupName(String groupName) {
		this.groupName = new StringBuffer(groupName);
	}

	/**
	 * modTime is kept in seconds, so millisecond parts are dropped; setModTimeMillis(1500)
	 * followed by getModTime() gives 1000 ms.
	 */
	public final void setModTimeMillis(long time) {
		this.modTime = (time / 1000);
	}

	public final void setModTime(Date time) {
		this.modTime = (time.getTime() / 1000);
	}

	public final Date getModTime() {
		return new Date(this.modTime * 1000);
	}

	public final long getSize() {
		return this.size;
	}

	public final boolean isLongNameEntry() {
		if (this.linkFlag == 76
				&& this.name.toString().equals("././@LongLink")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An attached File decides first, since it reflects the disk now; otherwise flag 53 or a
	 * trailing slash in the name marks a directory.
	 */
	public final boolean isDirectory() {
		if (file != null)
			return file.isDirectory();

		if (this.linkFlag == 53)
			return true;

		if (getName().endsWith("/")) {
			return true;
		}

		return false;
	}

	public final void writeHeader(byte[] outbuffer) {
		int offset = 0;
		offset = TarUtils.putStringBuffer(this.name, outbuffer, offset, 100);
		offset = TarUtils.putOctal(this.mode, outbuffer, offset, 8);
		offset = TarUtils.putOctal(this.uid, outbuffer, offset, 8);
		offset = TarUtils.putOctal(this.gid, outbuffer, offset, 8);
		offset = TarUtils.putLongOctal(this.size, outbuffer, offset, 12);
		offset = TarUtils.putLongOctal(this.modTime, outbuffer, offset, 12);

		// The checksum field starts at offset 148 (100+8+8+8+12+12). Its eight bytes hold 32 while
		// the sum is computed and are overwritten afterwards.
		int csOffset = offset;

		for (int c = 0; c < 8; ++c) {
			outbuffer[(offset++)] = 32;
		}
		outbuffer[(offset++)] = this.linkFlag;

		offset = TarUtils.putStringBuffer(this.linkName, outbuffer, offset, 100);
		offset = TarUtils.putStringBuffer(this.magic, outbuffer, offset, 8);
		offset = TarUtils.putStringBuffer(this.userName, outbuffer, offset, 32);
		offset = TarUtils.putStringBuffer(this.groupName, outbuffer, offset, 32);
		offset = TarUtils.putOctal(this.devMajor, outbuffer, offset, 8);
		offset = TarUtils.putOctal(this.devMinor, outbuffer, offset, 8);

		// Bytes from offset 345 to the end are zeroed, so the checksum sees no stale data; the
		// buffer must hold at least 345 bytes.
		while (offset < outbuffer.length) {
			outbuffer[(offset++)] = 0;
		}

		long chk = TarUtils.computeCheckSum(outbuffer);

		TarUtils.putCheckSumOctal(chk, outbuffer, csOffset, 8);
	}

	/**
	 * Reads the fields at the same offsets writeHeader writes, narrowing mode, ids and device
	 * numbers to int.
	 */
	public final void parseHeader(byte[] header) {
		int offset = 0;
		this.name = TarUtils.parseTarNameBytes(header, offset, 100);
		offset += 100;
		this.mode = (int) TarUtils.parseTarOctal(header, offset, 8);
		offset += 8;
		this.uid = (int) TarUtils.parseTarOctal(header, offset, 8);
		offset += 8;
		this.gid = (int) TarUtils.parseTarOctal(header, offset, 8);
		offset += 8;
		this.size = TarUtils.parseTarOctal(header, offset, 12);
		offset += 12;
		this.modTime = TarUtils.parseTarOctal(header, offset, 12);
		offset += 12;
		// skip the checksum field
		offset += 8;
		this.linkFlag = header[offset];
		offset += 1;
		this.linkName = TarUtils.parseTarNameBytes(header, offset, 100);
		offset += 100;
		this.magic = TarUtils.parseTarNameBytes(header, offset, 8);
		offset += 8;
		this.userName = TarUtils.parseTarNameBytes(header, offset, 32);
		offset += 32;
		this.groupName = TarUtils.parseTarNameBytes(header, offset, 32);
		offset += 32;
		this.devMajor = (int) TarUtils.parseTarOctal(header, offset, 8);
		offset += 8;
		this.devMinor = (int) TarUtils.parseTarOctal(header, offset, 8);
	}
}

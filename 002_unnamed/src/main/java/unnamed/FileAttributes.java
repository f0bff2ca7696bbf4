/*
 * Holds a remote file's attributes as optional fields, each gated by a bit in flags, and decodes
 * them from a BinaryReader in a fixed order that toBytes writes back in the same order. Bit 1
 * gates size, bit 2 the uid and gid pair, bit 4 permissions, bit 8 the atime and mtime pair, and
 * the top bit a count-prefixed list of string pairs kept in extensions. The formatting and
 * type-test methods read only permissions and mtime and turn them into ls-style text.
 */
package unnamed;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

public final class FileAttributes {

	public FileAttributes() {
		flags = 0L;
		size = null;
		uid = null;
		gid = null;
		permissions = null;
		atime = null;
		mtime = null;
		new Vector();
		extensions = new HashMap();
		typeChars = (new char[] {
			'p', 'c', 'd', 'b', '-', 'l', 's'
		});
	}

	public FileAttributes(BinaryReader aReader) throws IOException {
		flags = 0L;
		size = null;
		uid = null;
		gid = null;
		permissions = null;
		atime = null;
		mtime = null;
		new Vector();
		extensions = new HashMap();
		typeChars = (new char[] {
			'p', 'c', 'd', 'b', '-', 'l', 's'
		});
		// Flags are read first because every later read depends on their bits; a field whose bit
		// is clear stays null.
		flags = aReader.readUInt32();
		if(hasFlag(1))
			size = aReader.readUInt64Object();
		if(hasFlag(2)) {
			uid = aReader.readUInt32Object();
			gid = aReader.readUInt32Object();
		}
		if(hasFlag(4))
			permissions = aReader.readUInt32Object();
		if(hasFlag(8)) {
			atime = aReader.readUInt32Object();
			mtime = aReader.readUInt32Object();
		}
		if((flags & 0x80000000L) != 0L) {
			// With a count of zero the loop adds nothing, and a repeated type replaces the earlier
			// data in the map.
			int count = (int)aReader.readUInt32();
			for(int i = 0; i < count; i++) {
				String type = aReader.readString();
				String data = aReader.readString();
				extensions.put(type, data);
			}

		}
	}

	public final FileHandle getUid() {
		if(uid != null)
			return uid;
		else
			return new FileHandle(0L);
	}

	public final FileHandle getGid() {
		if(gid != null)
			return gid;
		else
			return new FileHandle(0L);
	}

	/**
	 * Returns size, defaulting to zero when size was not sent.
	 */
	public final UnsignedLong getOwner() {
		if(size != null)
			return size;
		else
			return new UnsignedLong("0");
	}

	/**
	 * Keeps bit 4 in step with the field so that toBytes writes permissions only when a value is
	 * set.
	 */
	public final void setPermissions(FileHandle aPermissions) {
		permissions = aPermissions;
		if(aPermissions != null)
			flags |= 4L;
		else
			flags &= ~4L;
	}

	public final FileHandle getMtime() {
		if(mtime != null)
			return mtime;
		else
			return new FileHandle(0L);
	}

	private boolean hasFlag(int aFlag) {
		if((flags & aFlag) == aFlag)
			return true;
		else
			return false;
	}

	public final byte[] toBytes() throws IOException {
		DataWriter buf = new DataWriter();
		// The extension bit is set when entries exist but never cleared, so encoding after
		// emptying extensions still writes a zero count.
		if(extensions.size() > 0)
			flags |= 0x80000000L;
		buf.writeLong(flags);
		if(hasFlag(1))
			buf.writeUnsigned64(size);
		if(hasFlag(2)) {
			// A missing uid or gid is written as 0 so the pair keeps its fixed layout.
			if(uid != null)
				buf.writeLongValue(uid);
			else
				buf.writeInt(0);
			if(gid != null)
				buf.writeLongValue(gid);
			else
				buf.writeInt(0);
		}
		if(hasFlag(4))
			buf.writeLongValue(permissions);
		if(hasFlag(8)) {
			buf.writeLongValue(atime);
			buf.writeLongValue(mtime);
		}
		if((flags & 0x80000000L) != 0L) {
			buf.writeInt(extensions.size());
			Entry entry;
			// Each pass writes the key in the body and the value in the loop update, giving key,
			// value pairs in map order.
			for(Iterator it = extensions.entrySet().iterator(); it.hasNext(); buf.writeString((String)entry.getValue())) {
				entry = (Entry)it.next();
				buf.writeString((String)entry.getKey());
			}

		}
		return buf.toByteArray();
	}

	private String formatTriad(int filePermissions, int shift) {
		// Only the low three bits of the shifted value are tested, so higher bits left after the
		// shift do not matter. For mode 0755, shift 6 gives 7 and rwx, and shift 0 gives 5 and
		// r-x.
		int value = filePermissions >>> shift;
		StringBuffer b = new StringBuffer();
		b.append((value & 4) != 0 ? "r" : "-");
		b.append((value & 2) != 0 ? "w" : "-");
		// setuid for the owner triad, setgid for the group triad
		if(shift == 6 && (permissions.intValue() & 0x800) == 2048 || shift == 3 && (permissions.intValue() & 0x400) == 1024)
			b.append((value & 1) != 0 ? "s" : "S");
		else
			b.append((value & 1) != 0 ? "x" : "-");
		return b.toString();
	}

	public final String formatPermissions() {
		if(permissions != null) {
			StringBuffer buf = new StringBuffer();
			// The file-type bits shifted right by 13 index typeChars: 0x4000 gives 2 and 'd',
			// 0x8000 gives 4 and '-', and 0xA000 gives 5 and 'l'.
			buf.append(typeChars[(permissions.intValue() & 0xf000) >>> 13]);
			buf.append(formatTriad(permissions.intValue(), 6));
			buf.append(formatTriad(permissions.intValue(), 3));
			buf.append(formatTriad(permissions.intValue(), 0));
			return buf.toString();
		} else
		{
			return "";
		}
	}

	public final String formatMtime() {
		if(mtime == null)
			return "";
		// mtime holds seconds, scaled here to milliseconds for Date.
		long millis = mtime.longValue() * 1000L;
		long now = System.currentTimeMillis();
		SimpleDateFormat format;
		// older than 180 days: show the year instead of the time
		if(now - millis > 15552000000L)
			format = new SimpleDateFormat("MMM dd  yyyy");
		else
			format = new SimpleDateFormat("MMM dd HH:mm");
		return format.format(new Date(millis));
	}

	public final boolean isDirectory() {
		if(permissions == null)
			return false;
		return (permissions.intValue() & 0xf000) == 16384;
	}

	public final boolean isRegularFile() {
		if(permissions == null)
			return false;
		return (permissions.intValue() & 0xf000) == 32768;
	}

	public final boolean isSymbolicLink() {
		if(permissions == null)
			return false;
		return (permissions.intValue() & 0xf000) == 40960;
	}

	public long flags;

	public UnsignedLong size;

	public FileHandle uid;

	public FileHandle gid;

	public FileHandle permissions;

	public FileHandle atime;

	public FileHandle mtime;

	public Map extensions;

	public char typeChars[];
}

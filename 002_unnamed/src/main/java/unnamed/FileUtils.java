package unnamed;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FileUtils {

	private static Log log = LogFactory.getLog(FileUtils.class);

	/**
	 * One timer for the whole process, shared by every caller of startTimer and elapsedMillis.
	 */
	private static long startTime = 0;

	/**Returns a file that does not exist yet within the specified directory.
	 */
	private static SiteFile tempFileIn(String parent) {
		return createUniqueFile(SiteFile.parse(parent), "");
	}

	/**
	 * Guarded by the synchronized createUniqueFile. It keeps names distinct when several calls
	 * fall in the same millisecond.
	 */
	private static int tempCounter = 0;

	/**Creates a unique file in the specified directory, with the
	 * specified "extension", i.e. ".ext".
	 * It checks that the file does not exist, but does not
	 * guarantee anything about the absence of race conditions.
	 * Returns null if no unused name was found.
	 */
	private static synchronized SiteFile createUniqueFile(SiteFile parent, String extension) {
		if (parent == null)
			return null;
		// "tmp" becomes ".tmp". An empty extension adds nothing.
		if (extension == null)
			extension = "";
		else if (extension.length() > 0 && extension.charAt(0) != '.')
			extension = "." + extension;
		String suffix = extension;

		long now = System.currentTimeMillis();
		// Tries up to 100 names of the form now + counter. For example, now = 1000 and counter = 5
		// give "1005.tmp". The counter grows even when a name is taken.
		for (int i = 0; i < 100; i++) {
			SiteFile tempFile = SiteFile.resolveChild(parent,
				String.valueOf(now + tempCounter) + suffix);
			tempCounter++;
			if (!tempFile.exists2())
				return tempFile;
		}
		return null;
	}

	/**Splits an absolute path into the root directory and the relative local name. Examples:<ul>
	 *   <li><code>/home/username/foo.txt</code> -> 
	 *     <code><br>"/" and "home/username/foo.txt"</code>
	 *   <li><code>C:\\Windows\\Temp</code> -> 
	 *     <code><br>"C:\\" and "Windows\\Temp"</code>
	 *   <li><code>\\\\server\\share\\foo\\bar.txt</code> -> 
	 *     <code><br>"\\\\server\\share\\" and "foo\\bar.txt"</code>
	 * </ul>
	 */
	public static String[] splitAbsolutePath(String fullPath, char separatorChar) {
		String[] roots;

		String altSeparator = (separatorChar == '/') ? "\\" : "/";
		// Both separator styles are folded into separatorChar first, so "C:/a\b" with '\\' becomes
		// "C:\a\b" before any check.
		fullPath = fullPath.replace(altSeparator.charAt(0), separatorChar);

		if (!isAbsolutePath(fullPath))
			throw new RuntimeException(fullPath + " is not an absolute path");

		int i = 0;
		// A colon anywhere after index 0 is taken as a drive, but only on Windows. After i++, i is
		// at least 2, so path[j - 1] below stays in range.
		if ((i = fullPath.indexOf(':')) > 0 && DesktopLauncher.isWindows()) {
			// Assume DOS file
			i++;
			roots = new String[2];
			roots[0] = fullPath.substring(0, i) + separatorChar;
			char[] path = fullPath.toCharArray();
			// Skips the separator after the colon. The loop then drops every separator that
			// follows another one: "C:\a\\b" gives "a\b".
			if (path[i] == separatorChar)
				i++;
			StringBuffer buffer = new StringBuffer();
			for (int j = i; j < path.length; j++) {
				if (path[j] != separatorChar || path[j - 1] != separatorChar)
					buffer.append(path[j]);
			}
			roots[1] = buffer.toString();
		}
		else if (fullPath.length() > 1 && fullPath.charAt(1) == separatorChar) {
			// Assume UNC file
			roots = new String[2];
			// The root runs through the separator after the share name. Without that separator (j
			// is -1 or 0), the whole path is the root and the relative part is "".
			i = fullPath.indexOf(separatorChar, 2);
			int j = fullPath.indexOf(separatorChar, i + 1);
			roots[0] = (j > 2) ? fullPath.substring(0, j + 1) : fullPath;
			roots[1] = fullPath.substring(roots[0].length());
		}
		else {
			roots = new String[2];
			roots[0] = String.valueOf(separatorChar);
			roots[1] = fullPath.substring(1);
		}
		return roots;
	}

	/**Indicates if the path is an absolute path.
	 */
	public static boolean isAbsolutePath(String path) {
		int length = path.length();
		if (length > 0) {
			char c0 = path.charAt(0);
			// A leading slash or backslash counts as absolute on every platform. Drive letters,
			// "~" and URLs are only checked when the path is longer than 2 characters, so "C:"
			// alone is not absolute.
			if (c0 == '\\' || c0 == '/')
				return true;
			else if (length > 2) {
				if (DesktopLauncher.isWindows()) {
					char c1 = path.charAt(1);
					if (c1 == ':'
						&& ((c0 >= 'a' && c0 <= 'z') ||
							(c0 >= 'A' && c0 <= 'Z')))
						return true;
				}
				else if (DesktopLauncher.isUnixLike()) {
					if (path.equals("~") || path.startsWith("~/"))
						return true;
				}
				if (SiteFile.isUrl(path))
					return true;
				else if (SiteFile.isFileUrl(path))
					return true;
			}
		}
		return false;
	}

	/**Returns the path of a file, relative to a parent directory, if possible.
	 * <p>The canonical path of both files is used (the absolute path if the canonical one
	 * cannot be determined). If the file's path starts with the directory's path, that prefix
	 * is stripped off and the rest is returned; otherwise the file's path is returned.
	 */
	public static String relativePath(SiteFile dir, SiteFile file) {
		String fileName, dirName;
		try {
			dirName = dir.getCanonicalPath();
		}
		catch (IOException e) {
			dirName = dir.getAbsolutePath();
		}
		try {
			fileName = file.getCanonicalPath();
		}
		catch (IOException e) {
			fileName = file.getAbsolutePath();
		}
		// The same path gives "". The separator is appended so that "/a/bc" is not treated as
		// lying under "/a/b".
		if (fileName.equals(dirName))
			return "";
		if (!dirName.endsWith(dir.getSeparator()))
			dirName += dir.getSeparator();
		if (fileName.startsWith(dirName))
			return fileName.substring(dirName.length());
		else
			return fileName;
	}

	/**Copies a file from <code>source</code> to <code>destination</code>.
	 */
	public static boolean copyFile(SiteFile source, SiteFile destination) {
		if (!source.isFile()) {
			log.error("copyFile error - source is not a file: " + source);
			return false;
		}

		if (destination.isDirectory()) {
			log.error("copyFile error - destination is a directory: " + destination);
			return false;
		}

		if (destination.isFile() && !destination.canWrite()) {
			log.error("copyFile error - destination is read only: " + destination);
			return false;
		}

		boolean error = false;
		// The data goes to a temporary file next to the destination. The existing destination is
		// deleted only after the full length has been copied.
		SiteFile tempFile = tempFileIn(destination.getParentPath());
		long length = source.fetchLength();
		long bytesCopied = 0;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = source.openInputStream();
			out = tempFile.openOutputStream();
			int bufferLength = 0;
			int maxBufferLength = 32 * 1024;
			// Small files get a buffer of their own size. A 1000-byte file gets a 1000-byte
			// buffer. A 0-byte file gets an empty buffer, and the loop never runs.
			if (length < maxBufferLength)
				bufferLength = (int)length;
			else
				bufferLength = maxBufferLength;
			byte[] buffer = new byte[bufferLength];
			int read;
			// Copies at most the length measured before opening. If the source comes up short,
			// bytesCopied < length and the copy is rejected below.
			while (bytesCopied < length &&
				(read = in.read(buffer, 0, bufferLength)) > 0) {
				out.write(buffer, 0, read);
				bytesCopied += read;
			}
		}
		catch (IOException e) {
			error = true;
		}
		try {
			if (in != null)
				in.close();
		}
		catch (IOException e) {
			log.error(e.getMessage(), e);
			error = true;
		}
		try {
			// A failure in flush or close counts as a failed copy, and the temporary file is
			// deleted.
			if (out != null) {
				out.flush();
				out.close();
			}
		}
		catch (IOException e) {
			log.error(e.getMessage(), e);
			error = true;
		}
		if (error) {
			log.error("copyFile error");
			try {
				tempFile.deleteAll();
			}
			catch (UserCanceledException e) {
				log.error(e);
			}
			return false;
		}
		if (bytesCopied != length) {
			log.error("copyFile error - bytesCopied != length");
			try {
				tempFile.deleteAll();
			}
			catch (UserCanceledException e) {
				log.error(e);
			}
			return false;
		}

		if (destination.exists2()) {
			try {
				destination.deleteAll();
			}
			catch (UserCanceledException e) {
				log.error(e);
			}
			// A cancelled delete is only logged. The copy fails only if the destination still
			// exists.
			if (destination.exists2()) {
				log.error("copyFile error - unable to delete existing destination file: " +
					destination);
				try {
					tempFile.deleteAll();
				}
				catch (UserCanceledException e) {
					log.error(e);
				}
				return false;
			}
		}

		try {
			if (!tempFile.renameTo(destination)) {
				log.error("copyFile error - unable to rename temporary file");
				log.error("tempFile = " + tempFile.toUri(false, true));
				log.error("destination = " + destination.toUri(false, true));
				try {
					tempFile.deleteAll();
				}
				catch (UserCanceledException e) {
					log.error(e);
				}
				return false;
			}
		}
		catch (UserCanceledException e) {
			log.error(e);
			try {
				tempFile.deleteAll();
			}
			catch (UserCanceledException e2) {
				log.error(e2);
			}
			return false;
		}

		// Permissions are copied only on Unix-like platforms. The modification time is always
		// copied.
		if (DesktopLauncher.isUnixLike()) {
			destination.setPermissions(SiteFile.parsePermissions(source.getUnixPermissions()));
		}
		destination.setLastModified(source.getLastModified());

		return true;
	}

	private static String homeDir;

	public static String getHomeDirectory() {
		// The result is cached after the first call. On Windows, a missing bash makes runCommand
		// return null, and user.home is used instead.
		if (homeDir == null) {
			if (DesktopLauncher.isWindows()) {
				// Ask bash for $HOME and convert a Unix-style answer with cygpath
				String[] command = new String[] { "bash", "-c", "echo $HOME" };
				String response;
				if ((response = runCommand(command)) != null && (response = response.trim()).length() > 0) {
					if (response.indexOf('/') >= 0)
						homeDir = toWindowsPath(response);
					else
						homeDir = response;
				}
			}
			if (homeDir == null) {
				homeDir = System.getProperty("user.home");
				SiteFile file = SiteFile.parse(homeDir);
				if (file != null)
					homeDir = file.getPath();
			}
		}
		return homeDir;
	}

	private static String toWindowsPath(String s) {
		String path;
		String[] command = new String[] { "cygpath", "-w", s };
		// If cygpath cannot run, the Unix-style path is kept.
		if ((path = runCommand(command)) != null)
			return path;
		return s;
	}

	/**
	 * Joins the non-empty output lines with '\n', so blank lines are dropped. The exit status is
	 * ignored. Any Throwable is logged and gives null.
	 */
	private static String runCommand(String[] command) {
		try {
			Process p = Runtime.getRuntime().exec(command);
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			CharAppender ca = new CharAppender();
			String row;
			while ((row = in.readLine()) != null) {
				if (row.length() > 0) {
					if (ca.length > 0)
						ca.appendChar('\n');
					ca.appendString(row);
				}
			}
			p.getInputStream().close();
			p.getOutputStream().close();
			p.getErrorStream().close();
			p.waitFor();
			return ca.toString();
		}
		catch (Throwable th) {
			log.error(th);
		}
		return null;
	}

	public static void startTimer() {
		startTime = System.currentTimeMillis();
	}
	public static long elapsedMillis() {
		return System.currentTimeMillis() - startTime;
	}

	////////////////////////////////////////////////////////////////

	/**Parses a boolean value.
	 * @param value A one-character (case-insensitive) decoding. "T" is true, "F" is false.
	 * @param defaultValue The default return value.
	 * @return The boolean status.
	 */
	public static boolean parseBoolean(String value, boolean defaultValue) {
		// Only "T" or "F", in any case. "true" or "yes" give defaultValue.
		if (value == null)
			return defaultValue;
		if (value.compareToIgnoreCase("T") == 0)
			return true;
		else if (value.compareToIgnoreCase("F") == 0)
			return false;
		return defaultValue;
	}

	/**Parses a long value.
	 * @param value A numeric string, which maybe prepended with "+" or "-", in the available digits 0-9.
	 * @param defaultValue The default return value.
	 * @return The decoded value.
	 *
	 * @see Long#parseLong
	 */
	public static long parseLong(String value, long defaultValue) {
		// Bad or out-of-range input is logged and gives defaultValue. For example,
		// parseShort("40000", d) returns d.
		if (value == null)
			return defaultValue;
		long l = defaultValue;
		try {
			l = Long.parseLong(value);
		}
		catch (NumberFormatException e) {
			log.error(e);
		}
		return l;
	}

	/**Parses a short value.
	 * @param value A numeric string, which maybe prepended with "+" or "-", in the available digits 0-9.
	 * @param defaultValue The default return value.
	 * @return The decoded value.
	 *
	 * @see Short#parseShort
	 */
	public static short parseShort(String value, short defaultValue) {
		if (value == null)
			return defaultValue;
		short i = defaultValue;
		try {
			i = Short.parseShort(value);
		}
		catch (NumberFormatException e) {
			log.error(e);
		}
		return i;
	}

	/**Parses a int value.
	 * @param value A numeric string, which maybe prepended with "+" or "-", in the available digits 0-9.
	 * @param defaultValue The default return value.
	 * @return The decoded value.
	 *
	 * @see Integer#parseInt
	 */
	public static int parseInt(String value, int defaultValue) {
		if (value == null)
			return defaultValue;
		int i = defaultValue;
		try {
			i = Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
			log.error(e);
		}
		return i;
	}

	public static String defaultString(String s, String defaultString) {
		return (s == null) ? defaultString : s;
	}

	/**Strips all characters except letters, digits, and the special characters specified herein.
	 * If the string is null, a null is returned.
	 */
	public static String filterChars(String s) {
		StringBuffer sb;
		if (s == null)
			return null;
		sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Keeps letters, digits, Unicode space characters and anything in specialChars.
			// Everything else is dropped.
			if (Character.isLetterOrDigit(ch) || Character.isSpaceChar(ch) || specialChars.indexOf(ch) >= 0)
				sb.append(ch);
		}
		return sb.toString();
	}

	////////////////////////////////////////////////////////////////
	// Strings
	////////////////////////////////////////////////////////////////

	public static String joinWords(String[] words) {
		// A null or empty array gives null. Only the ends are trimmed, so {"", "a"} gives "a", and
		// a null element becomes "null".
		String newString = null;
		if (words != null && words.length > 0) {
			newString = words[0];
			for (int i = 1; i < words.length; i++)
				newString += " " + words[i];
			newString = newString.trim();
		}
		return newString;
	}

	////////////////////////////////////////////////////////////////
	// Key codes
	////////////////////////////////////////////////////////////////

	static {
		char[] chars = new char[256];
		for (int i = 0; i < 256; i++)
			chars[i] = ' ';
		new String(chars);

		String[] keyNames = {
			"Enter",
			"Backspace",
			"Tab",
			"Escape",
			"Space",
			"Page Up",
			"Page Down",
			"Home",
			"End",
			"Delete",
			"Left",
			"Right",
			"Up",
			"Down",
			"NumPad Left",
			"NumPad Right",
			"NumPad Up",
			"NumPad Down",
			"NumPad *",
			"NumPad +",
			"NumPad -",
			"NumPad Insert",
			"Mouse-1",
			"Double Mouse-1",
			"Mouse-2",
			"Double Mouse-2",
			"Mouse-3",
			"Double Mouse-3",
		};

		// Must match keyNames one for one and in the same order: the name at index i belongs to
		// the code at index i.
		int[] keyCodes = {
			KeyEvent.VK_ENTER,
			KeyEvent.VK_BACK_SPACE,
			KeyEvent.VK_TAB,
			KeyEvent.VK_ESCAPE,
			KeyEvent.VK_SPACE,
			KeyEvent.VK_PAGE_UP,
			KeyEvent.VK_PAGE_DOWN,
			KeyEvent.VK_HOME,
			KeyEvent.VK_END,
			KeyEvent.VK_DELETE,
			KeyEvent.VK_LEFT,
			KeyEvent.VK_RIGHT,
			KeyEvent.VK_UP,
			KeyEvent.VK_DOWN,
			KeyEvent.VK_KP_LEFT,
			KeyEvent.VK_KP_RIGHT,
			KeyEvent.VK_KP_UP,
			KeyEvent.VK_KP_DOWN,
			KeyEvent.VK_MULTIPLY,
			KeyEvent.VK_ADD,
			KeyEvent.VK_SUBTRACT,
			KeyEvent.VK_INSERT,
			// Mouse button codes
			57345,
			57346,
			57347,
			57348,
			57349,
			57350,
		};
	}

	/**
	 * Read on every call to filterChars, so changing it changes what is kept.
	 */
	public static String specialChars = "!$&'()*+,-./:?=@_~#%^\\`;\"|[]{}<>";

}

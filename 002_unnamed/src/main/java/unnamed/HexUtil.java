package unnamed;

/**
 * This class contains a simple method for converting a byte array
 * into a hex string.
 *
 */
public final class HexUtil
{
/** An array of hex digits. */
private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

/**
 * Inserts a repeating pattern of separators into a string buffer.<p>
 *
 * If the string buffer holds no more than the desired number of
 * bytes, the same string buffer will be returned.
 *
 * @param buf The string to insert separators into. String buffer.
 * @param byteCount The number of bytes between separators.
 * @param sep The separator to insert.
 *
 * @return The buffer with separators inserted.
 * @see #toHex
 */
private static StringBuffer insertSeparators(StringBuffer buf, int byteCount, final char sep)
{
	int len;

	// Not enough input?
	if ((len = buf.length()/2) <= byteCount) {
		return buf;
	}

	// One separator per group boundary. For example, 6 bytes with byteCount 2 gives 12 + 3 - 1 =
	// 14 chars.
	StringBuffer out = new StringBuffer(buf.length()
	                                  + (len/byteCount)-1);

	// Converted from bytes to hex characters.
	byteCount *= 2;
	for (int i = 0; i < buf.length(); i++) {
		// i > 0 keeps a separator from appearing before the first group.
		if (i > 0 && i % byteCount == 0) {
			out.append(sep);
		}

		out.append(buf.charAt(i));
	}

	return out;
}

/**
 * Converts a binary array to a string of hex digits. Example:
 * <blockquote><pre>
 * byte[] {0x00, (byte) 0xff} -> "00ff"
 * byte[] {0xc3, 0x75, 0x03, 0x54} -> "c3750354"
 * </pre></blockquote>
 *
 * @param binary The binary data; null gives an empty string.
 * @param upperCase true if the hex string should contain upper case
 *  digits, false if it should contain lower case digits.
 * @param seperatorRepeat The number of bytes to print between
 *  separators.
 * @param separator The separator to insert between repetitions.
 *
 * @return A string of hex digits.
 */
public static String toHex(byte[] binary, boolean upperCase, int seperatorRepeat, char separator)
{
	int i;

	if (binary == null) {
		return "";
	}

	// Convert the nibbles (half-bytes) of the binary data to hex.
	StringBuffer out = new StringBuffer(binary.length*2);
	for (i = 0; i < binary.length; i++) {
		// The mask stops sign extension, so (byte) -1 becomes 255 and is written as "ff".
		int val = binary[i] & 0xff;
		out.append(HEX_DIGITS[val >>> 4]);
		out.append(HEX_DIGITS[val & 0x0f]);
	}

	// Inserts repetitions of separators to make the following string
	// output.
	//
	// seperatorRepeat=1, separator=':': "11:22:33:fc:ff:a2"
	// seperatorRepeat=2, separator=' ': "1122 33fc ffa2"
	// seperatorRepeat=3, separator=' ': "112233 fcffa2"
	//
	// In other words, a separator is inserted every seperatorRepeat
	// bytes in the string.
	if (seperatorRepeat > 0) {
		out = insertSeparators(out, seperatorRepeat, separator);
	}

	// If wanted, return the hex string as upper case.
	return upperCase ? out.toString().toUpperCase()
	                 : out.toString();
} // end of toHex

} // end of class HexUtil

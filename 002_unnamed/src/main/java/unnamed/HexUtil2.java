package unnamed;

/**
 * Simple Hex utilities class.
 */
public final class HexUtil2 {

    /**
     * Converts a binary byte array into a more readable Hex string. E.g. 00,
     * 01, 0D -> 00010d
     * 
     * @param bytes
     *            the binary byte array.
     * @return the Hex formatted string.
     */
    public static String toHex(byte[] bytes) {
        // Two hex characters per byte. An empty array gives "", and null throws
        // NullPointerException.
        StringBuffer result = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++)
            result.append(byteToHex(bytes[i]));
        return result.toString();
    }

    /**
     * Converts a single byte to its Hex equivalent.
     */
    private static String byteToHex(byte b) {
        char hex[] = new char[2];
        char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        // The mask drops sign extension: (byte) 0xD0 is -48, -48 >> 4 is -3, and -3 & 0xf is 13,
        // giving 'd'.
        hex[0] = hexChars[(b >> 4) & 0xf];
        hex[1] = hexChars[b & 0xf];
        return new String(hex);
    }

    /**
     * Converts a binary byte array into a more readable Hex string, every
     * groupSize characters, a space will be added, e.g. 00, 01 ,0D with
     * grouping size 2 -> 00 01 0d .
     * 
     * @param bytes
     *            the binary byte array.
     * @param groupSize
     *            the grouping size.
     * @return the Hex formatted string.
     */
    public static String toSpacedHex(byte[] bytes, int groupSize) {
        // groupSize counts hex characters, not bytes, and zero throws ArithmeticException. The
        // last group also gets a trailing space: {0x00, 0x01, 0x0D} with 2 gives "00 01 0d ".
        String str = toHex(bytes);
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < str.length(); i++) {
            result.append(str.charAt(i));
            if ((i + 1) % groupSize == 0)
                result.append(" ");
        }
        return result.toString();
    }

    /**
     * Converts a binary byte array into a more readable Hex string, every
     * groupSize characters, a space will be added, e.g. 00, 01 ,0D with
     * grouping size 2 -> 00 01 0d , and with a line offset, every linesize
     * characters, a line break is added.
     * 
     * @param bytes
     *            the binary byte array.
     * @param groupSize
     *            the grouping size.
     * @param lineSize
     *            the line offset.
     * @return the Hex formatted string.
     */
    public static String toFormattedHex(byte[] bytes, int groupSize,
            int lineSize) {
        String str = toHex(bytes);
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < str.length(); i++) {
            result.append(str.charAt(i));

            // The space goes before the line break, so {0x00, 0x01} with groupSize 2 and lineSize
            // 4 gives "00 01 \n".
            if ((i + 1) % groupSize == 0)
                result.append(" ");
            if ((i + 1) % lineSize == 0)
                result.append("\n");
        }
        return result.toString();
    }

}

/*
 * Holds the bit mask connect2 checks in authFlags.
 */
package unnamed;

public final class SftpFlags {

    public static int FLAG_1 = 0x01;
}

package unnamed;

/**
 * Common base class for all ciphers to support using them
 * in a generic fashion.
 */
public abstract class Cipher
{
    /**
     * Initializes the cipher.
     * @param mode cipher mode
     * @param key key
     * @param iv initialization vector
     * @exception CipherException thrown if there is a configuration problem with the cipher
     */
    public abstract void init(
        int mode,
        byte[] key,
        byte[] iv)
        throws CipherException;

    /**
     * Retrieves block size of the cipher in terms of bytes of plain text / cipher text.
     * @return block size of the cipher
     */
    public abstract int getBlockSize();

    /**
     * Processes data.
     * @param data
     * @param offset
     * @param length
     * @return byte array containing processed data.
     */
    public abstract byte[] process(
        byte[] data,
        int offset,
        int length)
        throws CipherException;

    /**
     * Processes all data.
     * See process() for comments.
     * @param data to be processed by the cipher
     * @return byte array containing processed data.
     */
    public final byte[] processAll(final byte[] buf) throws CipherException
    {
        // Passes the whole array, from offset 0 to buf.length. A null buf fails with
        // NullPointerException here, before the cipher is reached. Block size and padding rules
        // are those of the subclass's process().
        return this.process(buf, 0, buf.length);
    }
}

package unnamed;

import java.io.IOException;

/**
 * Reads unsigned integers of 1 to 4 bytes from some storage, in either byte order.
 */
public abstract class DataReader {
    /**
     * Byte order: 0 reads the most significant byte first, any other value the least significant
     * byte first.
     */
    public int littleEndian = 0;

    /**
     * The current position as an offset from the start of the source data.
     */
    public long position;

    /**
     * Sets the file pointer to an arbitrary location.
     *
     * @param p the location to which to skip.
     *
     * @throws IOException if the skip fails.
     */
    public abstract void seek(long p) throws IOException;

    /**
     * Reads bytes from the data source into the given array.
     *
     * @param max     the number of bytes to read.
     * @param rawData the array to fill.
     *
     * @return the bytes read.
     *
     * @throws IOException if the read operation failed.
     */
    public abstract byte[] readBlock(long max,
                                     byte[] rawData) throws IOException;
    private final byte[] scratch = new byte[4];

    /**
     * Reads an unsigned 8-bit value.
     *
     * @return the requested data value.
     *
     * @throws IOException if the read operation failed.
     */
    public final short readShort() throws IOException {
        return (short) readUnsigned(1);
    }

    /**
     * Reads an unsigned 16-bit value.
     *
     * @return the requested data value.
     *
     * @throws IOException if the read operation failed.
     */
    public final int readInt() throws IOException {
        return (int) readUnsigned(2);
    }

    /**
     * Reads an unsigned 32-bit value.
     *
     * @return the requested data value.
     *
     * @throws IOException if the read operation failed.
     */
    public final long readLong() throws IOException {
        return readUnsigned(4);
    }

    /**
     * Reads an unsigned integer value which is 1..4 bytes long.
     *
     * @param length the length of the value to read, 1..4 bytes inclusive.
     *
     * @return the integer.
     *
     * @throws IOException if the read operation failed.
     */
    public final long readUnsigned(int length) throws IOException {
        readBlock(length,
                scratch);
        if (length == 1) {
            return scratch[0] & 0xFFL;
        }

        long result = 0;

        if (littleEndian == 0) {
            for (int i = 0; i < length; i++) {
                result = (result << 8) + (scratch[i] & 0xFFL);
            }
        } else {
            for (int i = length - 1; i >= 0; i--) {
                result = (result << 8) + (scratch[i] & 0xFFL);
            }
        }

        return result;
    }

    /**
     * Closes the file and releases resources.
     *
     * @throws IOException if the close operation failed.
     */
    public abstract void close() throws IOException;
}

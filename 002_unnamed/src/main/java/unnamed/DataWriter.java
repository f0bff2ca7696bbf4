package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Byte buffer with helpers for writing big-endian integers, byte arrays and strings.
 *
 */
public final class DataWriter extends ByteArrayOutputStream {
    private String charset = null;

    /**
     * Writes a BigInteger: an int containing the size of the data, followed by the two's-complement
     * bytes of the number.
     *
     * @param value the number to write.
     *
     * @throws java.io.IOException if there is an IO error.
     */
    public final void writeBigInteger(BigInteger value) throws IOException {
        byte[] data = value.toByteArray();
        writeInt(data.length);
        write(data);
    }

    /**
     * Writes the length of the specified byte array, followed by the array.
     *
     * @param value the value.
     *
     * @throws java.io.IOException if there is an IO error.
     */
    public final void writeByteArray(byte[] value) throws IOException {
        writeInt(value.length);
        write(value);
    }

    /**
     * Writes the low 32 bits of the specified long value as 4 bytes, most significant first.
     *
     * @param data the long value to write.
     *
     * @throws java.io.IOException if writing fails.
     */
    public final void writeLong(long data) throws IOException {
        byte[] a = new byte[4];
        a[0] = (byte)(data >> 24);
        a[1] = (byte)(data >> 16);
        a[2] = (byte)(data >> 8);
        a[3] = (byte) data;
        write(a);
    }

    /**
     * Writes an integer as 4 bytes, most significant first.
     *
     * @param data the value to write.
     *
     * @exception IOException if writing fails for some reason.
     */
    public final void writeInt(int data) throws IOException {
        byte[] a = new byte[4];
        a[0] = (byte)(data >> 24);
        a[1] = (byte)(data >> 16);
        a[2] = (byte)(data >> 8);
        a[3] = (byte) data;
        write(a);
    }

    /**
     * Returns the supplied integer as 4 bytes, most significant first.
     *
     * @param data the value to convert into bytes.
     *
     * @return the value as bytes.
     */
    public static byte[] toBytes(int data) {
        byte[] r = new byte[4];
        r[0] = (byte)(data >> 24);
        r[1] = (byte)(data >> 16);
        r[2] = (byte)(data >> 8);
        r[3] = (byte) data;
        return r;
    }

    /**
     * Writes the long value of the given object as 4 bytes.
     *
     * @param x the object from which to get the value.
     *
     * @throws java.io.IOException if there is an IO error.
     */
    public final void writeLongValue(FileHandle x) throws IOException {
        writeLong(x.longValue());
    }

    /**
     * Writes an unsigned 64-bit value as 8 bytes, most significant first.
     *
     * @param value the integer value to write.
     *
     * @throws java.io.IOException if there is an IO error
     */
    public final void writeUnsigned64(UnsignedLong value) throws IOException {
        byte[] r = new byte[8];
        byte[] bv = value.value.toByteArray();
        System.arraycopy(bv,
                0,
                r,
                r.length - bv.length,
                bv.length);
        write(r);
    }

    /**
     * Writes a string: a 32 bit byte count, followed by the encoded text. A <code>null</code>
     * string is written as a zero count. The text is encoded with the platform default charset
     * unless a charset is set.
     *
     * @param value the value to write.
     *
     * @throws java.io.IOException if writing fails
     */
    public final void writeString(String value) throws IOException {
        if (value == null) {
            writeInt(0);
            return;
        } else if (charset == null) {
            writeByteArray(value.getBytes());
        } else {
            writeByteArray(value.getBytes(charset));
        }
    }
}

package unnamed;

/**
 * One buffer of an AsyncStreamReader's ring and the number of bytes read into it.
 */
public final class ReadBuffer
{
    public byte[] data;
    public int readCount;

    public ReadBuffer(int size)
    {
        data = new byte[size];
    }
}

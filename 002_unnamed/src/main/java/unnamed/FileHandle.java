package unnamed;

/**
 * An unsigned 32-bit number, as SSH and SFTP carry ids, ids of users and groups, permissions
 * and times; values outside 0 to 2^32-1 are refused.
 */
public final class FileHandle extends Number
{
    private final long value;

    public FileHandle(long value)
    {
        if (value < 0 || value > 0xFFFFFFFFL)
        {
            throw new NumberFormatException("Not an unsigned 32-bit value: " + value);
        }
        this.value = value;
    }

    public int intValue()
    {
        return (int) value;
    }

    public long longValue()
    {
        return value;
    }

    public float floatValue()
    {
        return value;
    }

    public double doubleValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof FileHandle && ((FileHandle) other).value == value;
    }

    public int hashCode()
    {
        return (int) (value ^ (value >>> 32));
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}

package unnamed;

/**
 * Data class for holding name/value pairs in Collections or arrays.
 */
public final class KeyValuePair
{
    public String name;

    public String value;

    /**
     * Any further text values associated with this object or node.
     */
    public String[] values;

    /**
     * Construct a KeyValuePair object with key and value.
     * The additional text values array is initialized to null.
     */
    public KeyValuePair(
        String name,
        String value)
    {
        // This form leaves values null, so callers must check it before use.
        this.name = name;
        this.value = value;
    }

    /**
     * Construct a KeyValuePair object with the key, value,
     * and array of additional values.
     */
    public KeyValuePair(
        String namex,
        String valuex,
        String[] valuesx)
    {
        this.name = namex;
        this.value = valuex;
        // The array is stored as given, so later changes by the caller show here.
        this.values = valuesx;
    }

}

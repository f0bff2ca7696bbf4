package unnamed;

/**
 * A non-synchronized StringBuffer class.
 */
public final class CharAppender {


    /*
     * Internal data.
     */

    /**
     * The value is used for character storage.
     */
    private char value[];

    /**
     * Count of characters in use. Array slots beyond it hold stale data.
     */
    public int length;


    /*
     * Constructors.
     */

    /**
     * Constructor with no args.
     */
    public CharAppender() {
        this(128);
    }

    /**
     * Constructor with given capacity.
     * @param length  the capacity of the StringBuffer.
     */
    public CharAppender(final int length) {
        if (length < 0)
            throw new NegativeArraySizeException();

        value = new char[length];
    }


    /*
     * Internal methods.
     */

    /**
     * Ensure that my internal character array has at least
     * minimumCapacity elements.
     */
    private void ensureCapacity(int minimumCapacity) {
        // A non-positive request, such as an overflowed sum, leaves the array unchanged.
        if (minimumCapacity > 0 && value.length < minimumCapacity) {
            // Grows to twice the size plus 2, for example 128 to 258. If that is still short, it
            // grows to exactly the requested size.
            int newCapacity = value.length * 2 + 2;

            if (newCapacity < minimumCapacity)
                newCapacity = minimumCapacity;

            char[] newValue = new char[newCapacity];
            // Only the used characters are copied.
            System.arraycopy(value, 0, newValue, 0, length);
            value = newValue;
        }
    }


    /*
     * Public methods
     */

    /**
     * Sets the content and length to be the string specified.
     * @param s the string to copy
     */
    public final void setText(final String s) {
        // Reuses the existing array. Capacity never shrinks.
        length = 0;
        appendString ( s );
    }


    /**
     * Appends a String to this StringBuffer.
     * @param s the String to append
     */
    public final CharAppender appendString(String s) {
        // Null is appended as the four characters "null".
        if (s == null)
            s = "null";

        final int slen = s.length();
        int newlength = length + slen;

        ensureCapacity(newlength);

        s.getChars(0, slen, value, length);
        length = newlength;
        return this;
    }

    /**
     * Fast append of a single character.
     * @param c character to append
     */
    public final CharAppender appendChar(final char c) {
        // The capacity check is done here to skip the call in the common case.
        if (length + 1 > value.length)
            ensureCapacity(length + 1);
        value[length++] = c;
        return this;
    }

    /**
     * Returns a String that represents the value of this StringBuffer.
     */
    public final String toString() {
        return new String(value,0,length);
    }
}

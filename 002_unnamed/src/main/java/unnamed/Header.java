/*
 * A header with a name and a value. toLine renders "name: value" ending in CRLF, with null parts
 * as empty strings, and getValues parses the value.
 */
package unnamed;

public final class Header extends NameValue {

    public boolean folded = false;
    public Header()
    {
        this((String)null,(String)null);
    }

    public Header(String name, String value) {
        super(name, value);
    }

    public Header(String name, String value, boolean folded) {
        super(name, value);
        this.folded = folded;
    }

    public final String toLine() {
        // For example, name "Host" with a null value gives "Host: \r\n".
        return (null == this.name ? "" : this.name) + ": " + (null == this.value ? "" : this.value) + "\r\n";
    }

    @Override
    public final String toString() {
        return this.toLine();
    }

    public final HeaderValue[] getValues() {
        return HeaderValue.parse(this.value);
    }
}

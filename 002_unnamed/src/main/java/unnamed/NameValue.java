/*
 * Serializable pair of two nullable strings, compared field by field with HashUtil.equalsNullSafe
 * and hashed by folding both fields into a seed of 17, so equal pairs hash equally.
 */
package unnamed;

import java.io.Serializable;

public class NameValue implements Serializable {

    public String name = null;
    public String value = null;

    public NameValue() {
        this(null, null);
    }

    public String toString() {
        return
                new StringBuffer()
                        .append("name=")
                        .append(name)
                        .append(", ")
                        .append("value=")
                        .append(value)
                        .toString();
    }

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        }
        // Subclass instances also pass this check, so one with the same fields compares equal.
        if (obj instanceof NameValue) {
            NameValue namevalue;
            if (HashUtil.equalsNullSafe(name, (namevalue = (NameValue) obj).name) &&
                    HashUtil.equalsNullSafe(value, namevalue.value)) {
                return
                        true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // With both fields null the result is 17 * 37 = 629, then 629 * 37 = 23273.
        int i = 17;
        i = HashUtil.combine(i, name);
        i = HashUtil.combine(i, value);
        return i;
    }
}

/*
 * Holds a username and password as a value object. Equality and hash code cover both fields
 * through HashUtil's null-safe helpers, and toString joins them with a colon, printing the
 * password as is or the word null.
 */
package unnamed;

public class Credentials {
    public Credentials() {
    }
    /**
     * A null username is rejected; a null password is accepted.
     */
    public Credentials(String username, String password) {
        if (username == null) {
            throw new IllegalArgumentException("Username may not be null");
        } else {
            this.username = username;
            this.password = password;
        }
    }

    public String toString() {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(this.username);
        buffer.append(":");
        buffer.append(this.password == null ? "null" : this.password);
        return buffer.toString();
    }

    public int hashCode() {
        int hash = HashUtil.combine(17, this.username);
        hash = HashUtil.combine(hash, this.password);
        return hash;
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else {
            boolean equal;
            // Requiring the exact same runtime class makes this method return false for a subclass
            // instance.
            if (equal = this.getClass().equals(other.getClass())) {
                Credentials that = (Credentials)other;
                if (HashUtil.equalsNullSafe(this.username, that.username)) {
                    equal = HashUtil.equalsNullSafe(this.password, that.password);
                } else {
                    equal = false;
                }
            }

            return equal;
        }
    }

    public String username;
    public String password;
}

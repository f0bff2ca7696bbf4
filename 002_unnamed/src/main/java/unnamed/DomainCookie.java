/*
 * Credentials extended with a host and a domain. The full constructor requires both, and both are
 * added on top of the inherited toString, hashCode and equals.
 */
package unnamed;

public final class DomainCookie extends Credentials {
    public String domain;
    public String host;

    /**
     * Leaves domain and host null, which equals still handles because it compares them
     * null-safely.
     */
    public DomainCookie() {
    }

    public DomainCookie(String identity, String name, String host, String domain) {
        super(identity, name);
        if (domain == null) {
            throw new IllegalArgumentException("Domain may not be null");
        }
        this.domain = domain;
        if (host == null) {
            throw new IllegalArgumentException("Host may not be null");
        }
        this.host = host;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(super.toString());
        buffer.append("@");
        buffer.append(this.host);
        buffer.append(".");
        buffer.append(this.domain);
        return buffer.toString();
    }

    public int hashCode() {
        return HashUtil.combine(HashUtil.combine(super.hashCode(), this.host), this.domain);
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        // Inherited equality is checked before the type, and host and domain are compared only
        // once both pass.
        if ((super.equals(other)) && ((other instanceof DomainCookie))) {
            DomainCookie that = (DomainCookie) other;
            return (HashUtil.equalsNullSafe(this.domain, that.domain)) && (HashUtil.equalsNullSafe(this.host, that.host));
        }
        return false;
    }
}

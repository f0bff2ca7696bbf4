package unnamed;

/**
 * The class represents an authentication scope consisting of a host name,
 * a port number, a realm name and an authentication scheme name.
 *
 */
public final class AuthScope
{

    /**
     * The <tt>null</tt> value represents any host.
     */
    public static final String ANY_HOST = null;

    /**
     * The <tt>null</tt> value represents any realm.
     */
    public static final String ANY_REALM = null;

    /**
     * The <tt>null</tt> value represents any authentication scheme.
     */
    public static final String ANY_SCHEME = null;

    private String scheme;
    private String realm;
    private String host;
    private int    port;

    // Builds a scope matching any host, port, realm and scheme; the instance is not kept.
    static {
        new AuthScope(ANY_HOST, -1, ANY_REALM, ANY_SCHEME);
    }

    public AuthScope(
            final String host, 
            int port, 
            final String realm, 
            final String scheme)
    {
        super();
        // Hosts are stored lower-case and schemes upper-case, so those compare case-insensitively.
        // Realms stay case-sensitive.
        this.host = (host == ANY_HOST) ? host : host.toLowerCase();
        // Any negative port is stored as -1, which means any port.
        this.port = (port < 0) ? -1 : port;
        this.realm = (realm == ANY_REALM) ? realm : realm;
        this.scheme = (scheme == ANY_SCHEME)
            ? ANY_SCHEME : scheme.toUpperCase();
    }

    public AuthScope(final String host, int port)
    { this(host, port, ANY_REALM, ANY_SCHEME); }


    private static boolean equals(final String s1, final String s2)
    {
        return (s1 == null) ? (s2 == null) : s1.equals(s2);
    }

    private static boolean equals(int i1, int i2)
    { return (i1 == i2); }

    /**
     * Tests if the authentication scopes match.
     *
     * @return the match factor. Negative value signifies no match. 
     *   Non-negative signifies a match. The greater the returned value
     *   the closer the match.
     */
    public final int matchScore(final AuthScope that)
    {
        // The weights are scheme 1, realm 2, port 4 and host 8. A host match outweighs all the
        // others combined (8 > 7), and a full match scores 15.
        int score = 0;
        if (equals(this.scheme, that.scheme)) {
           score++;
        } else {
            // A mismatch costs nothing when either side is a wildcard. Two wildcards compare equal
            // and score.
            if ((this.scheme != ANY_SCHEME) 
                && (that.scheme != ANY_SCHEME)) 
            {
                score = -1;
            }
        }

        // Once the score is -1, later fields are skipped and -1 is returned.
        if (score >= 0) {
            if (equals(this.realm, that.realm)) {
                score += 2;
            } else {
                if ((this.realm != ANY_REALM) 
                    && (that.realm != ANY_REALM)) 
                {
                    score = -1;
                }
            }
        }

        if (score >= 0) {
            if (equals(this.port, that.port)) {
                score += 4;
            } else {
                if ((this.port != -1) 
                    && (that.port != -1)) 
                {
                    score = -1;
                }
            }
        }

        if (score >= 0) {
            if (equals(this.host, that.host)) {
                score += 8;
            } else {
                if ((this.host != ANY_HOST) 
                    && (that.host != ANY_HOST)) 
                {
                    score = -1;
                }
            }
        }
        return score;
    }

    public final boolean equals(Object o)
    {
        if (o == null)
        	return false;

        if (o == this) 
            return true;
        
        if (!(o instanceof AuthScope)) {
            return super.equals(o);
        }
        
        AuthScope that = (AuthScope)o;
        // All four fields take part, the same ones hashCode uses.
        if (!equals(this.host, that.host)) {
            return false;
        }
        
        if (!equals(this.port, that.port)) {
            return false;
        }
        
        if (!equals(this.realm, that.realm)) {
            return false;
        }
        
        if (!equals(this.scheme, that.scheme)) {
            return false;
        }
        
        return true;
    }

    public final String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // Example output: "BASIC 'r'@host:80". The port is shown only with a host.
        if (scheme != null) {
            buffer.append(scheme.toUpperCase());
            buffer.append(' ');
        }
        
        if (realm != null) {
            buffer.append('\'');
            buffer.append(realm);
            buffer.append('\'');
        } else {
            buffer.append("<any realm>");
        }
        
        if (host != null) {
            buffer.append('@');
            buffer.append(host);
            if (port >= 0) {
                buffer.append(':');
                buffer.append(port);
            }
        }
        return buffer.toString();
    }

    public final int hashCode()
    {
    	int hash = 17;
    	hash = HashUtil.combine(hash, host);
    	hash = HashUtil.combine(hash, port);
    	hash = HashUtil.combine(hash, realm);
    	hash = HashUtil.combine(hash, scheme);
    	return hash;
    }

} // end of AuthScope

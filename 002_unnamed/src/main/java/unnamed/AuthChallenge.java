package unnamed;

import java.util.Map;

/**  Base class for authentication schemes that parse a challenge
 *   string into its parameters.
 */
public abstract class AuthChallenge implements AuthenticationScheme {

    /** The authentication parameters this instance stores. */
    public Map params = null;

    public void parseChallenge(String challenge)
            throws ChannelException {

        // The scheme is compared ignoring case. A mismatch throws and leaves params as they were.
        String s = ChallengeParser.extractScheme(challenge);
        if (!s.equalsIgnoreCase(getSchemeName())) {
            throw new ChannelException(
                    new StringBuffer().append("Invalid ").append(getSchemeName()).append(" challenge: ").append(challenge).toString());
        }

        params = ChallengeParser.extractParams(challenge);
    }

    public final String getParameter(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Parameter name may not be null");
        }
        if (params == null) return null;
        // The name is lowercased, so only keys stored in lower case can match. This returns null
        // before any challenge is parsed.
        return (String) params.get(name.toLowerCase());
    }

    public final String getRealm() {
        return getParameter("realm");
    }

    // hashCode is the same as in Object. equals is the same as in Object.
}

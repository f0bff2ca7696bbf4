package unnamed;

/**
 * Pairs a method with its connection manager. Either field may be null, and identity equality
 * applies.
 */
public final class RequestPair {

    public RequestMethod method = null;

    public ConnectionManager params = null;

    /**
     * Creates a pair of the given method and connection manager.
     *
     * @param method the method
     * @param params the connection manager
     */
    public RequestPair(RequestMethod method, ConnectionManager params) {
        this.method = method;
        this.params = params;
    }

    // hashCode is the same as in Object. equals is the same as in Object.
}

package unnamed;

/**
 * Accessors for HTTP client parameters.
 */
public final class HttpClientParams extends DefaultParameters {

    static
    {
        String[] redirectParams = {"http.protocol.reject-relative-redirect", "http.protocol.allow-circular-redirects"};
    }

    /**
     * Creates a new empty set of HTTP client parameters.
     */
    public HttpClientParams() {
        super();
    }

    /**
     * Creates a new set of HTTP client parameters layered on top of another set.
     *
     * @param defaults the defaults to use
     */
    public HttpClientParams(final ChainedParameters defaults) {
        super(defaults);
    }

    public final long getConnectionManagerTimeout()
    {
        // Returns 0 when the parameter is unset.
        return getLongParameter("http.connection-manager.timeout", 0L);
    }

    public final Class getConnectionManagerClass()
    {
        // The stored value is cast to Class. A value of another type throws ClassCastException.
        return (Class)getParameter("http.connection-manager.class");
    }

    public final void setConnectionManagerClass(Class className)
    {
        setParameter("http.connection-manager.class", className);
    }

    /**
     * If this property is true, the client will send an
     * <code>Authorization</code> header along with the initial request.
     *
     * @return the parameter's value, <code>false</code> if unset
     */
    public final boolean isPreemptiveAuthentication()
    {
        // Returns false when unset, so by default the Authorization header is not sent with the
        // first request.
        return getBooleanParameter("http.authentication.preemptive", false);
    }

    public final void setPreemptiveAuthentication(boolean value)
    {
        // Stored under the same key that isPreemptiveAuthentication reads.
        setBooleanParameter("http.authentication.preemptive", value);
    }


}

package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A stateless singleton. Any two instances compare equal.
 */
public final class PlainSocketFactory implements SocketFactory {

    /** The factory singleton. */
    private static final PlainSocketFactory INSTANCE = new PlainSocketFactory();

    /**
     * Gets the singleton instance of this class.
     *
     * @return the one and only plain socket factory
     */
    public static PlainSocketFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a TCP socket for this scheme.
     *
     * @param host the host name/IP
     * @param port the port
     *
     * @return socket
     *
     * @throws IOException if an error occurs
     * @throws UnknownHostException if host is unknown
     */
    public final Socket createSocket(
            final String host, final int port,
            final InetAddress clientHost, final int clientPort)
            throws IOException, UnknownHostException {
        // A null clientHost and a clientPort of 0 let the system choose the local address and
        // port.
        return new Socket(host, port, clientHost, clientPort);
    }

    /**
     * Returns a TCP socket for the given settings. A plain socket is returned
     * when the settings' value is 0; otherwise the socket is created by
     * reflection, falling back to the timed creator.
     *
     * @param host the host name/IP
     * @param port the port
     *
     * @return socket
     *
     * @throws IOException if an error occurs
     * @throws UnknownHostException if host is unknown
     */
    public final Socket createProxiedSocket(
            final String host, final int port,
            final InetAddress clientHost, final int clientPort,
            final ProxySettings socksProxy)
            throws IOException,  UnknownHostException, TimeoutIOException {

        // Null settings are rejected even though a type-0 request would not use them.
        if (socksProxy == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        int type = socksProxy.getType();
        // Type 0 means a direct connection with no proxy.
        if (type == 0) {
            return createSocket(host, port, clientHost, clientPort);
        }

        Socket sock = null;

        // The reflective creator is tried first. A null result falls back to the timed creator.
        if((sock = ReflectiveSocketCreator.createSocket(
                "javax.net.SocketFactory", // Fully qualified class
                host, port, clientHost, clientPort,
                type)) == null) {
            sock = TimedSocketCreator.createSocket(
                    this,
                    host, port, clientHost, clientPort,
                    type);
        }

        return sock;
    }

    /**
     * Indicates whether some other object is equal to this one.
     * This implementation verifies that the classes match.
     *
     * @param obj   the reference object with which to compare.
     *
     * @return <code>true</code> if this object is the same as the obj
     *  argument; <code>false</code> otherwise.
     */
    public final boolean equals(final Object obj) {
        // Equality rests only on the exact runtime class, which matches hashCode being derived
        // from the class.
        return  ((obj != null) && obj.getClass().equals(getClass()));
    }

    /**
     * Returns a hash code value for this socket factory.
     * The hash code is derived from this objects class.
     *
     * @return  a hash code value for this socket factory.
     */
    public final int hashCode() {
        return getClass().hashCode();
    }
}

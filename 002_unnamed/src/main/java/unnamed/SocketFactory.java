/*
 * Creates sockets to a host and port from a given local address and port, either directly or
 * through the given ProxySettings.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public interface SocketFactory {
    Socket createSocket(final String p0, final int p1, final InetAddress p2, final int p3) throws IOException, UnknownHostException;

    Socket createProxiedSocket(final String p0, final int p1, final InetAddress p2, final int p3, final ProxySettings p4) throws IOException, UnknownHostException, TimeoutIOException;
}

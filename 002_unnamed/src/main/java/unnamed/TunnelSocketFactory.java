package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**A network socket factory (see {@link SocketFactory}) that creates sockets through a pre-initialized
 * tunnel socket.
 * @see SocketFactory 
 */
public interface TunnelSocketFactory extends SocketFactory {

	/**
	 * The connection to host and port is made over tunnelSocket, which is already open.
	 */
	public Socket openSocket(Socket tunnelSocket, String host, int port, boolean secure)
		throws IOException, UnknownHostException;

}

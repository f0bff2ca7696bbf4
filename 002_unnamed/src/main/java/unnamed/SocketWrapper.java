package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * This class is a Connection wrapper for a java.net.Socket. See
 * {@link Connection} the interface it implements.
 *
 */
public final class SocketWrapper implements Connection {
	/**
	 * The socket this is wrapping.
	 */
	public java.net.Socket socket = null;

	/**
	 * Wraps a java.net.Socket in a Connection instance.
	 * 
	 * @param shell The
	 *            java.net.Socket to wrap.
	 */
	public SocketWrapper(Socket shell) {
		socket = shell;
	}

	/**
	 * Sets the read timeout of the socket.
	 * 
	 * @param milliseconds The timeout in milliseconds.
	 * @exception IOException A network error of some sort occured.
	 */
	public final void setTimeout(int milliseconds) throws IOException {
		socket.setSoTimeout(milliseconds);
	}

	/**
	 * Returns the local port of the socket.
	 * 
	 * @return The local port number.
	 */
	public final int getTimeout() {
		return socket.getLocalPort();
	}

	/**
	 * Opens an OutputStream for this connection which can be used to send data
	 * over it.
	 * 
	 * @return An OutputStream connected to this connection.
	 * @exception IOException A network error occured.
	 */
	public final OutputStream openOutput() throws IOException {
		return socket.getOutputStream();
	}

	/**
	 * Opens an InputStream for this connection which can be used to receive data
	 * from it.
	 * 
	 * @return An InputStream connected to this connection.
	 * @exception IOException A network error occured.
	 */
	public final InputStream openInput() throws IOException {
		return socket.getInputStream();
	}

	/**
	 * Close this connection. Causes any blocked read calls to fail with an
	 * IOException.
	 * 
	 * @exception IOException A network error occured.
	 */
	public final void close() throws IOException {
		socket.close();
	}
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connection manager that only ever serves up one HttpConnection.
 */
public class SimpleConnectionManager implements ConnectionManager {
	/** Logger. */
	private static final Log log = LogFactory.getLog(SimpleConnectionManager.class);

	/** The connection from the last method that used this manager */
	public HttpConnection connection;

	/** Collection of parameters associated with this connection manager and its connections */
	private ConnectionParams connectionParams = new ConnectionParams();

	/** The time the connection was last released; Long.MAX_VALUE while it is handed out. */
	private long idleStartTime = Long.MAX_VALUE;

	/** Whether or not the connection is being used */
	private volatile boolean inUse = false;

	/** If true, the connection will be closed on release, not kept alive. */
	private boolean closeOnRelease = false;

	/**
	 * Closes the input stream of the given connection, or the connection itself if that fails.
	 *
	 * @param httpConnection  The connection whose stream to close
	 */
	public static void closeStream(HttpConnection httpConnection) {
		InputStream st;
		if ((st = httpConnection.getInputStream()) != null) {
			// Cleared before closing, so a second call does nothing. If closing fails, the whole
			// connection is closed so it is not reused with a broken stream.
			httpConnection.setInputStream(null);
			try {
		        st.close();
			} catch (IOException e) {
				httpConnection.close();
			}
		}
	}

	/**
	 * Gets the connection, reconfigured for the given host configuration if it was configured for another one.
	 */
	public HttpConnection getConnection(HostConfiguration hostConfiguration) {
		return getConnectionImpl(hostConfiguration, 0);
	}

	/**
	 * Gets the connection, reconfigured for the given host configuration if it was configured for another one.
	 * The timeout is ignored.
	 */
	public HttpConnection getConnectionWithTimeout(HostConfiguration hostConfiguration, long timeout) {
		if (connection == null) {
			this.connection = new HttpConnection(hostConfiguration);
			this.connection.setManager(this);
			// The new connection shares this manager's params object, so later changes through
			// getParams() reach it.
			this.connection.getParams().params = this.connectionParams;
		} else {
			if (!hostConfiguration.matches(this.connection) || !hostConfiguration.matchesProxy(this.connection)) {
				// An open socket still points at the old host or proxy, so it is closed before the
				// connection is retargeted.
				if (this.connection.isOpen()) {
					this.connection.close();
				}
				this.connection.setHost(hostConfiguration.getHost());
				this.connection.setProxy(hostConfiguration.getProxy());
				this.connection.setLocalAddress(hostConfiguration.getLocalAddress());
				this.connection.setPort(hostConfiguration.port);
				this.connection.setProtocol(hostConfiguration.getProtocol());
				this.connection.setFlags(hostConfiguration.getFlags());
			} else {
				// ensure the old response has no left over content
				closeStream(this.connection);
			}
		}
		// Long.MAX_VALUE keeps closeIdleConnections from closing the connection while it is handed
		// out.
		this.idleStartTime = Long.MAX_VALUE;
		// Misuse is only logged; the same connection is still returned to the second caller.
		if (inUse) {
			log.warn("SimpleHttpConnectionManager being used incorrectly.  Be sure that "
					+ "HttpMethod.releaseConnection() is always called and "
					+ "that only one thread and/or method is using this connection manager at a time.");
		}
		inUse = true;
		return this.connection;
	}

	/**
	 * Gets the connection, reconfigured for the given host configuration if it was configured for another one.
	 */
	public HttpConnection getConnectionImpl(HostConfiguration hostConfiguration, long timeout) {
		return getConnectionWithTimeout(hostConfiguration, timeout);
	}

	/**
	 * Releases the given connection, closing either the connection or just its input stream.
	 *
	 * @param httpConnection  The connection to release
	 */
	public void releaseConnection(HttpConnection httpConnection) {
		// Compared by identity; releasing any other connection is rejected.
		if (httpConnection != this.connection) {
			throw new IllegalStateException("Unexpected release of an unknown connection.");
		}
		if (this.closeOnRelease) {
			this.connection.close();
		} else {
			closeStream(this.connection);
		}
		this.inUse = false;
		this.idleStartTime = System.currentTimeMillis();
	}

	public ConnectionParams getParams() {
		return this.connectionParams;
	}

	/**
	 * Closes the connection if it has been idle for at least the given time.
	 */
	public void closeIdleConnections(long idleTimeout) {
		// Example: released at 1000 ms with timeout 30000. At 31000 the cutoff is 1000, so the
		// connection closes. Before the first getConnection, idleStartTime is Long.MAX_VALUE, so
		// the null connection is never touched.
		long maxIdleTime = System.currentTimeMillis() - idleTimeout;
		if (this.idleStartTime <= maxIdleTime) {
			this.connection.close();
		}
	}


}

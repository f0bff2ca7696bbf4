package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.commons.logging.LogFactory;

public class SocketConnection implements Connection {

    static
    {
        LogFactory.getLog(SocketConnection.class);
    }


    public Socket socket = null;


    /**
     * The wrapped socket replaces the plain one. Timeouts, streams and close all act on the
     * wrapped socket, and any failure from the wrapper reaches the caller.
     */
    public SocketConnection(Socket underlyingSocket, SiteProfile siteProfile) throws Exception
    {
        try
        {
            // Wrap the socket through the configured SSL interface.
            this.socket = GlobalOptions.getInstance().getSslInterface().createSocket(siteProfile, underlyingSocket, true);
            return;
        }
        catch (Exception e)
        {
            Exception et = e;
            throw e;
        }
    }


    /**
     * Sets the timeout for the connection.
     * 
     * @param msecs      The timeout for the connection in milliseconds.  A value of zero implies that the timeout is disabled.
     */
    public final void setTimeout(int msecs)  throws IOException
    {
        // Reads then block at most msecs before a SocketTimeoutException; zero blocks
        // indefinitely.
        socket.setSoTimeout(msecs);
    }

    
    /**
     * Returns the local port of the connection's socket.
     * @return  The local port.
     */
    public final int getTimeout()
    {
        return socket.getLocalPort();
    }

	
    /**
     * Returns the output stream for the connection.
     * @return  The output stream.
     */
    public final OutputStream openOutput() throws IOException
    {
        return socket.getOutputStream();
    }

    /**
     * Returns the input stream for the connection.
     * @return  The input stream.
     */
    public final InputStream openInput() throws IOException
    {
        return socket.getInputStream();
    }


    /**
     * Closes the connection.
     */
    public final void close() throws IOException
    {
        // Closing the socket also closes both streams returned above.
        socket.close();
    }

    
}

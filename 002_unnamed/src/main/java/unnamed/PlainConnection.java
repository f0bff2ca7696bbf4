/*
 * A plain TCP socket that connects in its constructor and exposes its streams and read timeout
 * through the Connection methods.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * A direct TCP connection, also the socket that the proxy handshakes of J2sshSession and
 * ProxySession run over.
 */
public class PlainConnection extends Socket implements Connection
{
    public PlainConnection(String host, int port) throws IOException
    {
        super(host, port);
    }

    public void setTimeout(int msecs) throws IOException
    {
        // The timeout bounds each blocking read, in milliseconds; 0 waits without limit.
        setSoTimeout(msecs);
    }

    public int getTimeout()
    {
        try
        {
            return getSoTimeout();
        }
        catch (SocketException e)
        {
            // A socket error reports 0, the same as no timeout.
            return 0;
        }
    }

    public OutputStream openOutput() throws IOException
    {
        return getOutputStream();
    }

    public InputStream openInput() throws IOException
    {
        return getInputStream();
    }
}

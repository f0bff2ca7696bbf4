/*
 * Opens a plain connection to the proxy, sends one HTTP/1.0 CONNECT request, checks that the
 * status line carries code 200 and reads past the reply headers up to the blank line. The same
 * connection is then returned, so later bytes pass straight to host:port. Any IOException along
 * the way closes the connection before it is rethrown.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * A connection tunnelled through an HTTP proxy with CONNECT.
 */
public final class J2sshSession
{
    private J2sshSession()
    {
    }

    /**
     * Opens the tunnel to host:port; the proxy user and password, when a user is given, go with
     * Basic authentication, and userAgent names the client.
     */
    public static Connection connect(String host, int port, String proxyHost, int proxyPort,
            String user, String password, String userAgent) throws IOException
    {
        PlainConnection socket = new PlainConnection(proxyHost, proxyPort);
        try
        {
            StringBuffer request = new StringBuffer();
            request.append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.0\r\n");
            request.append("User-Agent: ").append(userAgent).append("\r\n");
            if (user != null && user.length() > 0)
            {
                // A null password counts as empty, so user "u" sends the Base64 of "u:".
                String credentials = user + ":" + (password == null ? "" : password);
                request.append("Proxy-Authorization: Basic ")
                        .append(Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")))
                        .append("\r\n");
            }
            // The blank line ends the request headers; the proxy answers only after it.
            request.append("\r\n");
            OutputStream out = socket.openOutput();
            out.write(request.toString().getBytes("ISO-8859-1"));
            out.flush();

            InputStream in = socket.openInput();
            String status = readLine(in);
            // A reply such as "HTTP/1.1 200 Connection established" splits into "HTTP/1.1" and
            // "200", which passes; any other code throws.
            String[] parts = status.split(" ");
            if (parts.length < 2 || !parts[0].startsWith("HTTP/") || !parts[1].equals("200"))
            {
                throw new IOException("The HTTP proxy refused the connection: " + status);
            }
            // Reading stops at the first empty line, leaving the stream at the first byte of the
            // tunnel.
            while (readLine(in).length() > 0)
            {
                // headers of the reply
            }
            return socket;
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }
    }

    /**
     * Bytes are read one at a time, so nothing past the header's final line feed is consumed;
     * those bytes belong to the tunnelled connection.
     */
    private static String readLine(InputStream in) throws IOException
    {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = in.read()) != '\n')
        {
            if (c < 0)
            {
                throw new IOException("The HTTP proxy closed the connection");
            }
            // Carriage returns are dropped, so both CRLF and bare LF end a line the same way.
            if (c != '\r')
            {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}

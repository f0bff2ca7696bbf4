package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The control connection of an FTP server over a socket already open: commands go out in the
 * given encoding, and each reply comes back as a KeyValuePair of its code, its last line's text
 * and all its lines. The server's greeting is read when the channel is made.
 */
public final class FtpControlChannel
{
    private final BufferedReader in;
    private final Writer out;
    private final StatusListener listener;

    public FtpControlChannel(InetAddress remoteHost, Socket socket, int timeout, String encoding,
            StatusListener listener) throws IOException
    {
        this.listener = listener;
        if (timeout > 0)
        {
            socket.setSoTimeout(timeout);
        }
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), encoding));
        OutputStream stream = socket.getOutputStream();
        out = new OutputStreamWriter(stream, encoding);
        readReply();
    }

    /**
     * Sends the command and returns the server's reply.
     */
    public KeyValuePair sendCommand(String command) throws IOException
    {
        if (listener != null)
        {
            listener.onInfo(command.startsWith("PASS ") ? "PASS ********" : command);
        }
        out.write(command + "\r\n");
        out.flush();
        return readReply();
    }

    /**
     * Returns the reply when its code is one of the expected codes, else throws.
     */
    public KeyValuePair validateReply(KeyValuePair reply, String[] expected) throws ServiceException
    {
        for (int i = 0; i < expected.length; i++)
        {
            if (expected[i].equals(reply.name))
            {
                return reply;
            }
        }
        throw new ServiceException(reply.name + " " + reply.value);
    }

    /**
     * A reply is one line "ddd text", or lines from "ddd-text" up to the line "ddd text".
     */
    private KeyValuePair readReply() throws IOException
    {
        List lines = new ArrayList();
        String line = readLine();
        lines.add(line);
        if (line.length() > 3 && line.charAt(3) == '-')
        {
            String end = line.substring(0, 3) + " ";
            do
            {
                line = readLine();
                lines.add(line);
            }
            while (!line.startsWith(end));
        }
        if (listener != null)
        {
            listener.onInfo(line);
        }
        String code = line.length() < 3 ? line : line.substring(0, 3);
        String text = line.length() > 4 ? line.substring(4) : "";
        return new KeyValuePair(code, text, (String[]) lines.toArray(new String[lines.size()]));
    }

    private String readLine() throws IOException
    {
        String line = in.readLine();
        if (line == null)
        {
            throw new IOException("The connection has been closed by the FTP server");
        }
        return line;
    }
}

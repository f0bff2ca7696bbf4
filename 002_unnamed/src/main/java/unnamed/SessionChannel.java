package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;

/**
 * An exec channel that runs one command on the server: its input, output and exit.
 */
public class SessionChannel
{
    public InputStream inputStream;
    public OutputStream outputStream;
    protected final ChannelExec channel;
    private final int timeout;

    public SessionChannel(Channel channel, int timeout) throws IOException
    {
        this.channel = (ChannelExec) channel;
        this.timeout = timeout;
        inputStream = this.channel.getInputStream();
        outputStream = this.channel.getOutputStream();
    }

    /**
     * Whether the command has been sent; one channel runs one command.
     */
    public boolean isRequestSent()
    {
        return channel.isConnected();
    }

    /**
     * Runs the command and waits until it has ended.
     */
    public void sendRequest(String command) throws IOException
    {
        channel.setCommand(command);
        try
        {
            channel.connect(timeout);
            while (!channel.isClosed())
            {
                Thread.sleep(100);
            }
        }
        catch (JSchException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (InterruptedException e)
        {
            throw new IOException("Interrupted while the command ran");
        }
    }

    public int getExitStatus()
    {
        return channel.getExitStatus();
    }

    public void close()
    {
        channel.disconnect();
    }
}

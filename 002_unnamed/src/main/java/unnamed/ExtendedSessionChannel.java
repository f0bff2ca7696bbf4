package unnamed;

import java.io.IOException;
import java.io.InputStream;

import com.jcraft.jsch.Channel;

/**
 * An exec channel with the command's error output beside its output.
 */
public class ExtendedSessionChannel extends SessionChannel
{
    public InputStream errorStream;

    public ExtendedSessionChannel(Channel channel, int timeout) throws IOException
    {
        super(channel, timeout);
        errorStream = this.channel.getErrStream();
    }
}

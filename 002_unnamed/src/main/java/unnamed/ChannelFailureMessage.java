package unnamed;

import java.io.IOException;

public class ChannelFailureMessage extends Message
{

    /**
     * Stays 0 when built with the empty constructor, until readBody fills it.
     */
    private long channelId;


    public ChannelFailureMessage(long channelId)
    {
        // SSH_MSG_CHANNEL_FAILURE
        super(100);
        this.channelId = channelId;
    }


    /**
     * Constructs an empty channel failure message.
     */
    public ChannelFailureMessage()
    {
        // SSH_MSG_CHANNEL_FAILURE
        super(100);
    }


    /**
     * Returns the ASCII mnemonic for this message.
     * @return  <b>SSH_MSG_CHANNEL_FAILURE</b>.
     */
    public final String describe()
    {
        return "SSH_MSG_CHANNEL_FAILURE";
    }

    
    /**
     * Writes the body of the channel failure message.
     */
    public final void writeBody(DataWriter out) throws SshProtocolException
    {
        try
        {
            out.writeLong(channelId);
        }
        catch (IOException e)
        {
            // The IOException is replaced by a protocol exception, and its cause is not kept.
            throw new SshProtocolException("Invalid message data");
        }
    }

    
    /**
     * Reads the body of the channel failure message.
     */
    public final void readBody(BinaryReader in) throws SshProtocolException
    {
        try
        {
            // Read as an unsigned 32-bit value into a long, so ids above Integer.MAX_VALUE stay
            // positive.
            channelId = in.readUInt32();
        }
        catch (IOException e)
        {
            throw new SshProtocolException("Invalid message data");
        }
    }
	
	
}

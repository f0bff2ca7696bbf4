package unnamed;

/**
 * Carries a message only. No cause is passed to ServiceException.
 */
public final class MessageException extends ServiceException
{
    /**
     * Construct a MessageException with a message.
     */
    public MessageException(final String msg)
    {
        super(msg);
    }
}

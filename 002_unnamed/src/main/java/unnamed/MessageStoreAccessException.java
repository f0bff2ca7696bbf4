package unnamed;

/**
 * Exception indicating difficulties with accessing the backend store.
 */
public final class MessageStoreAccessException
    extends MessageStoreException
{
    public MessageStoreAccessException(String msg)
    {
        // The message is passed unchanged to MessageStoreException, with no cause attached.
        super(msg);
    }

}

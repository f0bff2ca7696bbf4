package unnamed;

public final class MessageStoreFailureException
    extends MessageStoreException
{
    /**
     * Construct an exception describing a failure of the message store.
     * @param msg text message describing what happened.
     */
    public MessageStoreFailureException(String msg)
    {
        // The message is passed unchanged to MessageStoreException, with no cause attached.
        super(msg);
    }
}

/*
 * Signals that the message store has reached its end, with a fixed message.
 */
package unnamed;

public final class MessageStoreEofException
    extends MessageStoreException
{
    public MessageStoreEofException()
    {
        super("The message store has reached EOF");
    }
}

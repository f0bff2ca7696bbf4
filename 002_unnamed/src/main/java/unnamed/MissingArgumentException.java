package unnamed;

/**
 * An option that needs a value was given without one.
 */
public final class MissingArgumentException extends SftpProtocolException
{
    public MissingArgumentException(String message)
    {
        super(message);
    }
}

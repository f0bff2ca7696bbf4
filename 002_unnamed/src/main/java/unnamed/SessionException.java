/*
 * An exception type that carries only a message, passed unchanged to ServiceException.
 */
package unnamed;

public final class SessionException
        extends ServiceException
{
    public SessionException(String message)
    {
        super(message);
    }
}

package unnamed;

/**
 * An exception with a message and, optionally, its cause.
 */
public class BaseException extends Exception
{
    public BaseException()
    {
    }

    public BaseException(String message)
    {
        super(message);
    }

    public BaseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

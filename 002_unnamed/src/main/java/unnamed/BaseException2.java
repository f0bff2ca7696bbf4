package unnamed;

/**
 * An exception with a message.
 */
public class BaseException2 extends Exception
{
    public BaseException2()
    {
    }

    public BaseException2(String message)
    {
        super(message);
    }
}

package unnamed;

/**
 * A Check could not be tested.
 */
public class CheckFailure extends Exception
{
    public CheckFailure(String message)
    {
        super(message);
    }
}

package unnamed;

public final class ErrorCodeException
    extends Exception
{
    /**
     * Error code carried by this exception.
     */
    public int errorCode;

    public ErrorCodeException(int errorCodeIn)
    {
        // The exception message stays null, so errorCode is the only detail.
        this.errorCode = errorCodeIn;
    }
}

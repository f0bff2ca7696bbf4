package unnamed;

/**
 * A text could not be encrypted or decrypted, such as a password stored under another key.
 */
public class CryptoException extends Exception
{
    public CryptoException(String message)
    {
        super(message);
    }
}

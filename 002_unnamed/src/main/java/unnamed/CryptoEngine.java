package unnamed;

/**
 * Encrypts and decrypts texts, such as the passwords of saved sites, under one key.
 */
public interface CryptoEngine
{
    String encrypt(String text) throws CryptoException;

    String decrypt(String text) throws CryptoException;
}

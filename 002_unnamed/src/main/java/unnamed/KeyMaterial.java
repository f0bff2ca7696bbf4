package unnamed;

/**
 * General interface for retrieving keys.
 */
public interface KeyMaterial
{
    /**
     * Retrieves public key.
     * @return byte array containing the key material
     */
    byte[] getPublicKey();

    /**
     * Retrieves private key.
     * @return byte array containing the key material
     */
    byte[] getPrivateKey();
}

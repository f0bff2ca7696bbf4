package unnamed;

/**
 * Decides whether to trust the key an SSH server shows.
 */
public interface ConnectListener
{
    boolean verifyHost(String host, String keyType, byte[] key, String fingerprint);
}

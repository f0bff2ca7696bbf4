package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives keys from passphrases and salt using iterated MD5 digests.
 *
 */
public class KeyDeriver {
    static {
        "0123456789ABCDEF".toCharArray();
    }

    /**
     * Returns a DESede key of the given size, derived from the specified passphrase and salt.
     *
     * @param passphrase the passphrase.
     * @param Salt       the salt.
     * @param size       the desired key size in bytes; cannot be less than 1.
     *
     * @return a key.
     *
     * @throws NoSuchAlgorithmException if the local system does not support MD5.
     */
    public static SecretKey deriveKey(final String passphrase,
                                      final byte[] Salt,
                                      int size) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // First convert the passphrase to ASCII bytes
        byte[] pw;
        try {
            pw = passphrase.getBytes("US-ASCII");
        } catch (final UnsupportedEncodingException ex) {
            throw new Error("Mandatory US-ASCII character encoding is not supported by the VM");
        }

        // Use MD5 to compute the derived key.
        final MessageDigest d = MessageDigest.getInstance("MD5");
        final byte[] key = new byte[size];
        // Round the buffer up to a whole number of 16-byte digests
        int keyL = (size & ~0xF);
        if ((size & 0xF) > 0) {
            keyL += 0x10;
        }

        final byte[] A = new byte[keyL];
        byte[] Ai = null;
        for (int i = 0; i + 0x10 <= A.length; i += Ai.length) {
            d.update(pw,
                    0,
                    pw.length);
            d.update(Salt,
                    0,
                    Salt.length);
            Ai = d.digest();

            System.arraycopy(Ai,
                    0,
                    A,
                    i,
                    Ai.length);
            // The previous digest is prefixed to the next round
            d.update(Ai,
                    0,
                    Ai.length);
        }

        System.arraycopy(A,
                0,
                key,
                0,
                key.length);
        return new SecretKeySpec(key,
                "DESede");
    }
}

/*
 * Hands out one CryptoEngine per key text, made on first request and reused after that. An engine
 * derives its AES key and IV from the key text on its first encrypt or decrypt and keeps them.
 * Each call then runs a fresh CBC cipher and carries the bytes through UTF-8 and Base64.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gives the engine for a key: AES under a key derived from the key text with PBKDF2, and the
 * result in Base64. The same text under the same key always gives the same result, since the
 * default master key is itself derived by encrypting. A null key gives an engine that leaves
 * texts as they are.
 */
public class CryptoFactory
{
    private static final byte[] SALT = "site-passwords".getBytes(StandardCharsets.UTF_8);
    /**
     * Maps each key text to its engine, so the derived key is computed once per key text. The map
     * is only used inside the synchronized create.
     */
    private static Hashtable engines = new Hashtable();

    public static synchronized CryptoEngine create(String key)
    {
        // A null key gets a new pass-through engine on each call, and it is not cached.
        if (key == null)
        {
            return new CryptoEngine()
            {
                public String encrypt(String text)
                {
                    return text;
                }

                public String decrypt(String text)
                {
                    return text;
                }
            };
        }
        CryptoEngine engine = (CryptoEngine) engines.get(key);
        if (engine == null)
        {
            engine = new AesEngine(key);
            engines.put(key, engine);
        }
        return engine;
    }

    private static final class AesEngine implements CryptoEngine
    {
        private final String key;
        private SecretKeySpec secret;
        private IvParameterSpec iv;

        AesEngine(String key)
        {
            this.key = key;
        }

        private Cipher cipher(int mode) throws CryptoException
        {
            try
            {
                // PBKDF2 runs 1000 iterations to make 256 bits (32 bytes). The first 16 bytes
                // become the AES-128 key and the last 16 bytes the IV, so the same key text always
                // gives the same key and IV.
                if (secret == null)
                {
                    SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                    byte[] derived = factory.generateSecret(new PBEKeySpec(key.toCharArray(), SALT, 1000, 256)).getEncoded();
                    secret = new SecretKeySpec(Arrays.copyOfRange(derived, 0, 16), "AES");
                    iv = new IvParameterSpec(Arrays.copyOfRange(derived, 16, 32));
                }
                // A new Cipher is made for every operation, because a Cipher keeps state between
                // init and doFinal and must not be shared between calls.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(mode, secret, iv);
                return cipher;
            }
            catch (GeneralSecurityException e)
            {
                throw new CryptoException(e.getMessage());
            }
        }

        public String encrypt(String text) throws CryptoException
        {
            try
            {
                return Base64.getEncoder().encodeToString(
                        cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            catch (GeneralSecurityException e)
            {
                throw new CryptoException(e.getMessage());
            }
        }

        public String decrypt(String text) throws CryptoException
        {
            try
            {
                // Text that is not valid Base64 makes the decoder throw IllegalArgumentException.
                // That is reported separately from wrong-key or padding errors, which come through
                // GeneralSecurityException.
                return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)),
                        StandardCharsets.UTF_8);
            }
            catch (IllegalArgumentException e)
            {
                throw new CryptoException("Not an encrypted text");
            }
            catch (GeneralSecurityException e)
            {
                throw new CryptoException(e.getMessage());
            }
        }
    }
}

/*
 * Reads all of a key file's bytes from a stream and parses them once with JSch to learn the key
 * type and whether it is encrypted. The raw bytes stay in key and the accepted passphrase in
 * passphrase, so that a later JSch identity can be built from the same key. decrypt checks a
 * passphrase before storing it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

/**
 * A private key file (OpenSSH, PEM or PuTTY format), possibly protected by a passphrase.
 */
public class KeyFile
{
    public final byte[] key;
    public byte[] passphrase = null;
    private final KeyPair pair;

    private KeyFile(byte[] key) throws IOException
    {
        this.key = key;
        try
        {
            // Parsing happens here so that bytes which are not a private key fail when the file is
            // loaded, as an IOException.
            this.pair = KeyPair.load(new JSch(), key, null);
        }
        catch (JSchException e)
        {
            throw new IOException("Not a private key file: " + e.getMessage());
        }
    }

    public static KeyFile load(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream; the stream is not closed here.
        while ((n = in.read(buffer)) >= 0)
        {
            out.write(buffer, 0, n);
        }
        return new KeyFile(out.toByteArray());
    }

    public boolean isEncrypted()
    {
        return pair.isEncrypted();
    }

    /**
     * The key, opened with the passphrase; a wrong passphrase throws.
     */
    public KeyFile decrypt(String passphrase) throws ServiceException
    {
        // A null passphrase leaves both the key and the stored passphrase as they are and returns
        // the same object.
        if (passphrase != null)
        {
            if (!pair.decrypt(passphrase))
            {
                throw new ServiceException("The passphrase of the key file is not correct.");
            }
            // The passphrase is stored as bytes in the platform's default charset.
            this.passphrase = passphrase.getBytes();
        }
        return this;
    }

    public String toString()
    {
        return pair.getKeyTypeString() + " key";
    }
}

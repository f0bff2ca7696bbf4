/*
 * Before each login, every JSch identity is removed and only this key file's bytes and passphrase
 * are added, and the session is limited to public-key authentication. isRepeatable holds only once
 * a key file is set.
 */
package unnamed;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * Public-key login with the key of a key file.
 */
public class KeyFileAuthenticator extends BodyHolder
{
    public KeyFile keyPair;

    public void write2(JSch jsch, Session session) throws JSchException
    {
        jsch.removeAllIdentity();
        jsch.addIdentity(description, keyPair.key, null, keyPair.passphrase);
        session.setConfig("PreferredAuthentications", "publickey");
    }

    public boolean isRepeatable()
    {
        return keyPair != null;
    }
}

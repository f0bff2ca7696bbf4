/*
 * Configures a JSch session to log in by password and reports whether a password and description
 * are both set.
 */
package unnamed;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

/**
 * Password login.
 */
public class PasswordChanger extends BodyHolder
{
    public String password;

    public final void write2(JSch jsch, Session session) {
        session.setPassword(password);
        // Limiting the preferred methods to password keeps the session from trying other methods
        // first.
        session.setConfig("PreferredAuthentications", "password");
    }

    /**
     * Same condition that write2 needs.
     */
    public final boolean isRepeatable() {
        return super.description != null && password != null;
    }

    public PasswordChanger() {
        password = null;
    }
}

package unnamed;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * One way to log in to an SSH server, for the user named by description: it prepares the session
 * with its credentials and makes its method the one tried.
 */
public abstract class BodyHolder {
    public String description;

    public abstract void write2(JSch jsch, Session session)
            throws JSchException;

    public abstract boolean isRepeatable();
}

package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Closes a session away from the caller's thread. A close at once drops the connection without
 * waiting for the server to answer a QUIT.
 */
public class SessionCloser extends Thread
{
    private static Log log = LogFactory.getLog(SessionCloser.class);
    private final FtpSession session;
    private final boolean atOnce;

    public SessionCloser(FtpSession session, boolean atOnce)
    {
        this.session = session;
        this.atOnce = atOnce;
        setDaemon(true);
    }

    public void run()
    {
        if (atOnce && session.client != null)
        {
            try
            {
                session.client.refresh();
            }
            catch (Exception e)
            {
                log.warn(e);
            }
        }
        FtpSession.destroySession(session);
    }
}

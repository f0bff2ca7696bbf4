/*
 * Receives the completion callback of an SSL/TLS handshake and reports it to the session that
 * opened the connection. The site's protocol number picks the wording of the first message.
 */
package unnamed;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Log information when SSL/TSL negotiation is completed.
 *
 */
public class HandshakeLogger implements HandshakeCompletedListener {

    public static Log log = LogFactory.getLog(HandshakeLogger.class);

    public StatusListener client = null;
    public SiteProfile profile = null;


    public HandshakeLogger(StatusListener client, SiteProfile profile) {
        this.client = client;
        this.profile = profile;
    }

    /**
     * Messages reach the client only when it is a LoggingSession. Protocol 2 or 3 logs the SSL
     * line and protocol 4 the TSL line, while any other protocol or a null profile skips it. The
     * cipher suite line is written in every case, and the debug entry is always logged.
     */
    public void handshakeCompleted(HandshakeCompletedEvent e) {

        if ((client != null) && (client instanceof LoggingSession)) {
            LoggingSession listener = (LoggingSession) client;

            // Show appropriate handshake information.
            if (profile != null) {
                int protocol = profile.protocol;

                if (protocol == 2 || protocol == 3) {
                    listener.logMessage("SSL negotiation successful.");
                } else if (protocol == 4) {
                    listener.logMessage("TSL negotiation successful.");
                }
            }

            listener.logMessage("Encrypting session using cipher " + e.getCipherSuite());
        }

        log.debug("Hand shaked");
    }

}

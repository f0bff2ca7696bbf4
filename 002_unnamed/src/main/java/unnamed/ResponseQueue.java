package unnamed;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResponseQueue extends QueueBase {

    /** Logger instance. */
    public static Log log = LogFactory.getLog(ResponseQueue.class);

    /** Timeout in milliseconds when waiting for a response; 0 waits without limit. */
    public long timeoutMillis = 0;

    /**
     * Log the character encoding used by the control connection.
     * 
     * @param encoding The character encoding used by the control connection.
     */
    public final synchronized void logControlEncoding(String encoding) {
        log.debug("Using control encoding: " + encoding);
    }

    /**
     * Get a response packet with the given requestId from the queue, waiting until it is received from the server.
     * 
     * @param requestId Request Id of the response.
     * @return a response packet with the given requestId from the queue.
     * @throws InterruptedException if interrupted while waiting or the timeout expires.
     */
    public final synchronized SftpPacket waitForResponse(FileHandle requestId) throws InterruptedException {

        long startTime = System.currentTimeMillis();

        // Runs only while the connection state is 1. Any other state ends the wait with null
        // instead of an exception.
        while (((ConnectionState) connectionState).state == 1) {

            //
            // Search for a response with the requestId
            //
            if (packets.size() > 0) {
                Iterator iter = packets.iterator();
                while (iter.hasNext()) {
                    SftpPacket packet = (SftpPacket) iter.next();
                    if (packet instanceof ValueProvider) {
                        if (((ValueProvider) packet).getNode().equals(requestId)) {
                            // The method returns straight after the removal, so the iterator is
                            // never advanced over the changed collection.
                            packets.remove(packet);
                            return packet;
                        }
                    }
                }
            }
            long currentTime = System.currentTimeMillis();
            // The timeout is checked only between one-second waits, so it can overrun by up to
            // about a second. Expiry is reported as InterruptedException.
            if (timeoutMillis > 0 && currentTime - startTime > timeoutMillis) {
                String message = "Timeout expired waiting for server response, request id=" + requestId.intValue() + ")";
                log.error(message);
                throw new InterruptedException(message);
            }
            // Logged only during the first 500 ms, so a long wait doesn't repeat the line every
            // second.
            if (currentTime - startTime < 500) {
                log.debug("Waiting for new messages, request id=" + requestId.intValue());
            }

            wait(1000);

        }

        // The connection state changed before a matching response arrived
        return null;
    }
}

/*
 * InterruptedIOException for timeouts; the message-and-cause constructor attaches the cause
 * through ExceptionUtil, since only the message goes to super.
 */
package unnamed;

import java.io.InterruptedIOException;

public class TimeoutIOException
    extends InterruptedIOException {

    public TimeoutIOException() {
    }

    public TimeoutIOException(String message) {
        super(message);
    }

    public TimeoutIOException(String message, Throwable cause) {
        super(message);
        ExceptionUtil.attachCause(this, cause);
    }
}

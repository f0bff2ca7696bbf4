/*
 * Logs failed conditions and reported bugs to one commons-logging log; check throws after logging,
 * while bug only logs and lets the caller go on.
 */
package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Assertions
{
    private static Log LOG;
    
    static {
        Assertions.LOG = LogFactory.getLog(Assertions.class);
    }

    public static final void check(final boolean condition) {
        if (!condition) {
            Assertions.LOG.error("Assertion failed!");
            final AssertionFailure failure = new AssertionFailure();
            Assertions.LOG.error(failure);
            throw failure;
        }
    }

    public static void bug(final String s) {
        Assertions.LOG.error(new StringBuffer().append("BUG! ").append(s).toString());
        logBugTrace();
    }

    public static void logBugTrace() {
        // The new exception is never thrown; logging it records the caller's stack trace.
        Assertions.LOG.error(new Exception("BUG!"));
    }

}

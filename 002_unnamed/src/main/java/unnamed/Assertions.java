package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reports a state that the program should never reach: logged as an error with the stack that
 * led to it, and the program goes on.
 */
public class Assertions
{
    private static Log log = LogFactory.getLog(Assertions.class);

    public static void bug(String message)
    {
        log.error(message, new IllegalStateException(message));
    }
}

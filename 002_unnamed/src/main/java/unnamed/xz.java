/*
 * Builds a request whose method name, returned by a_15, is always "GET", on top of ed. Both
 * constructors call b(true); the uri form first hands the uri to ed and writes a trace entry.
 */
package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class xz extends ed {

    // ~ Static variables
    // ------------------------------------------------------------------------------------------

    private static final Log log;

    public static Class cachedClass;

    // ~ Constructors
    // ---------------------------------------------------------------------------------------------

    /**
     * No-arg constructor.
     */
    public xz() {
        b(true);
    }

    /**
     * Constructor specifying the target of the request.
     */
    public xz(String uri) {
        super(uri);
        // The final log is assigned in the static block, which runs before any constructor, so it
        // is ready here.
        log.trace("enter GetMethod(String)");
        b(true);
    }


    /**
     * Returns the HTTP method name.
     */
    public final String a_15() {
        return "GET";
    }



    static {
        Class clazz;
        if (cachedClass == null) {
            clazz = xz.class;
            cachedClass = clazz;
        }
        else {
            clazz = cachedClass;
        }
        log = LogFactory.getLog(clazz);
    }
    
}

package unnamed;

import java.awt.dnd.DnDConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The debug log of drag and drop in the site tree.
 */
public class DebugLog
{
    private static Log log = LogFactory.getLog(DebugLog.class);

    public static void log(String message)
    {
        log.debug(message);
    }

    /**
     * The name of a drag-and-drop action, such as "COPY" or "MOVE".
     */
    public static String actionToString(int action)
    {
        switch (action)
        {
        case DnDConstants.ACTION_NONE:
            return "NONE";
        case DnDConstants.ACTION_COPY:
            return "COPY";
        case DnDConstants.ACTION_MOVE:
            return "MOVE";
        case DnDConstants.ACTION_COPY_OR_MOVE:
            return "COPY_OR_MOVE";
        case DnDConstants.ACTION_LINK:
            return "LINK";
        default:
            return "UNKNOWN(" + action + ")";
        }
    }
}

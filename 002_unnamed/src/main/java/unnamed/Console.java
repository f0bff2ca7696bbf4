package unnamed;

import java.awt.Desktop;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hands a line to the user's desktop: a web address opens in the browser, through the desktop's
 * own browse action or the platform's open-URL command. Where neither can start a browser, the
 * line is written to the log.
 */
public class Console
{
    private static Log log = LogFactory.getLog(Console.class);

    public static void print(String line)
    {
        try
        {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            {
                Desktop.getDesktop().browse(new URI(line));
                return;
            }
            if (DesktopLauncher.openUrlCommand != null
                    && Utils.runCommand(Utils.replaceAll(DesktopLauncher.openUrlCommand, "%p", line), null, null))
            {
                return;
            }
        }
        catch (Exception e)
        {
            log.warn(e.getMessage());
        }
        log.info(line);
    }
}

package unnamed;

import javax.swing.JTextPane;

/**
 * Writes one site's log (or the program's, when it belongs to no site) into the log pane through
 * AppSettings.appendMessage: commands, replies coloured by the side that mode names, information
 * and errors. A view configured as disabled writes nothing; debug lines are written only when
 * the view is configured to show them.
 */
public class OutputPane implements LoggingSession
{
    public static final int UNDEFINED_MODE = 0;
    public static final int SOURCE = 1;
    public static final int TARGET = 2;

    /**
     * The site whose log this is; null for the program's own view.
     */
    public StateHandler target = null;
    public int mode = UNDEFINED_MODE;
    private final JTextPane pane;
    private boolean enabled = true;
    private boolean showDebug = false;

    public OutputPane(JTextPane pane)
    {
        this.pane = pane;
    }

    public void configure(boolean enabled, boolean showDebug)
    {
        this.enabled = enabled;
        this.showDebug = showDebug;
    }

    private void write(String text, int type)
    {
        if (enabled && pane != null)
        {
            AppSettings.getInstance().appendMessage(pane, text, type, mode, "");
        }
    }

    public void sendMessage(String command)
    {
        write(command, 1);
    }

    public void sendWarning(String reply)
    {
        write(reply, 2);
    }

    public void sendError(String error)
    {
        write(error, 5);
    }

    public void sendDebug(String info)
    {
        if (showDebug)
        {
            write(info, 3);
        }
    }

    public void showInfo(String info)
    {
        write(info, 3);
    }

    public void showMessage(String info)
    {
        write(info, 3);
    }

    public void printInfo(String info)
    {
        write(info, 3);
    }

    public void printMessage(String info)
    {
        write(info, 3);
    }

    public void writeLine(String info)
    {
        write(info, 3);
    }

    public void appendText(String info)
    {
        write(info, 3);
    }

    public void addMessage(String info)
    {
        write(info, 3);
    }

    public void logMessage(String info)
    {
        write(info, 3);
    }

    public void showWarning(String warning)
    {
        write(warning, 2);
    }

    public void printError(String error)
    {
        write(error, 5);
    }

    public void reportError(String error)
    {
        write(error, 5);
    }

    public void appendError(String error)
    {
        write(error, 5);
    }
}

package unnamed;

/**
 * The last command a session sent, the reply it got and the last error, as the log of the session
 * passes them on. name is the command's verb, such as "PWD".
 */
public class FtpCommand implements LoggingSession
{
    public String name = "";
    public String command = "";
    public String reply = "";
    public String message = "";

    public void sendMessage(String command)
    {
        this.command = command;
        int space = command.indexOf(' ');
        name = (space < 0 ? command : command.substring(0, space)).trim().toUpperCase();
    }

    public void sendWarning(String reply)
    {
        this.reply = reply;
    }

    public void sendError(String error)
    {
        message = error;
    }

    public void sendDebug(String info)
    {
    }
}

package unnamed;

/**
 * A sink for the log of a session: commands sent, replies and warnings, errors, and progress
 * lines. As a StatusListener it takes a protocol client's info, warning and error lines as
 * commands, replies and errors.
 */
public interface LoggingSession extends StatusListener
{
    void sendMessage(String command);

    void sendWarning(String reply);

    void sendError(String error);

    void sendDebug(String info);

    default void onInfo(String info)
    {
        sendMessage(info);
    }

    default void onWarning(String info)
    {
        sendWarning(info);
    }

    default void onError(String info)
    {
        sendError(info);
    }

    default void logMessage(String info)
    {
        sendDebug(info);
    }

    default void showInfo(String info)
    {
        sendDebug(info);
    }

    default void showError(String error)
    {
        sendError(error);
    }

    default void printInfo(String info)
    {
        showInfo(info);
    }

    default void printMessage(String info)
    {
        showInfo(info);
    }

    default void printError(String error)
    {
        showError(error);
    }
}

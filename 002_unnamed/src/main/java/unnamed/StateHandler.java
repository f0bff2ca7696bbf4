package unnamed;

/**
 * Lifecycle operations of a state handler.
 *
 */
public interface StateHandler {
    void reset();

    boolean isConnected();

    boolean isClosed();

    /**
     * Whether the site's log is shown.
     */
    boolean getLogOption();
}

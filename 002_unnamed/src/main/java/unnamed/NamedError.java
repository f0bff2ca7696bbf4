package unnamed;

/**
 * An error carrying a message.
 *
 */
public final class NamedError extends SftpProtocolException {
    /**
     * Creates the error.
     *
     * @param summary the message.
     */
    public NamedError(final String summary) {
        super(summary);
    }
}

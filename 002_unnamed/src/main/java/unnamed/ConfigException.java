package unnamed;

/**
 * <p>
 * Configuration related exception.
 */
public final class ConfigException extends AppException2 {

    /**
     * <p>
     * Empty constructor.
     */
    public ConfigException() {
        super();
    }

    /**
     * <p>
     * Constructor with error message as argument.
     * </p>
     *
     * @param msg
     *            - error message.
     */
    public ConfigException(String msg) {
        super(msg);
    }

}

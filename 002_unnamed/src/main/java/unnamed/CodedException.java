package unnamed;

/**
 * getMessage and getCause return null, since super is called without arguments.
 */
public final class CodedException extends Exception {
    // Neither the code nor the message is kept.
    public CodedException(int code, String message) {
    }
}

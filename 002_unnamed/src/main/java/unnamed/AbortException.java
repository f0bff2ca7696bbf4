/*
 * Unchecked exception with no message or cause; only the default constructor exists.
 */
package unnamed;

public final class AbortException extends RuntimeException {
    public AbortException() {
        super();
    }
}

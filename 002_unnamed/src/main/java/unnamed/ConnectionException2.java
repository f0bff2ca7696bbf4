/*
 * Application exception with no message or cause; only its type tells callers which failure
 * happened.
 */
package unnamed;

public final class ConnectionException2
    extends AppException {

    public ConnectionException2() {
    }
}

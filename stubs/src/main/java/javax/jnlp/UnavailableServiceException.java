/*
 * Stand-in for the Java Web Start exception that a service lookup throws when the service is
 * not there.
 */
package javax.jnlp;

public class UnavailableServiceException extends Exception {

    public UnavailableServiceException(String message) {
        super(message);
    }
}

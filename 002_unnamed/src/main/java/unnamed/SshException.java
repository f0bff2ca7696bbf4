/*
 * A checked exception that carries only a reason message, passed to the superclass.
 */
package unnamed;

public final class SshException extends Exception {
    public SshException(final String reason) {
        super(reason);
    }
}

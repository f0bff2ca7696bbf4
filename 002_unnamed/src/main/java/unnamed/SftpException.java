/*
 * Final SftpException with an optional message; it adds nothing to BaseException2.
 */
package unnamed;

public final class SftpException extends BaseException2 {
    public SftpException() {
       super();
    }

    public SftpException(String message) {
       super(message);
    }
}

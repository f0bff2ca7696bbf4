/*
 * An SftpProtocolException that carries only a message string.
 */
package unnamed;

public final class MessageException2 extends SftpProtocolException {
    public MessageException2(final String s) {
        super(s);
    }
}

/*
 * An exception type that carries only a message, passed unchanged to SftpProtocolException.
 */
package unnamed;

public final class ConnectionException
        extends SftpProtocolException
{

    public ConnectionException(String msg)
    {
        super(msg);
    }

}

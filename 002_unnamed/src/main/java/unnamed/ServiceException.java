package unnamed;

/**
 * A failure reported by a remote file service (FTP, SFTP, WebDAV, S3): a refused command, a lost
 * connection, an operation that the protocol does not support. It carries the message that the
 * panels and the queue show to the user.
 */
public class ServiceException extends Exception
{
    public ServiceException(String message)
    {
        super(message);
    }
}

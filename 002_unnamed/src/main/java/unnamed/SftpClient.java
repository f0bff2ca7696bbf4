package unnamed;

import java.io.IOException;

/**
 * What a listed SFTP entry asks of its channel: its attributes, and its removal.
 */
public interface SftpClient
{
    FileAttributes statEntry(FileEntry entry) throws IOException;

    void removeEntry(FileEntry entry) throws IOException;
}

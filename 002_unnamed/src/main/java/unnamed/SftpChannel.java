/*
 * Wraps a JSch SFTP channel behind the SftpClient calls, turning each SftpException into an
 * IOException that carries only its message. Listing and stat results are copied into
 * FileAttributes through attributes(). Uploads and downloads pass a Progress monitor that feeds a
 * TransferState and tells JSch to stop once the state is cancelled. After the transfer,
 * cancelled() turns that stop into a UserCanceledException. ASCII conversion wraps the upload
 * source or the download result in LineEndings.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

/**
 * The SFTP channel of a connection, on JSch. Transfers report their progress to a TransferState
 * and stop when it is cancelled; they resume from the size already there, or append. In ASCII
 * mode (transferType 1) line endings are converted: to lineEnding on upload, to the local one on
 * download.
 */
public class SftpChannel implements SftpClient
{
    /**
     * 2 is the default; only 1 is checked, and it turns on line-ending conversion in put and get.
     */
    public int transferType = 2;
    public String lineEnding = "\n";
    public int umask = -1;
    public StatusListener progressListener = null;
    private final ChannelSftp channel;

    /**
     * The channel is connected here with the given timeout, so an instance is usable as soon as it
     * exists; a failure is reported as a ServiceException.
     */
    public SftpChannel(Channel channel, int timeout) throws ServiceException
    {
        this.channel = (ChannelSftp) channel;
        try
        {
            this.channel.connect(timeout);
        }
        catch (JSchException e)
        {
            throw new ServiceException("The SFTP subsystem failed to start: " + e.getMessage());
        }
    }

    private static IOException failure(SftpException e)
    {
        return new IOException(e.getMessage());
    }

    public void setEncoding(String encoding) throws IOException
    {
        if (encoding != null)
        {
            try
            {
                channel.setFilenameEncoding(encoding);
            }
            catch (SftpException e)
            {
                throw failure(e);
            }
        }
    }

    /**
     * The timeout is the connection's, set when it was made.
     */
    public void setTimeout(long timeout)
    {
    }

    /**
     * JSch gives these fields as signed ints, so each is masked to its unsigned 32-bit value: a
     * time of -1 becomes 4294967295 rather than a negative number.
     */
    private static FileAttributes attributes(SftpATTRS attrs)
    {
        FileAttributes result = new FileAttributes();
        result.flags = attrs.getFlags();
        // The long size is passed through its decimal string.
        result.size = new UnsignedLong(String.valueOf(attrs.getSize()));
        result.uid = new FileHandle(attrs.getUId() & 0xFFFFFFFFL);
        result.gid = new FileHandle(attrs.getGId() & 0xFFFFFFFFL);
        result.permissions = new FileHandle(attrs.getPermissions() & 0xFFFFFFFFL);
        result.atime = new FileHandle(attrs.getATime() & 0xFFFFFFFFL);
        result.mtime = new FileHandle(attrs.getMTime() & 0xFFFFFFFFL);
        return result;
    }

    public FileAttributes getAttributes(String path) throws IOException
    {
        try
        {
            return attributes(channel.stat(path));
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    public FileAttributes statEntry(FileEntry entry) throws IOException
    {
        return getAttributes(entry.path);
    }

    public void removeEntry(FileEntry entry) throws IOException
    {
        remove(entry.path);
    }

    /**
     * The entries of the folder, "." and ".." included, each with the attributes the server lists.
     */
    public List listEntries(String path) throws IOException
    {
        try
        {
            Vector listed = channel.ls(path);
            List entries = new ArrayList();
            // Joins with exactly one slash: "/home" and "/home/" both give "/home/name".
            String folder = path.endsWith("/") ? path : path + "/";
            for (int i = 0; i < listed.size(); i++)
            {
                ChannelSftp.LsEntry item = (ChannelSftp.LsEntry) listed.get(i);
                FileEntry entry = new FileEntry(folder + item.getFilename(), attributes(item.getAttrs()));
                entry.client = this;
                entries.add(entry);
            }
            return entries;
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    public String canonicalize(String path) throws IOException
    {
        try
        {
            // An empty path is resolved as ".", the channel's current folder.
            return channel.realpath(path.length() == 0 ? "." : path);
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    public String resolveLink(String path) throws IOException
    {
        try
        {
            return channel.readlink(path);
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    /**
     * Removes a file, or an empty folder.
     */
    public void remove(String path) throws IOException
    {
        try
        {
            // lstat describes a symbolic link itself rather than its target, so a link to a folder
            // is removed with rm.
            if (channel.lstat(path).isDir())
            {
                channel.rmdir(path);
            }
            else
            {
                channel.rm(path);
            }
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    public void mkdir(String path) throws IOException
    {
        try
        {
            channel.mkdir(path);
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    public void cd(String path) throws IOException
    {
        try
        {
            channel.cd(path);
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    public void rename(String from, String to) throws IOException
    {
        try
        {
            channel.rename(from, to);
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    public String pwd() throws IOException
    {
        try
        {
            return channel.pwd();
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    public void chmod(int permissions, String path) throws IOException
    {
        try
        {
            channel.chmod(permissions, path);
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
    }

    /**
     * Uploads the stream to the path; appended or resumed, only the part past the size the file
     * has there is sent.
     */
    public void put(InputStream in, String path, TransferState state, boolean append, boolean resume)
            throws IOException, UserCanceledException
    {
        // Local text uses the platform separator, which is rewritten into lineEnding before it is
        // sent.
        if (transferType == 1)
        {
            in = new LineEndings(in, System.getProperty("line.separator"), lineEnding);
        }
        // Both append and resume use JSch's RESUME mode, which starts writing at the remote file's
        // current size.
        int mode = append || resume ? ChannelSftp.RESUME : ChannelSftp.OVERWRITE;
        try
        {
            channel.put(in, path, new Progress(state), mode);
        }
        catch (SftpException e)
        {
            // Checked first so that a transfer stopped by a cancel is reported as a cancel rather
            // than as the SFTP error.
            cancelled(state);
            throw failure(e);
        }
        finally
        {
            // The caller's stream is closed here on every path, together with any LineEndings
            // wrapper.
            in.close();
        }
        // Turns a cancel during a transfer that returned normally into a UserCanceledException.
        cancelled(state);
    }

    /**
     * Downloads the path into the local file, resumed from the size the local file has.
     */
    public void get(String path, String localPath, TransferState state, boolean resume)
            throws IOException, UserCanceledException
    {
        File local = new File(localPath);
        // With resume and a local file of 1000 bytes, the download asks the server for the data
        // from byte 1000 and appends it; otherwise it starts at 0 and overwrites.
        long offset = resume && local.exists() ? local.length() : 0;
        OutputStream out = new FileOutputStream(local, offset > 0);
        try
        {
            InputStream in = channel.get(path, new Progress(state), offset);
            if (transferType == 1)
            {
                in = new LineEndings(in, lineEnding, System.getProperty("line.separator"));
            }
            byte[] buffer = new byte[32768];
            int n;
            // Cancellation is checked after each read, so the block just read is not written once
            // the state is cancelled.
            while ((n = in.read(buffer)) >= 0 && !state.isCancelled())
            {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        catch (SftpException e)
        {
            throw failure(e);
        }
        finally
        {
            out.close();
        }
        // Raises the cancel only after the local file has been closed, so the part written so far
        // stays for a later resume.
        cancelled(state);
    }

    /**
     * A null state means there is no cancel to report.
     */
    private static void cancelled(TransferState state) throws UserCanceledException
    {
        if (state != null && state.isCancelled())
        {
            throw new UserCanceledException();
        }
    }

    public void close()
    {
        channel.disconnect();
    }

    /**
     * Hands JSch's byte counts to the transfer state, and stops the transfer when it is cancelled.
     */
    private static final class Progress implements SftpProgressMonitor
    {
        private final TransferState state;

        Progress(TransferState state)
        {
            this.state = state;
        }

        /**
         * JSch calls init at the start of a transfer and end when it stops, bracketing the count
         * calls.
         */
        public void init(int op, String src, String dest, long max)
        {
            state.start();
        }

        public boolean count(long bytes)
        {
            // Each call's count is cast to int; returning false asks JSch to stop the transfer.
            state.addProgress((int) bytes);
            return !state.isCancelled();
        }

        public void end()
        {
            state.finish();
        }
    }

    /**
     * Reads a text with its line endings changed from one form to another.
     */
    static final class LineEndings extends FilterInputStream
    {
        /**
         * The endings are encoded with the platform's default charset.
         */
        private final byte[] from;
        private final byte[] to;
        /**
         * pending holds a converted block and next the position of the next byte to hand out; next
         * at or past the end means a new block must be read.
         */
        private byte[] pending = new byte[0];
        private int next = 0;

        LineEndings(InputStream in, String from, String to)
        {
            super(in);
            this.from = from.getBytes();
            this.to = to.getBytes();
        }

        public int read() throws IOException
        {
            // A loop rather than one fill, since a converted block can come out empty when the
            // replacement is empty.
            while (next >= pending.length)
            {
                if (!fill())
                {
                    return -1;
                }
            }
            return pending[next++] & 0xFF;
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            int count = 0;
            while (count < len)
            {
                // After the first byte only buffered bytes are taken, so a bulk read returns what
                // is left in pending without waiting on the stream: with 3 bytes pending and len
                // 10, it returns 3.
                int c = count == 0 || next < pending.length ? read() : -1;
                if (c < 0)
                {
                    break;
                }
                b[off + count++] = (byte) c;
            }
            // Returns -1 only at the end of the stream when room was asked for; a len of 0 gives
            // 0.
            return count == 0 && len > 0 ? -1 : count;
        }

        /**
         * Takes the next block and replaces the line endings in it; an ending split between blocks
         * is completed from the stream first.
         */
        private boolean fill() throws IOException
        {
            byte[] block = new byte[8192];
            int n = in.read(block);
            if (n < 0)
            {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < n; i++)
            {
                // matched counts how many bytes from position i agree with the start of from,
                // stopping at the block's end.
                int matched = 0;
                while (matched < from.length && i + matched < n && block[i + matched] == from[matched])
                {
                    matched++;
                }
                // A whole ending is replaced and skipped: with from "\r\n" and to "\n", the block
                // "a\r\nb" gives "a\nb".
                if (matched == from.length)
                {
                    out.write(to, 0, to.length);
                    i += from.length - 1;
                }
                else if (i + matched == n && matched > 0)
                {
                    // The block ends inside a possible ending, so one more byte is read from the
                    // stream to see whether it completes it.
                    int c = in.read();
                    // Only an ending missing exactly its last byte is completed: a block ending in
                    // "\r" followed by "\n" on the stream writes to.
                    if (c >= 0 && matched < from.length && (byte) c == from[matched] && matched + 1 == from.length)
                    {
                        out.write(to, 0, to.length);
                        break;
                    }
                    // Otherwise the rest of the block and the extra byte are written unchanged,
                    // and the block ends here since that byte is already consumed.
                    out.write(block, i, n - i);
                    if (c >= 0)
                    {
                        out.write(c);
                    }
                    break;
                }
                else
                {
                    out.write(block[i]);
                }
            }
            // The converted block replaces whatever was pending, which read() allows only once
            // that is used up.
            pending = out.toByteArray();
            next = 0;
            return true;
        }
    }
}

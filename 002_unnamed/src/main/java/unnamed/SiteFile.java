package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A file the panels and the queue work on. This class is a plain local file over java.io.File;
 * FtpFile (an entry on a remote site) and LocalFileNode (a local file that may lie inside an
 * archive) extend it. A remote file belongs to a site; a local file belongs to none.
 */
public class SiteFile
{
    public static Log log = LogFactory.getLog(SiteFile.class);

    /**
     * The file is a node that may lie inside an archive (a LocalFileNode).
     */
    public boolean referenceOnly = false;
    /**
     * The file lies on a remote site (an FtpFile).
     */
    public boolean remote = false;
    public String path = null;
    /**
     * Hears each file that a delete, rename or search walks over, and may cancel the walk.
     */
    public PacketHandler progressListener = null;
    /**
     * 0 unknown, 1 file, 2 directory, 3 link.
     */
    public short kind = 0;
    public long cachedLength = 0;
    public ServerProfile site = null;
    private File file = null;
    private long markedTime = 0;

    protected SiteFile()
    {
    }

    private SiteFile(File file)
    {
        this.file = file.getAbsoluteFile();
        this.path = this.file.getPath();
    }

    public static SiteFile fromFile(File file)
    {
        return file == null ? null : new SiteFile(file);
    }

    public static SiteFile fromPath(String path)
    {
        return path == null ? null : new SiteFile(new File(path));
    }

    /**
     * A local path, a "file:" URL or a site URL such as "ftp://user@host/dir"; null for a null or
     * empty text, or a URL that cannot be read.
     */
    public static SiteFile parse(String text)
    {
        if (text == null || text.trim().length() == 0)
        {
            return null;
        }
        if (isFileUrl(text))
        {
            try
            {
                return fromFile(new File(new URI(text)));
            }
            catch (Exception e)
            {
                log.warn(e.getMessage());
                return null;
            }
        }
        if (isUrl(text))
        {
            return FtpFile.fromUrl(text);
        }
        if (text.equals("~") || text.startsWith("~/"))
        {
            text = FileUtils.getHomeDirectory() + text.substring(1);
        }
        return fromPath(text);
    }

    /**
     * The entry of the given name in the parent folder, or the file that an absolute name denotes;
     * of the parent's kind.
     */
    public static SiteFile resolveChild(SiteFile parent, String name)
    {
        if (parent instanceof FtpFile)
        {
            return FtpFile.resolve((FtpFile) parent, name);
        }
        if (parent instanceof LocalFileNode)
        {
            return LocalFileNode.resolveChild((LocalFileNode) parent, name, false);
        }
        if (FileUtils.isAbsolutePath(name))
        {
            return parse(name);
        }
        return fromFile(new File(parent.getLocalFile(), name));
    }

    /**
     * A URL of a site: a scheme other than "file" followed by "://".
     */
    public static boolean isUrl(String text)
    {
        int index = text.indexOf("://");
        return index > 0 && !isFileUrl(text) && text.substring(0, index).matches("[A-Za-z][A-Za-z0-9+.-]*");
    }

    public static boolean isFileUrl(String text)
    {
        return text.toLowerCase().startsWith("file:");
    }

    /**
     * Folds "." and ".." and doubled separators out of an absolute path: "/a/./b/../c//d" gives
     * "/a/c/d". A ".." above the root gives null.
     */
    public static String normalize(String path, String separator)
    {
        if (path == null)
        {
            return null;
        }
        char sep = separator.charAt(0);
        path = path.replace(sep == '/' ? '\\' : '/', sep);
        String prefix = "";
        int start = 0;
        int colon = path.indexOf(':');
        if (colon > 0 && colon < path.indexOf(sep) && !isUrl(path))
        {
            prefix = path.substring(0, colon + 1);
            start = colon + 1;
        }
        String[] parts = path.substring(start).split(java.util.regex.Pattern.quote(separator));
        java.util.LinkedList kept = new java.util.LinkedList();
        for (int i = 0; i < parts.length; i++)
        {
            if (parts[i].length() == 0 || parts[i].equals("."))
            {
                continue;
            }
            if (parts[i].equals(".."))
            {
                if (kept.isEmpty())
                {
                    return null;
                }
                kept.removeLast();
            }
            else
            {
                kept.add(parts[i]);
            }
        }
        StringBuffer result = new StringBuffer(prefix);
        for (java.util.Iterator i = kept.iterator(); i.hasNext();)
        {
            result.append(sep).append(i.next());
        }
        return kept.isEmpty() ? prefix + sep : result.toString();
    }

    public static String joinWith(String parent, String child, char separator)
    {
        if (parent == null || parent.length() == 0)
        {
            return child;
        }
        return parent.charAt(parent.length() - 1) == separator ? parent + child : parent + separator + child;
    }

    /**
     * The mode bits of a permission text such as "rwxr-x---" (0750); a leading type letter, as in
     * "drwxr-x---", is skipped.
     */
    public static int parsePermissions(String text)
    {
        if (text == null)
        {
            return 0;
        }
        if (text.length() == 10)
        {
            text = text.substring(1);
        }
        int mode = 0;
        for (int i = 0; i < 9 && i < text.length(); i++)
        {
            mode <<= 1;
            if (text.charAt(i) != '-')
            {
                mode |= 1;
            }
        }
        return mode;
    }

    public File getLocalFile()
    {
        return file != null ? file : new File(getPath());
    }

    public boolean isLocal()
    {
        return !remote;
    }

    /**
     * The site the file is on; a local file is on the local computer's site.
     */
    public ServerProfile getSite()
    {
        return site == null && !remote ? SystemInfo.getInstance() : site;
    }

    public String getName2()
    {
        return getLocalFile().getName();
    }

    public String getName()
    {
        return getName2();
    }

    public String getPath()
    {
        return path;
    }

    public String getAbsolutePath()
    {
        return getLocalFile().getAbsolutePath();
    }

    public String getCanonicalPath() throws IOException
    {
        return getLocalFile().getCanonicalPath();
    }

    /**
     * The path as the file was named.
     */
    public String getRelativePath() throws IOException
    {
        return getPath();
    }

    public SiteFile getParent()
    {
        File parent = getLocalFile().getParentFile();
        return parent == null ? null : fromFile(parent);
    }

    public String getParentPath()
    {
        SiteFile parent = getParent();
        return parent == null ? null : parent.getPath();
    }

    public SiteFile getRoot2()
    {
        File root = getLocalFile().getAbsoluteFile();
        while (root.getParentFile() != null)
        {
            root = root.getParentFile();
        }
        return fromFile(root);
    }

    public String getSeparator()
    {
        return File.separator;
    }

    public char getSeparatorChar()
    {
        return File.separatorChar;
    }

    public boolean isDirectory()
    {
        return getLocalFile().isDirectory();
    }

    public boolean isFile()
    {
        return getLocalFile().isFile();
    }

    public boolean isLink()
    {
        return Files.isSymbolicLink(getLocalFile().toPath());
    }

    public boolean isHidden()
    {
        return getLocalFile().isHidden();
    }

    public boolean exists2()
    {
        return getLocalFile().exists();
    }

    public boolean canWrite()
    {
        return getLocalFile().canWrite();
    }

    public long fetchLength()
    {
        return getLocalFile().length();
    }

    public Date getLastModified()
    {
        return new Date(getLocalFile().lastModified());
    }

    public boolean setLastModified(Date time)
    {
        return getLocalFile().setLastModified(time.getTime());
    }

    /**
     * The permissions as "rwxr-x---", or null where the file system keeps none.
     */
    public String getUnixPermissions()
    {
        try
        {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(getLocalFile().toPath()));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public boolean setPermissions(int mode)
    {
        PosixFilePermission[] bits = { PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE,
                PosixFilePermission.OTHERS_READ, PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE,
                PosixFilePermission.GROUP_READ, PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE,
                PosixFilePermission.OWNER_READ };
        Set permissions = new HashSet();
        for (int i = 0; i < bits.length; i++)
        {
            if ((mode & (1 << i)) != 0)
            {
                permissions.add(bits[i]);
            }
        }
        try
        {
            Files.setPosixFilePermissions(getLocalFile().toPath(), permissions);
            return true;
        }
        catch (Exception e)
        {
            log.warn(e.getMessage());
            return false;
        }
    }

    /**
     * Changes the mode, given in octal such as "755", of the file and, with recurse, of all it
     * holds.
     */
    public boolean writeString(String mode, boolean recurse) throws UserCanceledException
    {
        boolean done = true;
        if (recurse && isDirectory())
        {
            SiteFile[] children = listFiles();
            for (int i = 0; i < children.length; i++)
            {
                if (progressListener != null)
                {
                    progressListener.handle(children[i]);
                }
                children[i].progressListener = progressListener;
                done &= children[i].writeString(mode, true);
            }
        }
        return setPermissions(Integer.parseInt(mode, 8)) && done;
    }

    public String[] list()
    {
        return getLocalFile().list();
    }

    /**
     * A folder that cannot be read gives an empty array.
     */
    public SiteFile[] listFiles()
    {
        return toSiteFiles(getLocalFile().listFiles());
    }

    public SiteFile[] listFilteredFiles(FilenameFilter filter)
    {
        return toSiteFiles(getLocalFile().listFiles(filter));
    }

    public SiteFile[] listTree(boolean forceRefresh, boolean useSession)
    {
        return listFiles();
    }

    private static SiteFile[] toSiteFiles(File[] files)
    {
        if (files == null)
        {
            return new SiteFile[0];
        }
        SiteFile[] result = new SiteFile[files.length];
        for (int i = 0; i < files.length; i++)
        {
            result[i] = fromFile(files[i]);
        }
        return result;
    }

    /**
     * A local folder can always be entered when it exists.
     */
    public boolean changeDirectory(String path)
    {
        return new File(path).isDirectory();
    }

    public boolean renameTo(SiteFile dest) throws UserCanceledException
    {
        return dest.isLocal() && !dest.referenceOnly && getLocalFile().renameTo(dest.getLocalFile());
    }

    /**
     * Deletes the file, and first all that a folder holds, depth first. The first failure stops
     * the walk. Each result is reported to a ProgressDialog listener.
     */
    public boolean deleteAll() throws UserCanceledException
    {
        if (isDirectory() && !isLink())
        {
            SiteFile[] children = listFiles();
            for (int i = 0; i < children.length; i++)
            {
                if (progressListener != null)
                {
                    progressListener.handle(children[i]);
                }
                children[i].progressListener = progressListener;
                if (!children[i].deleteAll())
                {
                    return false;
                }
            }
        }
        boolean deleted = getLocalFile().delete();
        if (progressListener instanceof ProgressDialog)
        {
            ((ProgressDialog) progressListener).addMessage(resources.bundle.StringUtil.tran(deleted ? "ok" : "Error")
                    + " " + getPath());
        }
        return deleted;
    }

    /**
     * Creates the folder that this file denotes; the name is not used.
     */
    public boolean createDirectory(String name)
    {
        return getLocalFile().mkdir();
    }

    public boolean mkdirs()
    {
        return getLocalFile().mkdirs();
    }

    public boolean createNewFile() throws IOException
    {
        return getLocalFile().createNewFile();
    }

    public InputStream openInputStream() throws FileNotFoundException
    {
        return new FileInputStream(getLocalFile());
    }

    public OutputStream openOutputStream() throws FileNotFoundException
    {
        return new FileOutputStream(getLocalFile());
    }

    public OutputStream openOutputStream(boolean append) throws FileNotFoundException
    {
        return new FileOutputStream(getLocalFile(), append);
    }

    /**
     * What an upload reads from: the local file.
     */
    public InputStream getSource() throws FileNotFoundException
    {
        return openInputStream();
    }

    public String toUri(boolean includeAuth, boolean fullUri)
    {
        return getLocalFile().toURI().toString();
    }

    /**
     * Walks the file and, while the depth stays below the matcher's limit, what a folder holds;
     * the files that match are added to the list, this one after its children.
     */
    public boolean walkTree(MessageListModel found, int depth, FileMatcher matcher) throws UserCanceledException
    {
        if (matcher.recursive && ++depth < matcher.timeMode && isDirectory())
        {
            SiteFile[] children = listFiles();
            for (int i = 0; i < children.length; i++)
            {
                if (progressListener != null)
                {
                    progressListener.handle(this);
                }
                children[i].progressListener = progressListener;
                children[i].walkTree(found, depth, matcher);
            }
        }
        if (matcher.matches2(this))
        {
            found.addMessage(this);
            return true;
        }
        return false;
    }

    public void setPathIfEmpty(String path)
    {
        if (this.path == null || this.path.length() == 0)
        {
            this.path = path;
        }
    }

    /**
     * Reads the site and the path from a URL; a URL without a scheme is taken as the given one.
     * False when the URL cannot be read.
     */
    public boolean resolveSite(String url, String scheme)
    {
        try
        {
            SiteProfile profile = (SiteProfile) site;
            profile.setUrl(url.indexOf("//") < 0 ? scheme + url : url);
            setPathIfEmpty(profile.path2 == null || profile.path2.length() == 0 ? "/" : profile.path2);
            return true;
        }
        catch (java.net.MalformedURLException e)
        {
            return false;
        }
    }

    /**
     * Remembers the file's modification time, so that hasChanged tells whether it was written
     * since.
     */
    public void op()
    {
        markedTime = getLastModified().getTime();
    }

    public boolean hasChanged()
    {
        return getLastModified().getTime() != markedTime;
    }

    public boolean equals(Object other)
    {
        if (other == null || other.getClass() != getClass())
        {
            return false;
        }
        SiteFile that = (SiteFile) other;
        String path = getPath();
        if (path == null)
        {
            throw new AbortException();
        }
        return path.equals(that.getPath()) && (site == null ? that.site == null : site.equals(that.site));
    }

    public int hashCode()
    {
        String path = getPath();
        if (path == null)
        {
            throw new AbortException();
        }
        return path.hashCode();
    }

    public String toString()
    {
        return getPath();
    }
}

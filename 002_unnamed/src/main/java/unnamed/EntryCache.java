package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The cache of remote directory listings, shared by all sessions. A listing is kept under the
 * host, user and port of its site and the directory's path; removing a host drops all of its
 * listings. Beside the listings it keeps the checksums that the checksum files (*.sfv: "name CRC"
 * lines, ";" for comments) of a directory record for its files.
 */
public class EntryCache
{
    private static Log log = LogFactory.getLog(EntryCache.class);
    private static EntryCache instance = new EntryCache();
    private Hashtable listings = new Hashtable();
    private Hashtable checksums = new Hashtable();

    public static EntryCache getInstance()
    {
        return instance;
    }

    private static String hostOf(SiteFile file)
    {
        return file.getSite() == null ? "" : file.getSite().getHost();
    }

    private static String keyOf(SiteFile directory)
    {
        ServerProfile site = directory.getSite();
        return hostOf(directory) + "\n" + (site == null ? "" : site.getUserName() + ":" + site.getPort()) + "\n"
                + directory.getAbsolutePath();
    }

    public synchronized SiteFile[] getCached(SiteFile directory)
    {
        return (SiteFile[]) listings.get(keyOf(directory));
    }

    public synchronized void store(SiteFile directory, SiteFile[] files)
    {
        listings.put(keyOf(directory), files);
    }

    public synchronized void remove(SiteFile directory)
    {
        if (directory != null)
        {
            listings.remove(keyOf(directory));
            checksums.remove(keyOf(directory));
        }
    }

    /**
     * Drops every listing and checksum kept for the host.
     */
    public synchronized void remove(String host)
    {
        String prefix = host + "\n";
        for (Iterator i = listings.keySet().iterator(); i.hasNext();)
        {
            if (((String) i.next()).startsWith(prefix)) i.remove();
        }
        for (Iterator i = checksums.keySet().iterator(); i.hasNext();)
        {
            if (((String) i.next()).startsWith(prefix)) i.remove();
        }
    }

    public synchronized void clear()
    {
        listings.clear();
        checksums.clear();
    }

    /**
     * Reads the checksum files of the directory, replacing what was read from it before.
     */
    public void add(SiteFile directory) throws IOException
    {
        Hashtable found = new Hashtable();
        SiteFile[] files = directory.listTree(false, true);
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isDirectory() || !files[i].getName2().toLowerCase().endsWith(".sfv")) continue;
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(files[i].openInputStream(),
                    GlobalOptions.getInstance().viewEncoding));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim();
                    int index = line.lastIndexOf(' ');
                    if (line.startsWith(";") || index <= 0) continue;
                    found.put(line.substring(0, index), line.substring(index + 1));
                }
            }
            finally
            {
                reader.close();
            }
        }
        log.debug(found.size() + " checksums read in " + directory.getAbsolutePath());
        synchronized (this)
        {
            checksums.put(keyOf(directory), found);
        }
    }

    /**
     * The checksum that the file's directory records for it, or null.
     */
    public synchronized String lookupChecksum(SiteFile file)
    {
        SiteFile directory = file.getParent();
        Hashtable found = directory == null ? null : (Hashtable) checksums.get(keyOf(directory));
        return found == null ? null : (String) found.get(file.getName2());
    }
}

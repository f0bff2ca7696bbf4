/*
 * Maps file extensions to MIME types from a fixed table, built once into a hashtable by a lazily
 * created shared instance. lookup reads that table with the text after a file name's last dot,
 * lowercased, while getExtensions lists the table's extensions in table order.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The MIME types of common file extensions, which choose the icons of files.
 */
public class MimeTypes
{
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static MimeTypes instance = null;
    private static final String[][] TYPES = {
        { "txt", "text/plain" }, { "log", "text/plain" }, { "csv", "text/csv" }, { "htm", "text/html" },
        { "html", "text/html" }, { "css", "text/css" }, { "xml", "text/xml" }, { "java", "text/x-java" },
        { "c", "text/x-c" }, { "h", "text/x-c" }, { "js", "application/javascript" },
        { "pdf", "application/pdf" }, { "zip", "application/zip" }, { "jar", "application/java-archive" },
        { "gz", "application/x-gzip" }, { "tar", "application/x-tar" }, { "doc", "application/msword" },
        { "xls", "application/vnd.ms-excel" }, { "ppt", "application/vnd.ms-powerpoint" },
        { "exe", "application/octet-stream" }, { "gif", "image/gif" }, { "jpg", "image/jpeg" },
        { "jpeg", "image/jpeg" }, { "png", "image/png" }, { "bmp", "image/bmp" }, { "ico", "image/x-icon" },
        { "svg", "image/svg+xml" }, { "mp3", "audio/mpeg" }, { "wav", "audio/x-wav" }, { "ogg", "audio/ogg" },
        { "mp4", "video/mp4" }, { "avi", "video/x-msvideo" }, { "mov", "video/quicktime" }
    };
    private Hashtable byExtension = new Hashtable();

    private MimeTypes()
    {
        // Each row is an extension, then its type; a later row with the same extension would
        // replace an earlier one.
        for (int i = 0; i < TYPES.length; i++)
        {
            byExtension.put(TYPES[i][0], TYPES[i][1]);
        }
    }

    /**
     * Synchronized, so two threads calling first at once don't build two instances.
     */
    public static synchronized MimeTypes getInstance()
    {
        if (instance == null)
        {
            instance = new MimeTypes();
        }
        return instance;
    }

    public String[] getExtensions()
    {
        String[] extensions = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++)
        {
            extensions[i] = TYPES[i][0];
        }
        return extensions;
    }

    /**
     * The MIME type of a file name by its extension, in any case; null when it is not known.
     */
    public String lookup(String fileName)
    {
        // "archive.tar.gz" gives "gz" and so "application/x-gzip", and "Report.PDF" gives
        // "application/pdf"; a name with no dot returns null.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? null : (String) byExtension.get(fileName.substring(dot + 1).toLowerCase());
    }
}

/*
 * Keeps a properties file, assoc.prop in the config directory, that maps file extensions to lists
 * of FileAction entries and also holds skip, ASCII and priority extension lists and two regex
 * lists (sfp and sdp) that are matched against whole path names. load reads the file, groups the
 * "ext.<ext>.<index>.<field>" keys into one FileAction per index, and sends every other known key
 * prefix into its list. save rebuilds the properties from memory and writes them back. The
 * extension lists live in static PatternLists fields, and the regex lists and their
 * compiled-pattern caches are static too, so every instance shares them. A single instance is
 * created lazily by getInstance.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileAssociations
{
    private static Log log = LogFactory.getLog(FileAssociations.class);
    /**
     * Built once by getAssociationFile and reused after that; createInstance, load and save all
     * read and write through it.
     */
    public static SiteFile associationFile = null;
    /**
     * Replaced on every createInstance call, so callers that held the old instance keep their
     * stale data.
     */
    public static FileAssociations instance = null;

    /**
     * Raw regex sources; load and the setters replace the whole list object, and the getters hand
     * back that same object rather than a copy.
     */
    private static List sfpPatterns = Collections.synchronizedList(new ArrayList());
    private static List sdpPatterns = Collections.synchronizedList(new ArrayList());
    /**
     * Compiled Patterns keyed by source string; nothing removes entries, so patterns dropped from
     * the list stay cached.
     */
    private static Hashtable sfpPatternCache = new Hashtable();
    private static Hashtable sdpPatternCache = new Hashtable();

    /**
     * Filled by load; save swaps in a new object before writing.
     */
    public Properties properties = new Properties();
    public Hashtable extensionAssociations = new Hashtable();

    // store extension -> Vector(FileAction)

    public final Vector getOrCreateAssociations(String extension)
    {
        Vector v;

        // A new list starts with one action of type 2 whose label, command and arguments are all
        // null.
        v = (Vector)extensionAssociations.get(extension);

        if (v == null)
        {
            v = new Vector();

            v.add(new FileAction(null, null, null, 2));

            extensionAssociations.put(extension, v);
        }

        // Lists loaded from the file may have no type-2 action, so one is appended at the end when
        // missing; a list that already has one is left unchanged.
        boolean found = false;

        for (Iterator iter = v.iterator(); iter.hasNext();)
        {
            if (((FileAction)iter.next()).actionType == 2)
            {
                found = true;

                break;
            }
        }

        if (!found)
        {
            v.add(new FileAction(null, null, null, 2));
        }

        return v;
    }

    /**
     * Reads whichever skip list is current; setSkipList and load install a new PatternLists object
     * rather than editing the old one.
     */
    public static boolean isSkipped(String ext)
    {
        return PatternLists.skipPatterns.matches(ext);
    }

    public static boolean isAscii(String ext)
    {
        return PatternLists.asciiPatterns.matches(ext);
    }

    public static boolean matchesSfp(String pathName)
    {
        // The first full match wins: matches() needs the whole path to fit, so ".*\\.tmp" matches
        // "a/b.tmp" but "tmp" does not. Null and empty entries are skipped. A bad regex throws
        // PatternSyntaxException the first time this loop reaches it.
        for (int x = 0; x < sfpPatterns.size(); x++)
        {
            String pattern = (String)sfpPatterns.get(x);

            if (pattern != null && !pattern.equals(""))
            {
                Pattern sfpPattern = (Pattern)sfpPatternCache.get(pattern);

                if (sfpPattern == null)
                {
                    // CANON_EQ makes canonically equivalent Unicode forms match each other.
                    // Compiled patterns are cached so each source string is compiled only once.
                    sfpPattern = Pattern.compile(pattern, Pattern.CANON_EQ);
                    sfpPatternCache.put(pattern, sfpPattern);
                }

                Matcher matcher = sfpPattern.matcher(pathName);

                if (matcher.matches())
                {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean matchesSdp(String pathName)
    {
        // Same search as matchesSfp, but over the sdp list with its own cache.
        for (int x = 0; x < sdpPatterns.size(); x++)
        {
            String pattern = (String)sdpPatterns.get(x);

            if (pattern != null && !pattern.equals(""))
            {
                Pattern sdpPattern = (Pattern)sdpPatternCache.get(pattern);

                if (sdpPattern == null)
                {
                    sdpPattern = Pattern.compile(pattern, Pattern.CANON_EQ);
                    sdpPatternCache.put(pattern, sdpPattern);
                }

                Matcher matcher = sdpPattern.matcher(pathName);

                if (matcher.matches())
                {
                    return true;
                }
            }
        }

        return false;
    }

    public static void setSkipList(List list)
    {
        // Starts from an empty list, so earlier entries are dropped; a null list argument throws
        // NullPointerException.
        PatternLists.skipPatterns = PatternLists.create();

        for (int x = 0; x < list.size(); x++)
        {
            String ext = (String)list.get(x);

            if (ext != null)
            {
                // At most one "*" and then at most one "." are removed, in that order: "*.txt" and
                // ".txt" both become "txt", while ".*txt" becomes "*txt". Null elements are
                // skipped.
                if (ext.startsWith("*"))
                {
                    ext = ext.substring(1);
                }

                if (ext.startsWith("."))
                {
                    ext = ext.substring(1);
                }

                PatternLists.skipPatterns.add(ext);
            }
        }
    }

    public static List getSkipList()
    {
        return PatternLists.skipPatterns.toList();
    }

    public static List getSfpList()
    {
        return sfpPatterns;
    }

    public static void setSfpList(List list)
    {
        // The caller's list is stored as given, with no copy and no normalising, so later changes
        // the caller makes to it change what matchesSfp sees.
        sfpPatterns = list;
    }

    public static List getSdpList()
    {
        return sdpPatterns;
    }

    public static void setSdpList(List list)
    {
        sdpPatterns = list;
    }

    public static List getPriorityList()
    {
        return PatternLists.priorityPatterns.toList();
    }

    public static void setPriorityList(List list)
    {
        // Entries get the same "*" and "." stripping as in setSkipList.
        PatternLists.priorityPatterns = PatternLists.create();

        for (int x = 0; x < list.size(); x++)
        {
            String ext = (String)list.get(x);

            if (ext != null)
            {
                if (ext.startsWith("*"))
                {
                    ext = ext.substring(1);
                }

                if (ext.startsWith("."))
                {
                    ext = ext.substring(1);
                }

                PatternLists.priorityPatterns.add(ext);
            }
        }
    }

    public static void setAsciiList(List list)
    {
        // Entries get the same "*" and "." stripping as in setSkipList.
        PatternLists.asciiPatterns = PatternLists.create();

        for (int x = 0; x < list.size(); x++)
        {
            String ext = (String)list.get(x);

            if (ext != null)
            {
                if (ext.startsWith("*"))
                {
                    ext = ext.substring(1);
                }

                if (ext.startsWith("."))
                {
                    ext = ext.substring(1);
                }

                PatternLists.asciiPatterns.add(ext);
            }
        }
    }

    public static List getAsciiList()
    {
        return PatternLists.asciiPatterns.toList();
    }

    private static SiteFile getAssociationFile()
    {
        if (associationFile == null)
        {
            // The file is located in AppDirectories.getConfigDirectory() under the fixed name
            // assoc.prop.
            associationFile = SiteFile.fromFile(new File(AppDirectories.getConfigDirectory(), "assoc.prop"));
        }

        return associationFile;
    }

    public static FileAssociations createInstance()
    {
        // The file handle must exist before load, which opens it through getAssociationFile.
        getAssociationFile();

        instance = new FileAssociations();

        instance.load();

        return instance;
    }

    public static FileAssociations getInstance()
    {
        if (instance == null)
        {
            return createInstance();
        }
        else
        {
            return instance;
        }
    }

    /**
     * Order matters here: the file is read first, keys are then parsed into the static lists and
     * extensionAssociations, and the defaults are applied last.
     */
    public final void load()
    {
        try
        {
            // Any failure (missing file, read error, anything thrown by PropertiesUpdater) goes to
            // the catch block. That block appends the default ASCII extensions to the current
            // list, writes the current state out with save, and returns before any list is reset.
            InputStream in = getAssociationFile().openInputStream();

            try
            {
                properties.load(in);
            }
            finally
            {
                in.close();
            }

            new PropertiesUpdater(properties);
        }
        catch (Exception e)
        {
            log.error("Error loading Harbor file association and filters file\n" +
                e.getMessage());

            addDefaultAsciiExtensions();

            save();

            return;
        }

        ArrayList tempAsciiList = new ArrayList();
        ArrayList tempSkipList = new ArrayList();
        ArrayList tempPriorityList = new ArrayList();

        // The regex lists are replaced only after a successful read, so a failed load keeps the
        // previous patterns.
        sfpPatterns = Collections.synchronizedList(new ArrayList());
        sdpPatterns = Collections.synchronizedList(new ArrayList());

        // collect and sort the keys

        String[] keys = new String[properties.keySet().size()];
        int i = 0;

        for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();)
        {
            String key = (String)iterator.next();

            keys[i++] = key;
        }

        // Sorting puts all keys of one extension and one index next to each other, e.g.
        // ext.doc.00.exec, ext.doc.00.name, ext.doc.01.path. Order is by string, so "10" sorts
        // before "9".
        Arrays.sort(keys);

        Vector v = new Vector();
        // No "ext." key starts with "n", so the first key of the first group is always read.
        String prevKey = "n";

        for (int x = 0; x < keys.length; x++)
        {
            String key = keys[x];

            if (key.startsWith("ext."))
            {
                // For "ext.doc.00.name", extKey is "doc.00.name" and ext becomes "doc". An
                // extension that contains a dot, such as "tar.gz", is split at its first dot and
                // read back as "tar".
                String extKey = key.substring("ext.".length());

                int ix = extKey.indexOf(".");

                if (ix >= 0)
                {
                    String ext = extKey.substring(0, ix);

                    String prefix = "ext." + ext + ".";

                    // This replaces any list already held for ext, but extensionAssociations is
                    // never cleared, so extensions missing from the file keep their earlier lists.
                    v = new Vector();

                    extensionAssociations.put(ext, v);

                    // group the entries

                    for (; x < keys.length; x++)
                    {
                        if (!keys[x].startsWith(prefix))
                        {
                            // The first key outside this extension's prefix is stepped back over,
                            // so that the outer loop's x++ lands on it again.
                            x--;

                            break;
                        }

                        // get item

                        if (!keys[x].startsWith(prevKey))
                        {
                            // ext.doc.00.

                            int index = keys[x].indexOf(".", prefix.length());

                            // A key with no dot after the index, such as "ext.doc.00", is ignored.
                            if (index < 0)
                            {
                                continue;
                            }

                            String indKey = keys[x].substring(prefix.length(), index);

                            // All four fields of the index are read below in one pass. prevKey
                            // then becomes e.g. "ext.doc.00.", so the remaining keys of that index
                            // fail the startsWith test and are skipped.
                            prevKey = prefix + indKey + ".";

                            String label = properties.getProperty(prevKey + "name");
                            String cmd = properties.getProperty(prevKey + "path");
                            String arg = properties.getProperty(prevKey + "param");
                            String tmp = properties.getProperty(prevKey + "exec");
                            // A missing exec value means 0. "T" gives 1, "F" gives 0, and any
                            // other text goes through FileUtils.parseInt with 0 as its second
                            // argument.
                            int autoExec = 0;

                            if (tmp != null)
                            {
                                if (tmp.equals("T"))
                                {
                                    autoExec = 1;
                                }
                                else if (tmp.equals("F"))
                                {
                                    autoExec = 0;
                                }
                                else
                                {
                                    autoExec = FileUtils.parseInt(tmp, 0);
                                }
                            }

                            // cmd may be empty when the exec type is not 0

                            if ((autoExec != 0) || ((cmd != null) && !cmd.equals("")))
                            {
                                // An entry is kept only if its exec type is nonzero or its command
                                // is non-empty; e.g. exec "0" with an empty path is dropped. v2 is
                                // the same list as v.
                                FileAction fa = new FileAction(label, cmd, arg, autoExec);
                                Vector v2 = (Vector)extensionAssociations.get(ext);
                                v2.add(fa);
                            }
                        }
                    }
                }
                else
                {
                    // A key such as "ext.doc", with no dot after the extension, is logged and
                    // skipped.
                    log.error("file association file error");
                }
            }
            else
            {
                // Values arrive in sorted key order, so "skip.10" is read before "skip.2". Keys
                // with no recognised prefix are ignored.
                if (key.startsWith("skip."))
                {
                    String skip = properties.getProperty(key);

                    if (skip != null)
                    {
                        tempSkipList.add(skip);
                    }
                }
                else if (key.startsWith("ascii."))
                {
                    String ext = properties.getProperty(key);

                    if (ext != null)
                    {
                        tempAsciiList.add(ext);
                    }
                }
                else if (key.startsWith("sfp."))
                {
                    String pattern = properties.getProperty(key);

                    if (pattern != null)
                    {
                        sfpPatterns.add(pattern);
                    }
                }
                else if (key.startsWith("sdp."))
                {
                    String pattern = properties.getProperty(key);

                    if (pattern != null)
                    {
                        sdpPatterns.add(pattern);
                    }
                }
                else if (key.startsWith("priority."))
                {
                    String ext = properties.getProperty(key);

                    if (ext != null)
                    {
                        tempPriorityList.add(ext);
                    }
                }
            }
        }

        if (tempAsciiList.size() == 0)
        {
            // If the file lists no ASCII extensions, the defaults are appended to the list that is
            // already current rather than to a fresh one.
            addDefaultAsciiExtensions();
        }
        else
        {
            setAsciiList(tempAsciiList);
        }

        if (tempPriorityList.size() == 0)
        {
            addDefaultPriorities();
        }
        else
        {
            // setPriorityList normalises the entries and replaces the whole list.
            setPriorityList(tempPriorityList);
        }

        // The skip list is always replaced, and it may be left empty.
        setSkipList(tempSkipList);

        log.debug("association loaded.");
    }

    private static void addDefaultPriorities()
    {
        // Appends to the priority list that is currently installed.
        PatternLists.priorityPatterns.add("sfv");
    }

    private static void addDefaultAsciiExtensions()
    {
        // Appended one by one to the current ASCII list, without clearing it first.
        PatternLists.asciiPatterns.add("asp");
        PatternLists.asciiPatterns.add("bat");
        PatternLists.asciiPatterns.add("c");
        PatternLists.asciiPatterns.add("cfm");
        PatternLists.asciiPatterns.add("cgi");
        PatternLists.asciiPatterns.add("cpp");
        PatternLists.asciiPatterns.add("css");
        PatternLists.asciiPatterns.add("dhtml");
        PatternLists.asciiPatterns.add("diz");
        PatternLists.asciiPatterns.add("h");
        PatternLists.asciiPatterns.add("htm");
        PatternLists.asciiPatterns.add("html");
        PatternLists.asciiPatterns.add("ini");
        PatternLists.asciiPatterns.add("mak");
        PatternLists.asciiPatterns.add("nfo");
        PatternLists.asciiPatterns.add("pas");
        PatternLists.asciiPatterns.add("php");
        PatternLists.asciiPatterns.add("php3");
        PatternLists.asciiPatterns.add("pl");
        PatternLists.asciiPatterns.add("py");
        PatternLists.asciiPatterns.add("rb");
        PatternLists.asciiPatterns.add("rhtml");
        PatternLists.asciiPatterns.add("sfv");
        PatternLists.asciiPatterns.add("shtm");
        PatternLists.asciiPatterns.add("shtml");
        PatternLists.asciiPatterns.add("tcl");
        PatternLists.asciiPatterns.add("txt");
        PatternLists.asciiPatterns.add("xml");
        PatternLists.asciiPatterns.add("xhtml");
        PatternLists.asciiPatterns.add("yml");
    }

    public final void save()
    {
        // A fresh Properties means any key this method does not write, such as an unknown prefix
        // from the loaded file, disappears from the file.
        properties = new Properties();

        // extDefs

        for (Iterator iter = extensionAssociations.keySet().iterator(); iter.hasNext();)
        {
            String ext = (String)iter.next();
            Vector v = (Vector)extensionAssociations.get(ext);

            for (int x = 0; x < v.size(); x++)
            {
                // Each action is written under its position in the list, so the index in the file
                // follows list order.
                FileAction fa = (FileAction)v.get(x);

                try
                {
                    // Properties is a Hashtable and rejects null values, so null fields are left
                    // out. Exec is always written as a number, so "T" read in comes back out as
                    // "1". The default type-2 action has only an exec key, and it survives a
                    // reload because its exec type is nonzero.
                    if (fa.label != null)
                    {
                        properties.put(
                            "ext." + ext + "." + Utils.zeroPad(x, v.size()) + ".name", fa.label);
                    }

                    if (fa.command != null)
                    {
                        properties.put(
                            "ext." + ext + "." + Utils.zeroPad(x, v.size()) + ".path", fa.command);
                    }

                    if (fa.arguments != null)
                    {
                        properties.put(
                            "ext." + ext + "." + Utils.zeroPad(x, v.size()) + ".param", fa.arguments);
                    }

                    properties.put(
                        "ext." + ext + "." + Utils.zeroPad(x, v.size()) + ".exec",
                        String.valueOf(fa.actionType));
                }
                catch (Exception e)
                {
                    // A failure on one action is printed and the loop goes on to the next.
                    e.printStackTrace();
                }
            }
        }

        // ascii

        List al = getAsciiList();

        for (int x = 0; x < al.size(); x++)
        {
            String ext = (String)al.get(x);

            // Indexes are plain decimals, so after a reload sorts them, "ascii.10" comes before
            // "ascii.2" and a list of more than ten entries can change order.
            properties.put("ascii." + String.valueOf(x), ext);
        }

        // skip

        List sl = getSkipList();

        for (int x = 0; x < sl.size(); x++)
        {
            String ext = (String)sl.get(x);

            properties.put("skip." + String.valueOf(x), ext);
        }

        // sfp

        List sfpl = getSfpList();

        for (int x = 0; x < sfpl.size(); x++)
        {
            String pattern = (String)sfpl.get(x);

            // Patterns are written as given, empty strings included; matchesSfp ignores those.
            properties.put("sfp." + String.valueOf(x), pattern);
        }

        // sdp

        List sdpl = getSdpList();

        for (int x = 0; x < sdpl.size(); x++)
        {
            String pattern = (String)sdpl.get(x);

            properties.put("sdp." + String.valueOf(x), pattern);
        }

        // priority

        List prl = getPriorityList();

        for (int x = 0; x < prl.size(); x++)
        {
            String ext = (String)prl.get(x);

            properties.put("priority." + String.valueOf(x), ext);
        }

        try
        {
            // FileNotFoundException and IOException are only logged and not rethrown, so callers
            // cannot tell that the write failed.
            OutputStream out = getAssociationFile().openOutputStream();

            try
            {
                properties.store(out, "associations, skip list, and ascii list file.");
            }
            finally
            {
                out.close();
            }

            log.debug("association saved.");
        }
        catch (FileNotFoundException e)
        {
            log.error(e);
        }
        catch (IOException e)
        {
            log.error(e);
        }
    }


}

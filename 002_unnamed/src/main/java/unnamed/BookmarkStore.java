/*
 * Keeps per-user session state: favorite bookmarks grouped by category, per-site history, recent
 * paths and sites, left and right browser tabs, sync settings, and window sizes and split
 * positions. It saves that state to "bookmarks.prop" in the config directory. createInstance
 * resolves the file, builds a store holding the constructor defaults and lets loadSettings
 * overwrite them from the file; getInstance returns that static instance, which is null until
 * createInstance runs. saveSettings builds a fresh Properties mostly from live state in
 * AppSettings, SiteManager and SystemInfo, not only from these fields, and writes it back. Keys
 * are grouped by the prefixes "sync.", "window.", "bm.", "ht.", "stats." and "tab.".
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookmarkStore {
    private static Log log = LogFactory.getLog(BookmarkStore.class);
    /**
     * Filled by loadSettings and replaced by a new instance on each saveSettings.
     */
    public Properties properties;
    public static BookmarkStore instance;
    /**
     * Set lazily by loadBookmarkFile and shared by every instance of the class.
     */
    public static SiteFile bookmarkFile;
    /**
     * Maps a category (the text between "bm." and the next dot of a key) to a Vector of bookmark
     * strings.
     */
    public Hashtable favoriteBookmarks;
    /**
     * Maps a site name to its history strings; saveSettings rebuilds it before writing.
     */
    public Hashtable siteHistory;
    /**
     * Each of the three recent lists skips only an entry equal to its current last element, and
     * none has a size limit.
     */
    public Vector recentLocalPaths;
    public Vector recentRemotePaths;
    public Vector recentSites;
    /**
     * TabEntry lists read from "tab.l.N.*" and "tab.r.N.*"; saveSettings takes the tabs from the
     * browser instead.
     */
    public Vector leftTabs;
    public Vector rightTabs;
    public int leftSelectedTab;
    public int rightSelectedTab;
    public String siteId;
    public String remotePath;
    public String bookmarksCategory;
    /**
     * Read through isAutoRetrieve, which can override it.
     */
    public boolean autoRetrieve;
    public int windowHeight;
    public int windowWidth;
    public int mainSplit;
    public int topSplit;
    public int bottomSplit;
    public int searchSplit;


    /**
     * After the first call the same SiteFile is returned for the life of the class, so a config
     * directory that changes later is not picked up.
     */
    private static SiteFile loadBookmarkFile() {
        if (bookmarkFile == null)
            bookmarkFile = SiteFile.fromFile(new File(AppDirectories.getConfigDirectory(), "bookmarks.prop"));

        return bookmarkFile;
    }

    /**
     * true selects the left pane and false the right; the index is stored without a range check.
     */
    public final void setSelectedTab(boolean flag, int i) {
        if (flag)
            leftSelectedTab = i;
        else
            rightSelectedTab = i;
    }

    public final int getSelectedTab(boolean flag) {
        if (flag)
            return leftSelectedTab;
        else
            return rightSelectedTab;
    }

    /**
     * Each call replaces any earlier instance and reads the file again; if reading fails the new
     * instance keeps the constructor defaults.
     */
    public static BookmarkStore createInstance() {
        loadBookmarkFile();

        instance = new BookmarkStore();
        instance.loadSettings();

        return instance;
    }

    public static BookmarkStore getInstance() {
        return instance;
    }

    /**
     * An unknown category gets an empty Vector that is stored in the map, so later additions to
     * the returned list are written by the next saveSettings.
     */
    public final Vector getBookmarks(String s) {
        Vector vector = (Vector) favoriteBookmarks.get(s);
        if (vector == null) {
            vector = new Vector();
            favoriteBookmarks.put(s, vector);
        }
        return vector;
    }

    /**
     * Until AppSettings reports itself initialized this returns false whatever was loaded, and
     * saveSettings stores this gated value, so saving before then writes "F".
     */
    public final boolean isAutoRetrieve() {
        if (!AppSettings.getInstance().initialized)
            return false;
        else
            return autoRetrieve;
    }

    /**
     * Like getBookmarks, an unknown name gets a stored empty list; saveSettings clears this map,
     * so lists kept here under names other than a known site or the system id are not saved.
     */
    public final List getSiteHistory(String s) {
        Vector vector = (Vector) siteHistory.get(s);
        if (vector == null) {
            vector = new Vector();
            siteHistory.put(s, vector);
        }
        return vector;
    }

    /**
     * Stored by reference; saveSettings casts every value to Vector, so a list of another type
     * makes it throw ClassCastException.
     */
    public final void setSiteHistory(String s, List list) {
        siteHistory.put(s, list);
    }

    /**
     * Null or empty paths are ignored; "a","a" leaves one entry but "a","b","a" leaves three.
     */
    public final void addLocalPath(String s) {
        if (s == null || s.equals(""))
            return;
        String s1 = null;
        if (recentLocalPaths.size() > 0)
            s1 = (String) recentLocalPaths.lastElement();
        if (!s.equals(s1))
            recentLocalPaths.add(s);
    }

    public final void addRemotePath(String s) {
        if (s == null || s.equals(""))
            return;
        String s1 = null;
        if (recentRemotePaths.size() > 0)
            s1 = (String) recentRemotePaths.lastElement();
        if (!s.equals(s1))
            recentRemotePaths.add(s);
    }

    public final void addRecentSite(String s) {
        if (s == null || s.equals(""))
            return;
        String s1 = null;
        if (recentSites.size() > 0)
            s1 = (String) recentSites.lastElement();
        if (!s.equals(s1))
            recentSites.add(s);
    }

    public final List getTabs(boolean flag) {
        if (flag)
            return leftTabs;
        else
            return rightTabs;
    }

    /**
     * Properties.load merges into the existing map, replacing keys that are already present. Any
     * exception while opening, reading or wrapping the file is logged and ends the method, so
     * every field keeps its current value.
     */
    public final void loadSettings() {
        LogConfig t;
        try {
            InputStream in = loadBookmarkFile().openInputStream();
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            // LogConfig supplies the typed getters with defaults used below.
            t = new LogConfig(properties);
        } catch (Exception exception) {
            log.error(new StringBuffer().append("Error loading CrossFtp site favorate bookmark and history file\n").append(exception.getMessage()).toString());
            return;
        }
        // The sync strings default to "", which saveSettings relies on, because
        // Properties.setProperty rejects null values.
        siteId = properties.getProperty("sync.siteId", "");
        remotePath = properties.getProperty("sync.remotePath", "");
        bookmarksCategory = properties.getProperty("sync.bookmarksCat", "");
        autoRetrieve = t.getBoolean("sync.autoRetrieve", false);
        windowHeight = t.getInt("window.h", 650);
        windowWidth = t.getInt("window.w", 950);
        mainSplit = t.getInt("window.split.main", 420);
        topSplit = t.getInt("window.split.top", 450);
        bottomSplit = t.getInt("window.split.bot", 450);
        searchSplit = t.getInt("window.split.search", 700);
        setSelectedTab(true, t.getInt("tab.leftSelected", 0));
        setSelectedTab(false, t.getInt("tab.rightSelected", 0));
        // The keys are copied and sorted so entries are appended in key order, the numbering
        // saveSettings builds with Utils.zeroPad(index, count).
        String as[] = new String[properties.keySet().size()];
        int i = 0;
        String s;
        for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext(); as[i++] = s)
            s = (String) iterator.next();

        Arrays.sort(as);
        int j = 0;
        int k;
        int l;
        for (k = 0; k < as.length; k++) {
            String s1;
            // "bm.work.03" gives category "work" and appends the value to that category's list;
            // "bm.work", which has no second dot, is logged and skipped.
            if ((s1 = as[k]).startsWith("bm.")) {
                String s4 = s1.substring("bm.".length());
                int i2 = 0;
                if ((i2 = s4.indexOf(".")) < 0) {
                    log.error("site favorate bookmark format error");
                    continue;
                }
                String s5 = s4.substring(0, i2);
                String s6 = properties.getProperty(s1);
                if (favoriteBookmarks.get(s5) == null)
                    favoriteBookmarks.put(s5, new Vector());
                ((Vector) favoriteBookmarks.get(s5)).add(s6);
                continue;
            }
            // "ht.<site>.<n>" entries append to the site's list, and a new list is created only
            // when AppSettings has a site of that name.
            if (s1.startsWith("ht.")) {
                String s2 = s1.substring("ht.".length());
                int j2 = 0;
                if ((j2 = s2.indexOf(".")) < 0) {
                    log.error("site history format error");
                    continue;
                }
                String s7 = s2.substring(0, j2);
                String s8 = properties.getProperty(s1);
                if (siteHistory.get(s7) == null && AppSettings.getInstance().getSite(s7) != null)
                    siteHistory.put(s7, new Vector());
                ((Vector) siteHistory.get(s7)).add(s8);
                continue;
            }
            // Any "stats.<site>.<field>" key re-reads both totalConn and lastConn for that site
            // into its SiteProfile, so AppSettings must already hold the sites; unknown sites are
            // ignored.
            if (s1.startsWith("stats.")) {
                String s3 = s1.substring("stats.".length());
                int k2 = 0;
                if ((k2 = s3.indexOf(".")) < 0) {
                    log.error("site statisics format error");
                    continue;
                }
                String s9 = s3.substring(0, k2);
                SiteProfile u;
                if ((u = AppSettings.getInstance().getSite(s9)) != null) {
                    u.counter = t.getInt(new StringBuffer().append("stats.").append(s9).append(".").append("totalConn").toString(), 0);
                    u.lastAccess = t.getLong(new StringBuffer().append("stats.").append(s9).append(".").append("lastConn").toString(), 0L);
                }
                continue;
            }
            // j counts every "tab." key, including the two selected-tab keys and each per-tab
            // subkey, so it is only an upper bound. Two left tabs with four subkeys each plus the
            // two selected keys give j = 10.
            if (s1.startsWith("tab."))
                j++;
        }

        // Loading stops at the first index with no ".site" key, so tabs must be numbered from 0
        // without gaps. path may be absent and come back as null, comp defaults to 0 and asc to
        // true.
        for (k = 0; k < j; k++) {
            String s10 = new StringBuffer().append("tab.l.").append(Integer.toString(k)).append(".").toString();
            String s13;
            if ((s13 = properties.getProperty(new StringBuffer().append(s10).append("site").toString())) == null)
                break;
            String s14 = properties.getProperty(new StringBuffer().append(s10).append("path").toString());
            l = t.getInt(new StringBuffer().append(s10).append("comp").toString(), 0);
            boolean flag = t.getBoolean(new StringBuffer().append(s10).append("asc").toString(), true);
            leftTabs.add(new TabEntry(s13, s14, l, flag));
        }

        for (k = 0; k < j; k++) {
            String s11 = new StringBuffer().append("tab.r.").append(Integer.toString(k)).append(".").toString();
            String s15;
            if ((s15 = properties.getProperty(new StringBuffer().append(s11).append("site").toString())) == null)
                break;
            String s16 = properties.getProperty(new StringBuffer().append(s11).append("path").toString());
            l = t.getInt(new StringBuffer().append(s11).append("comp").toString(), 0);
            boolean flag1 = t.getBoolean(new StringBuffer().append(s11).append("asc").toString(), true);
            rightTabs.add(new TabEntry(s15, s16, l, flag1));
        }

        log.debug("Site favorate bookmarks, history and sync information loaded.");
    }

    /**
     * Starting from an empty Properties drops any key in the old file that is not regenerated
     * here. siteId, remotePath and bookmarksCategory must be non-null because setProperty rejects
     * null.
     */
    public final void saveSettings() {
        properties = new Properties();
        properties.setProperty("sync.siteId", siteId);
        properties.setProperty("sync.remotePath", remotePath);
        properties.setProperty("sync.bookmarksCat", bookmarksCategory);
        properties.setProperty("sync.autoRetrieve", isAutoRetrieve() ? "T" : "F");
        properties.setProperty("window.h", String.valueOf(windowHeight));
        properties.setProperty("window.w", String.valueOf(windowWidth));
        properties.setProperty("window.split.main", String.valueOf(mainSplit));
        properties.setProperty("window.split.top", String.valueOf(topSplit));
        properties.setProperty("window.split.bot", String.valueOf(bottomSplit));
        properties.setProperty("window.split.search", String.valueOf(searchSplit));
        // Categories come out in Hashtable order, which is unspecified, but the index keeps the
        // order within each category.
        for (Iterator iterator = favoriteBookmarks.keySet().iterator(); iterator.hasNext(); ) {
            String s;
            Vector vector = (Vector) favoriteBookmarks.get(s = (String) iterator.next());
            int j = 0;
            String s4;
            for (Iterator iterator1 = vector.iterator(); iterator1.hasNext(); j++) {
                s4 = (String) iterator1.next();
                properties.put(new StringBuffer().append("bm.").append(s).append(".").append(Utils.zeroPad(j, vector.size())).toString(), s4);
            }

        }

        // History is rebuilt from each site's profile and from SystemInfo under its unique id.
        // Stats are written only when positive; absent values load as 0.
        siteHistory.clear();
        Iterator iterator2 = SiteManager.getInstance().getAllSites().iterator();
        do {
            if (!iterator2.hasNext())
                break;
            BookmarkNode loc = (BookmarkNode) iterator2.next();
            String s1 = loc.getSiteName();
            SiteProfile siteprofile = AppSettings.getInstance().getSite(s1);
            // Identity comparison: a site whose lookup yields the shared default profile gets no
            // history and no stats.
            if (siteprofile != SiteProfile.getDefault()) {
                setSiteHistory(s1, siteprofile.getHistoryNames());
                if (siteprofile.counter > 0)
                    properties.put(new StringBuffer().append("stats.").append(s1).append(".totalConn").toString(), String.valueOf(siteprofile.counter));
                if (siteprofile.lastAccess > 0L)
                    properties.put(new StringBuffer().append("stats.").append(s1).append(".lastConn").toString(), String.valueOf(siteprofile.lastAccess));
            }
        } while (true);
        setSiteHistory(SystemInfo.getInstance().getUniqueId(), SystemInfo.getInstance().getHistoryNames());
        for (Iterator iterator1 = siteHistory.keySet().iterator(); iterator1.hasNext(); ) {
            String s2;
            Vector vector1 = (Vector) siteHistory.get(s2 = (String) iterator1.next());
            int k = 0;
            String s5;
            for (Iterator iterator3 = vector1.iterator(); iterator3.hasNext(); k++) {
                s5 = (String) iterator3.next();
                properties.put(new StringBuffer().append("ht.").append(s2).append(".").append(Utils.zeroPad(k, vector1.size())).toString(), s5);
            }

        }

        // The counter l advances for every tab, even one written with a site only, so indices stay
        // contiguous as loadSettings needs. path, comp and asc are written only when path is
        // non-null and site is not "-1".
        java.util.List list = AppSettings.getInstance().browser.getTabs(true);
        int l = 0;
        TabEntry tabentry;
        for (Iterator iterator4 = list.iterator(); iterator4.hasNext(); ) {
            tabentry
                    = (TabEntry) iterator4.next();
            properties.put(new StringBuffer().append("tab.l.").append(Integer.toString(l)).append(".site").toString(), tabentry.site);
            if (tabentry.path != null && !tabentry.site.equals("-1")) {
                properties.put(new StringBuffer().append("tab.l.").append(Integer.toString(l)).append(".path").toString(), tabentry.path);
                properties.put(new StringBuffer().append("tab.l.").append(Integer.toString(l)).append(".comp").toString(), Integer.toString(tabentry.comp));
                properties.put(new StringBuffer().append("tab.l.").append(Integer.toString(l)).append(".asc").toString(), tabentry.asc ? "T" : "F");
            }
            l++;
        }

        list = AppSettings.getInstance().browser.getTabs(false);
        l = 0;
        for (Iterator iterator5 = list.iterator(); iterator5.hasNext(); ) {
            tabentry
                    = (TabEntry) iterator5.next();
            properties.put(new StringBuffer().append("tab.r.").append(Integer.toString(l)).append(".site").toString(), tabentry.site);
            if (tabentry.path != null && !tabentry.site.equals("-1")) {
                properties.put(new StringBuffer().append("tab.r.").append(Integer.toString(l)).append(".path").toString(), tabentry.path);
                properties.put(new StringBuffer().append("tab.r.").append(Integer.toString(l)).append(".comp").toString(), Integer.toString(tabentry.comp));
                properties.put(new StringBuffer().append("tab.r.").append(Integer.toString(l)).append(".asc").toString(), tabentry.asc ? "T" : "F");
            }
            l++;
        }

        // Selected indices also come from the browser, not from leftSelectedTab or
        // rightSelectedTab.
        int i = AppSettings.getInstance().browser.getSelectedTab(true);
        properties.put("tab.leftSelected", Integer.toString(i));
        i = AppSettings.getInstance().browser.getSelectedTab(false);
        properties.put("tab.rightSelected", Integer.toString(i));
        // I/O errors are logged and not rethrown, so callers cannot tell a failed save; the stream
        // is closed in finally even if store fails.
        try {
            OutputStream out = loadBookmarkFile().openOutputStream();
            try {
                properties.store(out, "CrossFTP bookmarks, history and sync default file.");
            } finally {
                out.close();
            }
            log.debug("Bookmarks and history saved.");
        } catch (FileNotFoundException filenotfoundexception) {
            log.error(filenotfoundexception);
        } catch (IOException ioexception) {
            log.error(ioexception);
        }
    }

    /**
     * These defaults match the fallbacks passed to the getters in loadSettings.
     */
    public BookmarkStore() {
        properties = new Properties();
        favoriteBookmarks = new Hashtable();
        siteHistory = new Hashtable();
        recentLocalPaths = new Vector();
        recentRemotePaths = new Vector();
        recentSites = new Vector();
        leftTabs = new Vector();
        rightTabs = new Vector();
        leftSelectedTab = 0;
        rightSelectedTab = 0;
        siteId = "";
        remotePath = "";
        bookmarksCategory = "";
        autoRetrieve = false;
        windowHeight = 650;
        windowWidth = 950;
        mainSplit = 420;
        topSplit = 450;
        bottomSplit = 450;
        searchSplit = 700;
    }

    static
    {
        instance = null;
        bookmarkFile = null;
    }
}

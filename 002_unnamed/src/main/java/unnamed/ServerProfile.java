/*
 * Serializable record of one site's connection settings: host (kept in path), port, user name,
 * password, alias, a unique id and a history of recently used files. The password is kept both as
 * plain text and as a value encrypted with the site manager's master key; setPassword fills both,
 * and getPassword decrypts lazily when only the encrypted form is present. Equality is based on
 * uniqueId alone, and generateUniqueId picks an id not already used as a key in the application's
 * site table. History is loaded from the bookmark store on first use, then trimmed and reordered
 * in memory by addHistory.
 */
package unnamed;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A simple object to hold a site profile.
 *
 */
public class ServerProfile implements Serializable {
    public static Log log = LogFactory.getLog(ServerProfile.class);
    private String userName = "";
    /**
     * Plain-text password; null means it must be decrypted from encryptedPassword by getPassword.
     */
    String password = null;
    public String encryptedPassword = null;
    public String alias = null;
    /**
     * -1 means no port was set; getPort reports 21 in that case.
     */
    private int port = -1;

    private String path = "";
    /**
     * Static, so setSeparator changes the separator every profile reports.
     */
    private static String separator = "/"; // Directory separator for the site
    /**
     * The name the site manager shows; the host name is the path.
     */
    public String name = "";
    public String uniqueId = "";
    public Vector history = null;
    /**
     * Three rows of four counters, zeroed by clearGrid in each constructor and by flushAll.
     */
    public int[][] grid = new int[3][4];

    /**
     * Zeroes the grid of every profile in the application's site table and then the system-wide
     * grid; the cast assumes the table holds only SiteProfile values.
     */
    public static void flushAll() {
        Enumeration e = AppSettings.getInstance().siteTable.elements();
        while (e.hasMoreElements()) {
            SiteProfile si = (SiteProfile) e.nextElement();
            si.clearGrid();
        }
        SystemInfo.getInstance().clearGrid();

    }

    /**
     * Two profiles are equal when their unique ids are equal or both null; for any object that is
     * not a ServerProfile, the result falls back to identity.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof ServerProfile) {
            ServerProfile profile = (ServerProfile) obj;
            String targetUniqueId = profile.getUniqueId();
            if (this.getUniqueId() == null) {
                if (targetUniqueId == null)
                    return true;
                else
                    return false;
            } else {
                if (targetUniqueId == null)
                    return false;
            }
            return this.getUniqueId().equals(targetUniqueId);
        }
        return super.equals(obj);
    }

    public ServerProfile(int type) {
        clearGrid();
    }

    public ServerProfile() {
        clearGrid();
    }

    public final void clearGrid() {
        for (int i = 0; i < grid.length; i++) {
            // The inner bound comes from row 0, which is correct because every row of the grid has
            // the same length.
            for (int j = 0; j < grid[0].length; j++) {
                grid[i][j] = 0;
            }
        }
    }

    public int resolve(int row, int col) {
        throw new RuntimeException("Unimplemented method");
    }

    public void apply(int row, int col, int operation) {
        throw new RuntimeException("Unimplemented method");
    }


    public String getPath() {
        return path;
    }

    public final void setPath(String newPath) {
        path = newPath;
    }

    /**
     * A null or blank password stores "" as the encrypted form; otherwise it is encrypted with the
     * master key. On CryptoException the encrypted value is cleared to null.
     */
    public final synchronized void setPassword(String newPwd) {
        // The plain value is stored first; the encrypted copy is then derived from it, with "" for
        // a null or blank password.
        password = newPwd;
        if (this.password != null) {
            if (! this.password.trim().equals("")) {
                try {
                    encryptedPassword =
                            CryptoFactory.create(SiteManager.
                                                  getInstance().masterKey).
                            encrypt(this.password);
                } catch (CryptoException ex) {
                    // A failed encryption leaves a null encrypted value while the plain password
                    // stays set.
                    encryptedPassword = null;
                    System.out.println(ex.getMessage());
                    log.error(ex);
                }
            } else {
                this.encryptedPassword = "";
            }
        } else {
            this.encryptedPassword = "";
        }

    }

    /**
     * Returns the cached plain password; otherwise it decrypts encryptedPassword and caches the
     * result, so later calls skip decryption.
     */
    public final synchronized String getPassword() {
        if (password != null) {
            return password;
        } else {
            String p = encryptedPassword;
            if (p != null && ! p.trim().equals("")) {
                // Without a master key, the encrypted string itself is returned and nothing is
                // cached.
                if (SiteManager.getInstance().masterKey == null) {
                    return p;
                }
                try {
                    String decrypted =
                            CryptoFactory.create(SiteManager.getInstance().
                                                  masterKey).decrypt(p);
                    password = decrypted;
                } catch (CryptoException ex) {
                    System.out.println(ex.getMessage());
                    log.error(ex);
                }
            } else {
                // A null or blank encrypted value resets both forms to "", so this call and later
                // ones return "".
                setPassword("");
            }
        }

        return password;
    }

    /**
     * A non-empty password is returned trimmed, and "" if it is only whitespace; an empty password
     * falls back to the trimmed alias, which may be null.
     */
    public final String getPasswordOrAlias() {
        String password = getPassword();
        if (password != null && ! password.equals("")) {
            if (password.trim().equals("")) {
                return "";
            }
            return password.trim();
        }
        return getAlias();
    }

    public final String getAlias() {

        if (alias != null) {
            return alias.trim();
        }
        return null;
    }

    /**
     * Any negative port, including the initial -1, reads as 21.
     */
    public final int getPort() {
        if (port < 0)
            return 21;

        return port;
    }

    public final void setPort(int newPort) {

        // The same default is applied on write, so a stored port is never negative.
        if (newPort < 0)
            newPort = 21;
        port = newPort;
    }

    public String getUserName() {
        return userName.trim();
    }

    /**
     * Unlike getUserName, this checks for null first and returns "" instead of failing.
     */
    public String getUserNameSafe() {
        if (userName != null) {
            return getUserName();
        }
        return "";
    }

    /**
     * Joins the trimmed user name and the host: user name " user " and path "host" give
     * "user@host".
     */
    public final String getUserAtHost() {
        return new StringBuffer().append(getUserNameSafe()).append(
                                                                                         '@').append(
                                                                                              getHost()).
                toString();
    }

    public final void setUserName(String newName) {
        userName = newName.trim();
    }

    public String getSeparator() {
        return separator;
    }

    public final void setSeparator(String newSeparator) {
        separator = newSeparator;
    }

    /**
     * The host and the path are the same field, so setHost and setPath overwrite each other.
     */
    public String getHost() {
        return getPath();
    }

    public final void setHost(String host) {
        setPath(host);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Starts from the current time in milliseconds and counts up until the string is not a
     * site-table key: if "1000" is taken, "1001" is tried next.
     */
    public final void generateUniqueId() {
        long l = System.currentTimeMillis();
        while (AppSettings.getInstance().siteTable.get(String.valueOf(l)) !=
               null) {
            l++;
        }
        uniqueId = String.valueOf(l);
    }

    public final Vector loadItems() {
        return BookmarkStore.getInstance().getBookmarks(this.getUniqueId());
    }

    /**
     * Builds the list once from the stored history strings, parsing each with SiteFile.parse;
     * later calls return the same cached Vector, so changes made through it persist.
     */
    public List getHistory() {
        if (history == null) {
            history = new Vector();
            List h =
                    BookmarkStore.getInstance().getSiteHistory(this.getUniqueId());
            for (Iterator it = h.iterator(); it.hasNext(); ) {
                String source = (String) it.next();
                SiteFile sf = SiteFile.parse(source);
                history.add(sf);
            }
        }
        return history;

    }

    public final List getHistoryNames() {
        List historyList = getHistory();
        List results = new Vector();
        for (Iterator it = historyList.iterator(); it.hasNext(); ) {
            SiteFile sf = (SiteFile) it.next();
            results.add(sf.getPath());
        }
        return results;
    }

    /**
     * Ensures the cached history exists, trims it, removes a previous entry equal to file, and
     * appends file so the newest entry is last.
     */
    public final synchronized void addHistory(SiteFile file) {
        if (history == null) {
            getHistory();
        }

        // Trims from the oldest end until the size is at most the thread count minus one, so after
        // the append it is at most the thread count: with a count of 5, the list is cut to 4 and
        // then grows to 5.
        while (history.size() >
                GlobalOptions.getInstance().getThreadCount() - 1) {
            history.remove(0);
        }
        for (int i = 0; i < history.size(); i++) {
            SiteFile sf = (SiteFile) history.get(i);
            if (sf != null) {
                if (sf.equals(file)) {
                    history.remove(sf);
                }
            }
        }
        history.add(file);
    }

    public Icon getIcon() {
        return null;
    }


}

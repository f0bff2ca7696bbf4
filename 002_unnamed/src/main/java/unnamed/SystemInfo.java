/*
 * Describes the local machine as a server profile: its host name, user name, file separator and
 * icon, with one shared instance handed out by getInstance. Host and user names are resolved once
 * in static initializers. File-exists choices are kept in the inherited grid, and resolve lets a
 * nonzero global option override them.
 */
package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.Icon;

import resources.bundle.StringUtil;

public final class SystemInfo extends ServerProfile {

    public static SystemInfo instance = null;
	public static String hostName = null;
    static {
		// If the lookup fails, the host name becomes a translated placeholder and the error is
		// logged.
		try {
			InetAddress inet = InetAddress.getLocalHost();
			hostName = inet.getHostName();
		} catch (UnknownHostException e) {
	        hostName = StringUtil.tran("My Computer");
			log.error(e.getMessage(), e);
		}
    }
	/**
	 * This is declared after the static block, so it sees hostName already assigned; it falls back
	 * to "localhost" only if hostName is still null.
	 */
	private static final String hostLabel = hostName != null ? hostName : "localhost";

    private static final String userName2;
    static {
		String name = System.getProperty("user.name");
	    // When the user.name property is absent, the name "anonymous" is used.
	    userName2 = (name != null) ? name : "anonymous";
    }

    public SystemInfo() {
        super(0);
    }

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static ServerProfile getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        return instance;
    }

    
	public final String getHost() {
		return hostName;
	}

	public final String getUniqueId() {
		return "0";
	}

	public static String getHostLabel() {
		return hostLabel;
	}

	public final String getPath() {
		return hostLabel;
	}

	public final String getUserName() {
		return userName2;
	}

	public final String getSeparator() {
		return File.separator;
	}

	public static final char getFileSeparatorChar() {
		return File.separatorChar;
	}

    /**
     * Example: if the global option for (i, j) is 0, the stored grid[i][j] is returned; if it is
     * 2, then 2 is returned whatever the grid holds.
     */
    public final int resolve(int i, int j) {
    	int opt = GlobalOptions.getInstance().getFileExistsOption(i, j);
    	// 0 means no global option is set, so the local one applies
    	if (opt == 0) {
    		return grid[i][j];
    	} else {
    		return opt;
    	}    	
    }

    public final void apply(int i, int j, int k) {
        grid[i][j] = k;
    }

	public final Icon getIcon() {
		return AppSettings.computerIcon;
	}
}

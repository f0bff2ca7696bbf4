package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Connection settings of a bookmarked site.
 */
public final class SiteProfile extends ServerProfile {
	public static SiteProfile defaultInstance = null;

	/** Remote path taken from the site URL. */
	public String path2 = "";

	public String comments = "";

	public String listMethod = "AUTO";

	public String charset = "";

	private String fallbackCharset = "";

	public int connectionMode;

	public boolean useProxy;

	public boolean keepAlive;

	public boolean implicitSsl;

	public boolean autoDetect;

	public String localDirectory = "";

	public String url = "";

	public int uploadCaseConversion;

	public int threads;

	/**
	 * Number of simultaneous logins to this server. If equal to 0, use global
	 * default.
	 */
	public int poolSize = 0;

	/**
	 * Maximum number of retries to connection attempts. If equal to -1, use
	 * global default.
	 */
	public int retryDelay = -1;

	/**
	 * Interval between keep-alive events. If equal to -1, use global default.
	 */
	public int retryCount = -1;

	public int windowSize = 0;

	public int bufferSize = 0;

	public String remark = "";

	public String description = "";

	/** BookmarkNode protocol types. Default=FTP. */
	public int protocol = 1;

	public int transferMode;

	public int[][] pathPermissions = new int[3][4];

	public boolean useDefaultPermissions = true;

	public boolean binaryMode = false;

	public boolean passiveEnabled = true;

	public boolean ignoreCerts = false;

	public int sortOrder = 0;

	/**
	 * Key of the proxy for this site; if empty, the default proxy is used.
	 */
	public String proxyKey = null;

	public boolean useUtf8 = true;

	public boolean followLinks = true;

	public boolean tlsEnabled = false;

	public boolean passiveMode = false;

	public String privateKeyPath = null;

	private String password2 = null;

	private String encryptedPassword2 = null;

	public boolean anonymous = true;

	public boolean showHidden = true;

	public boolean useDefaultTimeout = false;

	public boolean dirty = false;

	public long lastConnected = -1;

	public int maxIdle = -1;

	public boolean compat = true;

	public int counter = 0;

	public long lastAccess = 0;

	public SiteProfile() {
		super();

		// New profiles start at port 21 with "/" as the separator.
		setPort(21);
		setSeparator("/");
	}

	public final List /*FtpFile*/ getHistory() {
		// The history is built from BookmarkStore on the first call and cached, so later store
		// changes are not seen here.
		if (history == null) {
			history = new Vector();

			for (Iterator iter = BookmarkStore.getInstance()
					.getSiteHistory(getUniqueId()).iterator(); iter.hasNext();) {
				String element = (String)iter.next();
				FtpFile siteFile = FtpFile.fromSitePath(this, element);
				history.add(siteFile);
			}
		}

		return history;
	}

	public final boolean isS3() {
		return protocol == 8 || protocol == 9;
	}

	public final boolean isUseLastDirectory() {
		return passiveEnabled && GlobalOptions.getInstance()
				.showRemoteHiddenFiles;
	}

	/**
	 * Stores the password and its encrypted form.
	 *
	 * @param password the plain password
	 */
	public final void setPassword2(String password) {
		password2 = password;

		// Null or blank passwords get an empty encrypted form. Crypto errors are logged, not
		// thrown.
		if (password2 == null || password2.trim().equals("")) {
			encryptedPassword2 = "";
		} else {
			try {
				CryptoEngine crypto = CryptoFactory.create(GlobalOptions
						.getInstance().appName);
				encryptedPassword2 = crypto.encrypt(password2);
			} catch (CryptoException e) {
				encryptedPassword2 = null;
				System.out.println(e.getMessage());
				log.error(e);
			}
		}
	}

	/**
	 * Returns the password, decrypting the stored form on first use.
	 *
	 * @return the plain password
	 */
	public final String getPassword2() {
		// The password is decrypted once and then cached; setPassword2 also re-encrypts it. If
		// decryption fails, password2 stays null, null is returned and the next call tries again.
		if (password2 != null) {
			return password2;
		}

		if ((encryptedPassword2 == null) || encryptedPassword2.trim().equals("")) {
			// A blank stored form makes the password "" and the encrypted form "".
			setPassword2("");
		} else {
			try {
				CryptoEngine crypto = CryptoFactory.create(GlobalOptions
						.getInstance().appName);
				setPassword2(crypto.decrypt(encryptedPassword2));
			} catch (CryptoException e) {
				System.out.println(e.getMessage());
				log.error(e);
			}
		}

		return password2;
	}

	public final boolean isSecure() {
		// Only protocols 2 to 4 can be secure; for any other protocol tlsEnabled is ignored.
		if ((protocol != 2) &&
				(protocol != 3) &&
				(protocol != 4)) {
			return false;
		}

		return tlsEnabled;
	}

	/**
	 * Finds the proxy for this site by its proxy key, or the default proxy.
	 *
	 * @return a copy of the proxy settings with this site's host and port
	 */
	public final ConnectionSettings getProxy() {
		ConnectionSettings proxySettings = null;

		if ((proxyKey != null) && (!proxyKey.equals(""))) {
			// look up the proxy by its key
			proxySettings = GlobalOptions.getInstance().findProxy(proxyKey);
		} else {
			proxySettings = GlobalOptions.getInstance().findProxy(GlobalOptions.getInstance().getDefaultProxy());
		}

		// An unknown proxy key or default falls back to the proxy named "None", and the user is
		// shown a message.
		if (proxySettings == null) {
			OutputPane statusView = AppSettings.getInstance()
					.createStatusView((StateHandler) null);
			statusView.addMessage("Proxy not found for site "+getHost());
			proxySettings = GlobalOptions.getInstance().findProxy("None");
		}

		// Per-site values are set on the clone, so the entry returned by findProxy keeps its own.
		ConnectionSettings result = (ConnectionSettings)proxySettings.clone();
		result.knownHostsFile = getPath();
		result.port = getPort();

		return result;
	}

	/**
	 * Convert into Url representation including the user name; the password
	 * is left out if hidePassword is set.
	 *
	 * @param hidePassword leave out the password
	 *
	 * @return the URL
	 */
	public final String toUrl(boolean hidePassword) {
		return toUrl(false, hidePassword);
	}

	/**
	 * Convert into Url representation.
	 *
	 * @param excludeUserInfo leave out user name and password
	 * @param hidePassword leave out the password
	 *
	 * @return the URL
	 */
	public final String toUrl(boolean excludeUserInfo, boolean hidePassword) {
		String url = null;

		String prefix = "";

		switch (protocol) {
			case 1:
				prefix = "ftp://";

				break;

			case 2:
			case 3:
			case 4:
				prefix = "ftps://";

				break;

			case 5:
				prefix = "sftp://";

				break;

			case 6:
				prefix = "http://";

				break;

			case 7:
				prefix = "https://";

				break;

			case 8:
			case 9:
				prefix = "s3://";

				break;

			default:
				prefix = "ftp://";

				break;
		}

		url = prefix;

		if (!excludeUserInfo) {
			// User info is written only for a named, non-anonymous login. The password follows
			// only when not hidden and not empty.
			if (!anonymous && (!getUserName().trim().equals(""))
					&& (!getUserName().equals("anonymous"))) {
				// Add user info
				url += getUserName();

				if ((getUserName() != null) && !getUserName().equals("")) {
					if (!hidePassword && !getPassword().equals("")) {
						url += ":";
						url += getPassword();
					}

					url += "@";
				}
			}
		}

		String path = getPath();

		url += path;

		if (getPort() != 21) {
			url += (":" + String.valueOf(getPort()));
		}

		return url;
	}

	/**
	 * Sets protocol, user info, host, path and port from a URL.
	 *
	 * @param aUrl the URL
	 *
	 * @throws MalformedURLException if the URL cannot be parsed
	 */
	public final void setUrl(String aUrl) throws MalformedURLException {
		if (aUrl == null) {
			return;
		}

		int protocolIdx = aUrl.indexOf("//");

		if (protocolIdx < 0) {
			// Not a complete URL, assume its FTP.
			aUrl = "ftp://" + aUrl;
			// This is the index of "//" in the prefixed string, 4, so the substring below starts
			// at the slashes.
			protocolIdx = "ftp:".length();
		}

		// The scheme and the host are compared without case; user name, password and path keep theirs.
		String scheme = aUrl.toLowerCase();

		if (scheme.startsWith("ftp://")) {
			protocol = 1;
		} else if (scheme.startsWith("ftps://")) {
			protocol = 4;
		} else if (scheme.startsWith("sftp://")) {
			protocol = 5;
		} else if (scheme.startsWith("http://")) {
			protocol = 6;
		} else if (scheme.startsWith("https://")) {
			protocol = 7;
		} else if (scheme.startsWith("s3://")) {
			protocol = 8;
		} else if (scheme.startsWith("webdav://")) {
			protocol = 6;
		} else if (scheme.startsWith("webdavs://")) {
			protocol = 7;
		}

		try {
			URL parsedUrl = new URL("ftp:" + aUrl.substring(protocolIdx));

			String userInfo = parsedUrl.getUserInfo();

			if ((userInfo != null) && (userInfo.length() > 0)) {
				int idx = userInfo.indexOf(':');

				if (idx > 0) {
					setUserName(userInfo.substring(0, idx));
					setPassword(userInfo.substring(idx + 1));
					anonymous = false;
				} else if (idx == 0) {
					// no user name before the colon
					anonymous = true;
				} else {
					// no password found
					setUserName(userInfo);
					anonymous = false;
				}
			} else {
				anonymous = true; // assume anonymous
			}

			// The host name goes into setPath, and getPath() is read as the host throughout this
			// class.
			setPath(parsedUrl.getHost().toLowerCase());
			path2 = parsedUrl.getPath();
			// URL.getPort() gives -1 when the URL names no port; then the protocol's default port
			// is used, or the current port is kept.
			int port = parsedUrl.getPort();
			if (port < 0) {
				port = defaultPort(protocol, getPort());
				if (port < 0) {
					port = getPort();
				}
			}
			setPort(port);

			log.debug("userName=" + getUserName() + ";hostName=" +
				getPath() + ";port=" + getPort() + ";path=" + path2);
		} catch (MalformedURLException ex) {
			log.error(ex.getMessage());
			throw ex;
		}
	}

	public final String getCharset() {
		// Never returns null.
		return (charset == null) ? "" : charset;
	}

	public final String getEffectiveCharset() {
		// The order is the site charset, then fallbackCharset, then the global command encoding.
		if ((charset != null) && !charset.equals("")) {
			return charset;
		}

		if ((fallbackCharset != null) && !fallbackCharset.equals("")) {
			return fallbackCharset;
		}

		return GlobalOptions.getInstance().commandEncoding;
	}

	public static SiteProfile of(BookmarkNode b) {
		SiteProfile s = new SiteProfile();
		s.loadFrom(b);
		return s;
	}

	public static SiteProfile getDefault() {
		if (defaultInstance == null) {
			defaultInstance = new SiteProfile();
			// The shared instance is created lazily on first use, with id "-1".
			defaultInstance.uniqueId = "-1";
			defaultInstance.name = "Unkown";
		}

		return defaultInstance;
	}

	public static SiteProfile createNew() {
		SiteProfile newInstance = new SiteProfile();
		// The id is the creation time in milliseconds.
		newInstance.uniqueId = String.valueOf(System.currentTimeMillis());
		newInstance.useProxy = GlobalOptions.getInstance().antiIdleSend;
		newInstance.keepAlive = true;
		return newInstance;
	}

	/**
	 * Writes this site into a bookmark node.
	 *
	 * @param b the target node
	 * @param persistPath whether user name and password are stored
	 */
	public final void saveTo(BookmarkNode b, boolean persistPath) {
		if (b == null) {
			log.error("Site is null");

			return;
		}

		b.setHost(name == null ? "" : name);
		b.setUniqueId(getUniqueId());

		// Without persistPath the user name and password are written empty. Passwords are only
		// ever written in encrypted form.
		if (persistPath) {
			b.setUserName(super.getUserName());
			b.setEncryptedPassword(super.encryptedPassword);
		} else {
			b.setUserName("");
			b.setEncryptedPassword("");
		}

		b.setAnonymous(anonymous ? "T" : "F");
		b.setPath(getPath());
		b.setPort(Integer.toString(getPort()));
		// Newlines are stored as "<br>", and loadFrom turns them back.
		b.setComments(SiteProfile.toHtml(comments));
		b.setPath2(path2);
		b.setLocalDirectory(localDirectory);
		b.setUrl(url);
		b.setKeepAliveInterval(Integer.toString(retryCount));
		b.setMaxRetries(Integer.toString(retryDelay));
		b.setTimeout(Integer.toString(uploadCaseConversion));
		b.setThreads(Integer.toString(threads));
		b.setWindowSize(Integer.toString(windowSize));
		b.setBufferSize(Integer.toString(bufferSize));
		b.setRemark((remark));
		b.setDescription(SiteProfile.toHtml(description));
		b.setFollowLinks(followLinks ? "T" : "F");
		b.setUseUtf8(useUtf8 ? "T" : "F");
		// The node stores isSecure(), not tlsEnabled, and loadFrom reads it back into tlsEnabled,
		// so the flag survives a save only for protocols 2 to 4.
		b.setSecure(isSecure() ? "T" : "F");
		b.setPassiveMode(passiveMode ? "T" : "F");
		b.setPrivateKeyPath(privateKeyPath);
		b.setEncryptedPassword2(encryptedPassword2);
		b.setListMethod(listMethod);
		b.setConnectionMode(Integer.toString(connectionMode));
		b.setCacheSize(Integer.toString(transferMode));
		b.setCharset(getCharset());
		b.setSortOrder(String.valueOf(sortOrder));
		b.setProxyKey(proxyKey);
		b.setUseProxy(useProxy ? "T" : "F");
		b.setKeepAlive(keepAlive ? "T" : "F");
		b.setImplicitSsl(implicitSsl ? "T" : "F");
		b.setPoolSize(String.valueOf(poolSize));
		b.setBinaryMode(binaryMode ? "T" : "F");
		b.setShowHidden(showHidden ? "T" : "F");
		b.setUseDefaultTimeout(useDefaultTimeout ? "T" : "F");
		b.setPassiveEnabled(passiveEnabled ? "T" : "F");
		b.setAutoDetect(autoDetect ? "T" : "F");
		b.setProtocol(Integer.toString(protocol));
		b.setUseDefaultPermissions(useDefaultPermissions ? "T" : "F");

		b.setPathPermissions(Utils.matrixToString(pathPermissions));
	}

	/**
	 * Reads this site from a bookmark node.
	 *
	 * @param b the source node
	 */
	public final void loadFrom(BookmarkNode b) {
		// A node without an id gets one from the current time, and it is written back into the
		// node.
		if (b.getUniqueId() == null) {
			log.error("site id is null, create a new id");

			b.setUniqueId(String.valueOf(System.currentTimeMillis()));
		}

		super.uniqueId = b.getUniqueId();

		setPath(FileUtils.defaultString(b.getPath(), ""));
		name = FileUtils.defaultString(b.getHost(), "");
		setUserName(FileUtils.defaultString(b.getUserName(), ""));
		super.encryptedPassword = FileUtils.defaultString(b.getEncryptedPassword(),
				"");
		anonymous = FileUtils.parseBoolean(b.getAnonymous(), true);
		setPort(FileUtils.parseInt(b.getPort(), 21));
		comments = FileUtils.defaultString(fromHtml(b.getComments()), "");
		path2 = FileUtils.defaultString(b.getPath2(), "");
		localDirectory = FileUtils.defaultString(b.getLocalDirectory(), "");
		url = FileUtils.defaultString(b.getUrl(), "");
		retryCount = FileUtils.parseInt(b.getKeepAliveInterval(), -1);
		retryDelay = FileUtils.parseInt(b.getMaxRetries(), -1);
		uploadCaseConversion = FileUtils.parseInt(b.getTimeout(), 0);
		threads = FileUtils.parseInt(b.getThreads(), 0);
		windowSize = FileUtils.parseInt(b.getWindowSize(), 0);
		bufferSize = FileUtils.parseInt(b.getBufferSize(), 0);
		remark = FileUtils.defaultString(b.getRemark(), "");
		description = FileUtils.defaultString(fromHtml(b.getDescription()), "");
		followLinks = FileUtils.parseBoolean(b.getFollowLinks(), true);
		useUtf8 = FileUtils.parseBoolean(b.getUseUtf8(), true);
		tlsEnabled = FileUtils.parseBoolean(b.getSecure(), false);
		passiveMode = FileUtils.parseBoolean(b.getPassiveMode(), false);
		privateKeyPath = FileUtils.defaultString(b.getPrivateKeyPath(), "");
		encryptedPassword2 = FileUtils.defaultString(b.getEncryptedPassword2(), "");
		listMethod = FileUtils.defaultString(b.getListMethod(), "AUTO");
		connectionMode = FileUtils.parseInt(b.getConnectionMode(), 0);
		// This reads through getConnectionMode, so a site mode of 0 with a global mode of 2 also
		// turns compat off. Nothing here sets compat back to true.
		if (getConnectionMode() == 2) {
			// connection mode 2 turns compat off
			compat = false;
		}

		transferMode = FileUtils.parseInt(b.getCacheSize(), 0);
		// A node without a charset loads as UTF-8, not as empty, so getEffectiveCharset then never
		// reaches the fallback or global value.
		charset = FileUtils.defaultString(b.getCharset(), "UTF-8");
		sortOrder = FileUtils.parseInt(b.getSortOrder(), 0);
		proxyKey = b.getProxyKey();
		useProxy = FileUtils.parseBoolean(b.getUseProxy(),
				GlobalOptions.getInstance().antiIdleSend);
		keepAlive = FileUtils.parseBoolean(b.getKeepAlive(), true);
		implicitSsl = FileUtils.parseBoolean(b.getImplicitSsl(), false);
		binaryMode = FileUtils.parseBoolean(b.getBinaryMode(), false);
		showHidden = FileUtils.parseBoolean(b.getShowHidden(), true);
		poolSize = FileUtils.parseInt(b.getPoolSize(), 0);
		useDefaultTimeout = FileUtils.parseBoolean(b.getUseDefaultTimeout(), false);
		passiveEnabled = FileUtils.parseBoolean(b.getPassiveEnabled(), true);
		autoDetect = FileUtils.parseBoolean(b.getAutoDetect(), false);
		protocol = FileUtils.parseInt(b.getProtocol(), 1);

		if (b.getPathPermissions() == null) {
			// The global table itself is assigned, so writes into pathPermissions change it too.
			pathPermissions = GlobalOptions.getInstance().fileExistsOptions;
		} else {
			pathPermissions = Utils.stringToMatrix(b.getPathPermissions(), 4);
		}

		useDefaultPermissions = FileUtils.parseBoolean(b.getUseDefaultPermissions(),
				false);
	}

	public final int getConnectionMode() {
		if (connectionMode == 0) {
			return GlobalOptions.getInstance().connectionMode;
		} else {
			return connectionMode;
		}
	}

	public final int getEffectivePoolSize() {
		int size = 0;

		if (poolSize <= 0) {
			size = GlobalOptions.getInstance().maxLoginsPerSite;
		} else {
			size = poolSize;
		}

		// The result is clamped to 1..40: a pool size of 50 or a global default of 0 both give 40.
		if (size <= 0 || size > 40) {
			size = 40;
		}

		return size;
	}

	public final int getUploadCaseConversion() {
		// 0 falls back to the global value; negative values are returned as is. getThreads and
		// getTransferMode follow the same rule.
		if (uploadCaseConversion == 0) {
			return GlobalOptions.getInstance().uploadCaseConversion;
		} else {
			return uploadCaseConversion;
		}
	}

	public final int getThreads() {
		if (threads == 0) {
			return GlobalOptions.getInstance().downloadCaseConversion;
		} else {
			return threads;
		}
	}

	public final int getRetryDelay() {
		// Only positive values count; 0 and -1 both fall back to the global value.
		if (retryDelay > 0) {
			return retryDelay;
		}

		int def = GlobalOptions.getInstance().getRetryDelay();
		return def;
	}

	public final int getRetryCount() {
		// As with retries, only a positive value overrides the global one.
		if (retryCount > 0) {
			return retryCount;
		}
		return GlobalOptions.getInstance().getRetryCount();
	}

	public final void setProtocol(String protocolName) {
		if (protocolName != null) {
			// Names match ignoring case. A null or unknown name gives 1.
			if (protocolName.equalsIgnoreCase("ftps/implicit")) {
				protocol = 2;
				return;
			}
			if (protocolName.equalsIgnoreCase("ftps/ssl")) {
				protocol = 3;
				return;
			}
			if (protocolName.equalsIgnoreCase("ftps/explicit")
					|| protocolName.equalsIgnoreCase("ftps/tls")) {
				protocol = 4;
				return;
			}
			if (protocolName.equalsIgnoreCase("sftp/ssh")) {
				protocol = 5;
				return;
			}
			if (protocolName.equalsIgnoreCase("webdav")) {
				protocol = 6;
				return;
			}
			if (protocolName.equalsIgnoreCase("webdav/https")) {
				protocol = 7;
				return;
			}
			if (protocolName.equalsIgnoreCase("s3")) {
				protocol = 8;
				return;
			}
			if (protocolName.equalsIgnoreCase("s3/https")) {
				protocol = 9;
				return;
			}
		}
		protocol = 1;
	}

	public final int getTransferMode() {
		if (transferMode == 0) {
			return GlobalOptions.getInstance().transferMode;
		} else {
			return transferMode;
		}
	}

	/**
	 * Returns the stored entry of pathPermissions.
	 */
	private int getStoredPermission(int option, int filter) {
		return pathPermissions[option][filter];
	}

	/**
	 * Uses the global table when useDefaultPermissions is set, else the
	 * stored one.
	 */
	private int getPermission(int option, int filter) {
		// While useDefaultPermissions is set, the stored table is not read at all.
		if (useDefaultPermissions) {
			return GlobalOptions.getInstance().getFileExistsOption(option,
					filter);
		}
		return getStoredPermission(option, filter);
	}

	public final String getUserNameSafe() {
		// An anonymous site gives "anonymous" whatever user name is stored.
		return anonymous ? "anonymous" : getUserName();
	}

	/**
	 * The user name a URL carries: none for an anonymous site.
	 */
	public final String getUrlUser() {
		return anonymous ? null : getUserName();
	}

	/**
	 * The password a URL carries: none for an anonymous site.
	 */
	public final String getUrlPassword() {
		return anonymous ? null : getPassword();
	}

	/**
	 * The S3 access key is the user name.
	 */
	public final String getAccessKey() {
		return getUserNameSafe();
	}

	/**
	 * The S3 secret key is the password.
	 */
	public final String getSecretKey() {
		return getPasswordOrAlias();
	}

	/**
	 * The bucket of the site's remote path.
	 */
	public final String getDefaultBucket() {
		return S3FileClient.bucketOf(path2);
	}

	/**
	 * Resolves an entry; 0 falls back to the grid value.
	 *
	 * @param option row index
	 * @param filter column index
	 *
	 * @return the resolved value
	 */
	public final int resolve(int option, int filter) {
		int resolved = getPermission(option, filter);

		// 0 counts as unset and falls back to grid. The S3 remap below applies to a value from
		// either source.
		if (resolved == 0) {
			resolved = grid[option][filter];
		}

		if ((protocol == 8 ||
			protocol == 9) &&
			option == 0 && filter == 1 &&
			resolved == 3) {
			// S3 sites use 1 instead of 3 for this entry
			resolved = 1;
		}

		return resolved;
	}

	public final void apply(int option, int filter, int value) {
		grid[option][filter] = value;
	}

	/**
	 * The path of the configured URL up to its last separator, such as "/" or "/site/"; the
	 * separator alone when no URL with a path is configured.
	 */
	public final String getPathPrefix() {
		String aUrl = (url == null) ? "" : url.trim();
		int scheme = aUrl.indexOf("://");

		if (scheme >= 0) {
			aUrl = aUrl.substring(scheme + 3);
		}

		int idx = aUrl.indexOf(getSeparator());

		if (idx < 0) {
			return getSeparator();
		}

		String path = aUrl.substring(idx);

		return path.substring(0, path.lastIndexOf(getSeparator()) + 1);
	}

	/**
	 * Host name taken from the configured URL, or derived from the host.
	 *
	 * @return the host name, or null if none is known
	 */
	public final String getHost2() {
		if (url != null && url.trim().length() > 0) {
			String aUrl = url.trim();

			if (aUrl.toLowerCase().startsWith("http://")) {
				aUrl = aUrl.substring("http://".length());
			} else if (aUrl.toLowerCase().startsWith("https://")) {
				aUrl = aUrl.substring("https://".length());
			}

			int idx = aUrl.indexOf(getSeparator());

			if (idx >= 0) {
				aUrl = aUrl.substring(0, idx);
			}

			return aUrl;
		}

		String hostName = getPath();

		if (hostName != null && !hostName.equals("")) {
			hostName = hostName.toLowerCase();

			final String prefix = "ftp.";

			if (hostName.startsWith(prefix)) {
				hostName = "www." + hostName.substring(prefix.length());
			}

			int idx = hostName.indexOf(getSeparator());

			if (idx >= 0) {
				hostName = hostName.substring(0, idx);
			}

			return hostName;
		}

		return null;
	}

	public final Icon getIcon() {
		if (AppSettings.getInstance().getFileChooserView() != null) {
			return (AppSettings.getInstance().getFileChooserView().getItemIcon(this));
		} else {
			return (AppSettings.bookmarksGenericIcon);
		}
	}

	/**
	 * Default port for a protocol when the given port belongs to another one.
	 *
	 * @param aProtocol the protocol
	 * @param aPort the current port
	 *
	 * @return the default port, or -1 to keep the current one
	 */
	public static int defaultPort(int aProtocol, int aPort) {
		int defaultPort = -1;

		switch (aProtocol) {
			case 1:
			case 2:
			case 3:
			case 4:
				// -1 keeps the current port. A port is replaced only when it is a default of
				// another protocol: protocol 5 with port 21 gives 22, but with 2222 gives -1.
				// Protocols 8 and 9 always give 80 and 443.
				if ((aPort == 80) || (aPort == 22)) {
					defaultPort = 21;
				}

				break;

			case 5:
				if ((aPort == 80) || (aPort == 21)) {
					defaultPort = 22;
				}

				break;

			case 6:
				if ((aPort == 21) || (aPort == 22)) {
					defaultPort = 80;
				}

				break;

			case 7:
				if ((aPort == 21) || (aPort == 22)) {
					defaultPort = 443;
				}

				break;

			case 8:
				defaultPort = 80;
				break;

			case 9:
				defaultPort = 443;
				break;
		}

		return defaultPort;
	}

	/**
	 * Check if the specified site is the same as this site.
	 *
	 * @param other the site to compare
	 *
	 * @return true if protocol, host, port and user name match
	 */
	public final boolean isSameAs(SiteProfile other) {
		// Protocol, host, port and user name are compared; password and remote path are not.
		if (this.protocol != other.protocol) {
			return false;
		}

		if (!this.getPath().equals(other.getPath())) {
			return false;
		}

		if (this.getPort() != other.getPort()) {
			return false;
		}

		if (!this.getUserName().equals(other.getUserName())) {
			return false;
		}

		return true;
	}

	private static String toHtml(String s) {
		if (s == null) {
			return "";
		}

		String from = "\n";
		String to = "<br>";

		return Utils.replaceAll(s, from, to);
	}

	private static String fromHtml(String s) {
		if (s == null) {
			return "";
		}

		String from = "<br>";
		String to = "\n";

		return Utils.replaceAll(s, from, to);
	}
}

/*
 * Holds the application-wide options as one shared object, backed by an options.prop file in the
 * configuration directory. load reads the file into the properties table and turns each key into a
 * typed public field, clamping many values to fixed sets of allowed values. save does the reverse:
 * it writes the fields back into the same table and stores it, so keys that save does not touch
 * are kept on disk. Callers must run load before reading fields or calling save. Proxy entries,
 * thread colours, cached Color/Font objects and the lazily built password are kept as instance
 * state beside the plain fields.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class GlobalOptions {
  private static Log log = LogFactory.getLog(GlobalOptions.class);

  /**
   * The shared instance: getInstance creates it on first use and reset clears it.
   */
  private static GlobalOptions instance;

  /**
   * The options file handle is static and resolved once, so every instance, including one built
   * after reset, reads and writes the same file.
   */
  private static SiteFile options = null;
  /**
   * The four display names are run through StringUtil.tran when the class loads. Four is also the
   * number of columns in soundSettings.
   */
  public static String[] eventNames = new String[] {
      StringUtil.tran("Connect"), StringUtil.tran("Queue Complete"),
      StringUtil.tran("Ask When File Exists"),
      StringUtil.tran("Queue Item Complete")};

  /**
   * Created with the object, so getSslInterface only sees null if something later assigns null to
   * this public field.
   */
  public SslInterface sslInterface = new SslInterface();

  /**
   * The raw key/value table that load fills and save writes. Because save writes back into this
   * same object, keys that load does not parse still survive a round trip.
   */
  public Properties properties = new Properties();
  public boolean checkUpdate = true;

  /**
   * Clears only the shared instance. The static options file stays cached, and the next
   * getInstance returns an object holding field defaults until load runs on it.
   */
  public static void reset() {
    instance = null;
  }

  /**
   * Answers true only when no instance exists; otherwise it prints the existing one and answers
   * false.
   */
  public static boolean canCreateInstance() {
    if (instance == null) {
      return true;
    } else {
      System.out.println("Existing instance: " + instance);
      return false;
    }
  }

  /**
   * Creates the object on first call but does not load it; the caller is responsible for calling
   * load.
   */
  public static GlobalOptions getInstance() {
    if (instance == null) {
      instance = new GlobalOptions();
    }
    return instance;
  }

  public final SslInterface getSslInterface() {
    // When the field is null, an error is shown through a fresh status view and null is still
    // returned.
    if (sslInterface == null) {
      OutputPane st = AppSettings.getInstance().createStatusView((StateHandler) null);
      st.showError("Failed to initialize the SSL interface");
    }
    return sslInterface;
  }

  private static SiteFile getOptionsFile() {
    if (options == null) {
      // The file is resolved as options.prop under the configuration directory on first use only.
      options = SiteFile.fromFile(new File(AppDirectories.getConfigDirectory(),
                                           "options.prop"));
    }
    return options;
  }

  public String email;
  public String defaultDownloadPath;
  public int connectTimeout;
  public int retryDelay;
  public int retryCount;
  public int concurrentNum;
  public int connectionMode;
  public int maxLoginsPerSite;
  /**
   * Holds ConnectionSettings entries. load always puts a built-in entry named "None" at index 0,
   * and save stores only the entries from index 1 on.
   */
  public Vector proxies = new Vector();
  public String defaultProxy = null;
  public boolean alwaysTrustServerCerts = false;
  public boolean antiIdleSend;
  /**
   * The port range as text; activeMode.portRange holds its parsed form.
   */
  public String activePortRange = null;
  /**
   * The external address as text; activeMode.localAddress holds its resolved form, or null when it
   * is blank or cannot be resolved.
   */
  public String externalAddress = null;
  public ActiveModeSettings activeMode = new ActiveModeSettings();
  /**
   * The parsed active-mode settings, filled in by load from activePortRange and externalAddress.
   */
  public class ActiveModeSettings {
    public InetAddress localAddress;
    public ProxySettings2 portRange = null;
    public final void setPortRange(String sPortRange) {
      // Parsing happens in the ProxySettings2 constructor. load catches anything it throws, and in
      // that case the previous portRange stays in place.
      portRange = new ProxySettings2(sPortRange);
    }
  }
  public int antiIdleCommand;
  public int antiIdleInterval;
  public boolean antiIdleStop;
  public int antiIdleStopInterval;
  public int transferMode;
  public boolean transferToBundle;
  public boolean verifyChecksum;
  public boolean autoRefreshDir;
  public boolean obeyDownloadSpeedLimit;
  public boolean obeyUploadSpeedLimit;
  public int downloadSpeedLimit;
  public int uploadSpeedLimit;
  public int uploadCaseConversion;
  public int downloadCaseConversion;
  public boolean soundEnable;
  public boolean triggerEnable;
  public String localeLanguage;
  public String localeCountry;
  public String lafClassName;
  /**
   * A three-by-four matrix that load replaces with the one parsed from the "fileExistsOptions"
   * key.
   */
  public int[][] fileExistsOptions = new int[3][4];
  /**
   * Set when reading the file fails. At the end of load this makes save run, so the file is
   * rewritten with the defaults that were just applied.
   */
  public boolean loadError = false;
  public boolean viewCommandLine = true;
  public boolean viewQuickConnectBar = true;
  public boolean viewQueuePanel = true;
  /**
   * After load this is only ever 3 or 1, and queuePanelHPos is only ever 2 or 4.
   */
  public int queuePanelVPos = 3;
  public int queuePanelHPos = 2;
  public DateFormat dateTimeFormat = null;
  public DateFormat dateFormat = null;
  public int tabPlacement = 1;
  public int dragPane = 1;
  /**
   * What a drop of files does: 0 copies them, 1 moves them.
   */
  public int fileTransaction = 0;
  public int doubleClickRemote = 2;
  public int doubleClickLocal = 3;
  public boolean duplicateLocal = true;
  public boolean duplicateRemote = false;
  public boolean loadTabs = true;
  public boolean doubleClickTarSupport = true;
  public String keymapProfile = null;
  /**
   * Filled in on the first call to getDefaultEncoding and reused after that.
   */
  private String defaultEncoding = null;
  public int maxPort = 65535;
  public boolean agreeEula = false;
  public long registerRetrieveTime = 0;
  public boolean registerNoMore = false;
  /**
   * Row 0 holds the sound event, row 1 the trigger path and row 2 the trigger parameters. Column i
   * is stored under the keys ending in "." + i.
   */
  public String[][] soundSettings = new String[3][4];
  public boolean showLocalHiddenFiles;
  public boolean showRemoteHiddenFiles = true;
  public boolean toolbarBigIcon = true;
  public boolean fileSystemIcon = true;
  public String commandEncoding;
  public String viewEncoding;
  public int logCommandColor;
  public int logLeftReplyColor;
  public int logRightReplyColor;
  public int logInfoColor;
  public int logErrorColor;
  public int logBackgroundRgb;
  public int tableBackgroundRgb;
  public int linkAndArchiveRgb;
  /**
   * Packed RGB Integers. threadColorObjects holds the matching Color objects at the same indices,
   * and setThreadColor keeps both vectors in step.
   */
  private Vector threadColors = new Vector();
  private Vector threadColorObjects = new Vector();
  public String tablesFontName;
  public int tablesFontStyle;
  public int tablesFontSize;
  public String logFontName;
  public int logFontStyle;
  public int logFontSize;
  public int queueItemRetryCount;
  public String f4Editor;
  public String f4EditorParameter;
  public String shellCommand;
  public String shellParameters;
  public String diffmergeCommand;
  public String diffmergeParameter;
  public String registerCode;
  public int logHistoryNumber;
  /**
   * parseList clears and refills this same list object, so anything else holding a reference to it
   * sees the new contents after load.
   */
  public List sslTlsCiphers = new ArrayList();
  public boolean sslTlsEnabled = false;
  public List sshCiphers = new ArrayList();
  public boolean sshEnabled = false;
  public String appName = "crossftp";
  /**
   * Built once by getPassword and then reused.
   */
  private String password = null;

  public final String getPassword() {
    // The value is derived in three steps: an MD5 hex string of appName followed by the literal,
    // then encryption with the cipher CryptoFactory makes for appName, then the SHA-1 hex of that.
    // If encryption throws, the message is printed and the SHA-1 is taken of the MD5 hex string
    // instead.
    if (password == null) {
      password = LicenseValidator.md5Hex(appName + "SALT_PLACEHOLDER");
      try {
        password = CryptoFactory.create(appName).encrypt(password);
      } catch (CryptoException ex) {
        System.out.println(ex.getMessage());
      }
      // Because the result is cached, changing appName after the first call does not change it.
      password = LicenseValidator.sha1Hex(password);
    }
    return password;
  }

  public final DateFormat getDateFormat() {
    if (dateFormat == null)
      dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    return dateFormat;
  }

  public final DateFormat getDateTimeFormat() {
    if (dateTimeFormat == null) {
      // Short date and short time in the JVM default locale as it is at the first call. A later
      // locale change is not picked up.
      dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
          DateFormat.SHORT, Locale.getDefault());
    }
    return dateTimeFormat;
  }

  public final String getDefaultProxy() {
    if (defaultProxy == null)
      defaultProxy = "None";
    return defaultProxy;
  }

  public final String getDefaultEncoding() {
    if (defaultEncoding == null) {
      // The JVM's default writer encoding can be a historical alias, so it is mapped to the
      // canonical charset name. If that mapping throws and the alias is unsupported, the method
      // falls back to UTF-8; if the alias is supported, the raw name is kept.
      defaultEncoding = new OutputStreamWriter(new ByteArrayOutputStream()).
          getEncoding();
      try {
        defaultEncoding = Charset.forName(defaultEncoding).name();
      }
      catch (Exception e) {
        if (!Charset.isSupported(defaultEncoding))
        {
          defaultEncoding = "UTF-8";
        }
      }
    }
    return defaultEncoding;
  }

  public final ConnectionSettings findProxy(String pHost) {
    if (pHost == null)
      return null;
    // A linear search that returns the first entry whose host field equals the name. load stores
    // the proxy's display name in host, so "None" finds the built-in entry.
    for (int i = 0; i < proxies.size(); i++) {
      ConnectionSettings p = (ConnectionSettings) proxies.get(i);
      if (pHost.equals(p.host))
        return p;
    }
    return null;
  }

  public final String getRegisterCode() {
    // Null is reported as an empty string, so validation and save never receive null.
    if (registerCode == null)
      return "";
    else
      return registerCode;
  }

  public final int getRetryCount() {
    // Any value of zero or less reads as 30, for example 0 gives 30. The field itself is left
    // unchanged.
    if (retryCount > 0)
      return retryCount;
    else
      return 30;
  }

  public final int getRetryDelay() {
    // Any value of zero or less reads as 30, and the field is left unchanged.
    if (retryDelay > 0)
      return retryDelay;
    else
      return 30;
  }

  public final int getConcurrentNum() {
    // Before the application is initialised this answers 1 and leaves the field alone.
    if (!AppSettings.getInstance().initialized)
      return 1;

    // Otherwise the field is clamped in place to the range 1 to 40, for example 55 becomes 40 and
    // -2 becomes 1. save calls this method, so the clamped value is what gets stored.
    if (concurrentNum > 40)
      concurrentNum = 40;
    else if (concurrentNum <= 0)
      concurrentNum = 1;

    return concurrentNum;
  }

  public final boolean isObeyDownloadSpeedLimit() {
    // Reports false until the application is initialised. save goes through this getter, so a save
    // made before initialisation stores "F".
    if (!AppSettings.getInstance().initialized)
      return false;
    return obeyDownloadSpeedLimit;
  }

  public final boolean isObeyUploadSpeedLimit() {
    // Behaves like the download flag: false until initialised, and save stores whatever this
    // getter returns.
    if (!AppSettings.getInstance().initialized)
      return false;
    return obeyUploadSpeedLimit;
  }

  public final void load() {
    try {
      // If reading fails for any reason, the error is logged, loadError is set, and parsing goes
      // on with whatever the table holds, so the fallback values passed below take effect.
      InputStream in = getOptionsFile().openInputStream();
      try {
        properties.load(in);
      } finally {
        in.close();
      }
    } catch (Exception ex) {
      log.error("Error loading CrossFtp property file\n" + ex.getMessage());
      loadError = true;
    }

    // Every typed read below goes through this wrapper, which is given a fallback value beside
    // each key.
    LogConfig t = new LogConfig(properties);

    String tmpConnectionOption = null;
    String tmpTransferOption = null;
    int cnt = 0;

    // Sorting the keys groups all keys of one proxy index together, for example
    // "connection.proxy.1.host" and "connection.proxy.1.name" come before
    // "connection.proxy.2.host". The proxy loop depends on this to spot each new index by
    // comparing it with the previous one.
    String[] nodes = new String[properties.keySet().size()];
    cnt = 0;
    for (Iterator iter = properties.keySet().iterator(); iter.hasNext(); ) {
      String key = (String) iter.next();
      nodes[cnt++] = key;
    }
    Arrays.sort(nodes);

    // A current host set on AppSettings takes the place of the stored register code.
    if (AppSettings.getInstance().currentHost != null) {
      registerCode = AppSettings.getInstance().currentHost;
    }
    else {
      registerCode = t.get("registerCode", "");
    }
    // The edition suffix is appended each time load runs while the application is not yet
    // initialised and the code validates.
    if (!AppSettings.getInstance().initialized &&
        LicenseValidator.validateKey(getRegisterCode())) {
      AppSettings.getInstance().productName += " " +
          AppSettings.editionName;
    }
    registerRetrieveTime = t.get("registerRetrieveTime", (long) 0);
    registerNoMore = t.get("registerNoMore", false);

    logHistoryNumber = t.get("logs.historyNumber", 10);

    agreeEula = t.get("agreeEula", false);
    viewCommandLine = t.get("view.command_line", false);
    viewQuickConnectBar = t.get("view.quick_connect_bar", false);
    viewQueuePanel = t.get("view.queuePanel", true);
    // Any value other than 3 becomes 1, for example a stored 2 is read as 1.
    int tmpQueuePanelVPos = t.get("view.queuePanel.vPos", 3);
    if (tmpQueuePanelVPos != 3)
      tmpQueuePanelVPos = 1;
    queuePanelVPos = tmpQueuePanelVPos;
    // Any value other than 2 becomes 4.
    int tmpQueuePanelHPos = t.get("view.queuePanel.hPos", 2);
    if (tmpQueuePanelHPos != 2)
      tmpQueuePanelHPos = 4;
    queuePanelHPos = tmpQueuePanelHPos;
    loadTabs = t.get("general.load.tabs", true);

    email = t.get("general.email", "user@anonymous.com");
    checkUpdate = t.get("general.checkUpdate", true);
    String tmpDefaultDownloadPath = t.get("general.defaultDownloadPath", "");
    // An empty path first falls back to the file chooser's default directory, and then to the home
    // directory if that is empty too.
    if (tmpDefaultDownloadPath.equals("")) {
      tmpDefaultDownloadPath = AppSettings.getInstance().getFileChooser().
          getFileSystemView().getDefaultDirectory().getAbsolutePath();
    }
    if (tmpDefaultDownloadPath.equals("")) {
      tmpDefaultDownloadPath = AppDirectories.getHomeDirectory().getAbsolutePath();
    }
    defaultDownloadPath = tmpDefaultDownloadPath;

    connectTimeout = t.get("general.connect.timeout", 30);
    retryDelay = t.get("general.connect.retryDelay", 30);
    retryCount = t.get("general.connect.retryCount", 30);
    concurrentNum = t.get("general.connect.concurrentNum", 1);
    int tmpConnectionMode = t.get("connection.mode", 1);
    // Only modes 1 and 2 are accepted; anything else becomes 1.
    switch (tmpConnectionMode) {
      case 1:
      case 2:
        break;
      default:
        tmpConnectionMode = 1;
        break;
    }
    connectionMode = tmpConnectionMode;

    activePortRange = t.get("connection.active.portRange", "");

    if (activePortRange == null) {
      activeMode.setPortRange("0");
    }
    else {
      try {
        // A range that cannot be parsed is logged and shown in a status view; activeMode.portRange
        // keeps its previous value.
        activeMode.setPortRange(activePortRange);
      }
      catch (Exception ePortRange) {
        log.error("Active Mode Port Range is wrong");
        if ( (AppSettings.getInstance().
              createStatusView((StateHandler) null) != null)) {
          AppSettings.getInstance().createStatusView( (StateHandler) null).showError(
              "Active Mode Port Range is wrong");
        }
      }
    }

    externalAddress = t.get("connection.active.externalAddress", "");

    // A blank address clears localAddress. Otherwise InetAddress.getByName resolves it, which may
    // involve a name lookup, and a failure clears the address and reports the error.
    if (externalAddress == null || externalAddress.trim().equals("")) {
      activeMode.localAddress = null;
    }
    else {
      try {
        activeMode.localAddress = InetAddress.getByName(externalAddress);
      }
      catch (UnknownHostException uhe) {
        activeMode.localAddress = null;
        log.error(uhe.getMessage());
        if ( (AppSettings.getInstance().
              createStatusView((StateHandler) null) != null)) {
          AppSettings.getInstance().createStatusView( (StateHandler) null).showError(
              uhe.getMessage());
        }
      }
    }

    maxLoginsPerSite = t.get("connection.maxLoginsPerSite", 0);

    alwaysTrustServerCerts = t.get("connection.alwaysTrustServerCerts", false);

    String tmpProxyPrefix = null;
    // The list is rebuilt from scratch on every load. Index 0 always holds the "None" entry with
    // type 1, which findProxy and save's index-1 start rely on.
    proxies.clear();
    // default proxy setting
    ConnectionSettings defaultProxy = new ConnectionSettings();
    defaultProxy.host = "None";
    defaultProxy.proxyType = 1;
    proxies.add(defaultProxy);

    this.defaultProxy = t.get("connection.proxy.default", "None");

    for (int i = 0; i < nodes.length; i++) {
      String nodeName = nodes[i];
      if (nodeName.startsWith("connection.proxy")) {
        // The text after "connection.proxy." is cut at its next dot to get the index, so
        // "connection.proxy.2.name" gives "2".
        String nodeName2 =
            nodeName.substring("connection.proxy".length() + 1);
        int pos = nodeName2.indexOf(".");
        if (pos < 0) {
          log.error("PROXY config in Global Option file error");
        }
        else {
          nodeName = nodeName2.substring(0, pos);
          // now nodeName like "1" "2"
          if (tmpProxyPrefix == null || !tmpProxyPrefix.equals(nodeName)) {
            // Only the first key of each index group builds an entry; the other keys of that group
            // have the same prefix and are skipped.
            tmpProxyPrefix = nodeName;
            String base = "connection.proxy." + tmpProxyPrefix + ".";
            int type;
            try {
              // This read has no fallback. A missing or unreadable type skips the whole group,
              // because tmpProxyPrefix is already set to its index.
              type = t.get(base + "type");
            }
            catch (Exception e) {
              continue;
            }
            // Types outside 2 to 6 become 2, for example 9 becomes 2.
            if (type < 2 || type > 6) {
              type = 2;
            }
            String proxyName = t.get(base + "name", "ProxyName");
            String host = t.get(base + "host", "ProxyHost");
            int port = t.get(base + "connection.proxy.port", 21);
            String user = t.get(base + "username", null);
            String password = t.get(base + "password", null);
            String domain = t.get(base + "domain", null);

            if (password != null) {
              // The stored password is decrypted. If decryption fails, the error is logged and the
              // encrypted text is kept.
              try {
                password = CryptoFactory.create(appName).decrypt(
                    password);
              }
              catch (CryptoException ex1) {
                log.error(ex1.getMessage());
              }
            }

            ConnectionSettings proxy = new ConnectionSettings();
            // host holds the display name, user the proxy host, timeout the port, password the
            // user name, passphrase the password and keyFile the domain. save writes with the same
            // mapping, so the two must change together.
            proxy.proxyType = type;
            proxy.host = proxyName;
            proxy.user = host;
            proxy.timeout = port;
            proxy.password = user;
            proxy.passphrase = password;
            proxy.keyFile = domain;

            int signHost = 0;
            // An entry whose name is already in the list, including "None", is dropped. Keys are
            // sorted as strings, so index "10" comes before "2" and wins a name clash.
            for (int j = 0; j < proxies.size(); j++) {
              ConnectionSettings tmp = (ConnectionSettings) proxies.get(j);

              if (proxy.host.equals(tmp.host)) {
                signHost = 1;
                break;
              }
            }
            if (signHost == 0) {
              proxies.add(proxy);
            }
          }

        }
      }
    }

    antiIdleSend = t.get("connection.antiIdle.isSend", true);
    int tmpCommand = t.get("connection.antiIdle.command", 0);
    // Only commands 0 to 4 are accepted; anything else becomes 0.
    switch (tmpCommand) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        break;
      default:
        tmpCommand = 0;
    }
    antiIdleCommand = tmpCommand;
    antiIdleInterval = t.get("connection.antiIdle.interval", 30);
    antiIdleStop = t.get("connection.antiIdle.stop", true);
    antiIdleStopInterval = t.get("connection.antiIdle.stop.interval", 30);

    int tmpTransferMode = t.get("transfer.mode", 2);
    // Only modes 1 to 3 are accepted; anything else becomes 2.
    switch (tmpTransferMode) {
      case 1:
      case 2:
      case 3:
        break;
      default:
        tmpTransferMode = 2;
    }
    transferMode = tmpTransferMode;

    transferToBundle = t.get("transfer.toBundle", true);

    // The misspelled key, when present, takes precedence and is removed from the table, so the
    // next save writes only "transfer.verifyChecksum".
    if (properties.getProperty("transfer.varifyChecksum") != null) {
      verifyChecksum = t.get("transfer.varifyChecksum", false);
      properties.remove("transfer.varifyChecksum");
    }
    else
      verifyChecksum = t.get("transfer.verifyChecksum", false);

    if (!AppSettings.getInstance().initialized) {
      // Checksum verification is forced off until the application is initialised.
      verifyChecksum = false;
    }

    autoRefreshDir = t.get("transfer.autoRefreshDir", true);
    obeyDownloadSpeedLimit = t.get("transfer.obey.downloadSpeedLimit", false);
    downloadSpeedLimit = t.get("transfer.downloadSpeedLimit", 400);
    obeyUploadSpeedLimit = t.get("transfer.obey.uploadSpeedLimit", false);
    uploadSpeedLimit = t.get("transfer.uploadSpeedLimit", 200);
    queueItemRetryCount = t.get("transfer.queueitem.retryCount", 30);

    int tmpUploadCaseConversion = t.get("transfer.upload.caseConversion", 1);
    // Only values 1 to 4 are accepted; anything else becomes 1. Download conversion below follows
    // the same rule.
    switch (tmpUploadCaseConversion) {
      case 1:
      case 2:
      case 3:
      case 4:
        uploadCaseConversion = tmpUploadCaseConversion;
        break;
      default:
        uploadCaseConversion = 1;
        break;
    }
    int tmpDownloadCaseConversion = t.get(
        "transfer.download.caseConversion", 1);
    switch (tmpDownloadCaseConversion) {
      case 1:
      case 2:
      case 3:
      case 4:
        downloadCaseConversion =
            tmpDownloadCaseConversion;
        break;
      default:
        downloadCaseConversion = 1;
        break;
    }

    showLocalHiddenFiles = t.get("operation.showLocalHiddenFiles", false);
    showRemoteHiddenFiles = t.get("operation.showRemoteHiddenFiles", true);

    // Obtain a suitable default editor command.
    if (DesktopLauncher.isWindows()) {
      f4Editor = t.get("operation.f4editor", "Notepad.exe");
      // A value stored as an empty string is replaced with the platform default, unlike the final
      // branch, where an empty value is kept.
      if (f4Editor != null && f4Editor.equals("")) {
        f4Editor = "Notepad.exe";
      }
    } else if (DesktopLauncher.isMacOs()) {
      f4Editor = t.get("operation.f4editor", "/Applications/TextEdit.app");
      if (f4Editor != null && f4Editor.equals("")) {
        f4Editor = "/Applications/TextEdit.app";
      }
    } else if (DesktopLauncher.isLinux()) {
      f4Editor = t.get("operation.f4editor", "gedit");
      if (f4Editor != null && f4Editor.equals("")) {
        f4Editor = "gedit";
      }
    } else {
      f4Editor = t.get("operation.f4editor", "");
    }

    f4EditorParameter = t.get("operation.f4editor.parameter", "%file");

    // The shell command fallback depends on the platform; the key spelled "commmand" is used the
    // same way in save.
    String tmpCommand2 = "";
    if (DesktopLauncher.isWindows()) {
      tmpCommand2 = "cmd.exe";
    } else if (DesktopLauncher.isMacOs()) {
      tmpCommand2 = "/Applications/Utilities/Terminal.app";
    } else {
      tmpCommand2 = "xterm";
    }
    shellCommand = t.get("operation.shell.commmand", tmpCommand2);

    if (DesktopLauncher.isWindows()) {
      // Only Windows gets default shell parameters; on other platforms the fallback is an empty
      // string.
      tmpCommand2 = "/C start";
    } else {
      tmpCommand2 = "";
    }
    shellParameters = t.get("operation.shell.parameters", tmpCommand2);
    diffmergeCommand = t.get("operation.diffmerge.command", "");
    diffmergeParameter = t.get("operation.diffmerge.parameter", "%file1 %file2");

    soundEnable = t.get("sound.enable", false);
    triggerEnable = t.get("trigger.enable", false);
    // Reads three keys for each of the four columns of soundSettings, with an empty string as the
    // fallback.
    for (int i = 0; i < soundSettings[0].length; i++) {
      soundSettings[0][i] = t.get("sounds.soundEvent." + i, "");
      soundSettings[1][i] = t.get("sounds.triggerPath." + i, "");
      soundSettings[2][i] = t.get("sounds.triggerParams." + i, "");
    }

    dragPane = t.get("behavior.drag.pane", 1);
    doubleClickLocal = t.get("behavior.doubleClick.local", 3);
    doubleClickRemote = t.get("behavior.doubleClick.remote", 2);
    doubleClickTarSupport = t.get("behavior.doubleClick.tarSupport", true);
    duplicateLocal = t.get("behavior.duplicate.local", true);
    duplicateRemote = t.get("behavior.duplicate.remote", false);
    keymapProfile = t.get("behavior.keymap.profile", "CrossFTP");

    String tmpLocaleLanguage = null;
    tmpLocaleLanguage = t.get("display.locale.language", null);
    // A missing language or country falls back to the JVM default locale.
    if (tmpLocaleLanguage == null)
      tmpLocaleLanguage = Locale.getDefault().getLanguage();
    localeLanguage = tmpLocaleLanguage;

    String tmpLocaleCountry = null;
    tmpLocaleCountry = t.get("display.locale.country", null);
    if (tmpLocaleCountry == null)
      tmpLocaleCountry = Locale.getDefault().getCountry();
    localeCountry = tmpLocaleCountry;

    String tmpLafClassName = "";
    tmpLafClassName = t.get("display.laf.classname", "");
    // An empty class name means a fixed class on Linux and the system look and feel on other
    // platforms.
    if (tmpLafClassName.equals("")) {
      if (DesktopLauncher.isLinux())
        tmpLafClassName = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
      else
        tmpLafClassName = UIManager.getSystemLookAndFeelClassName();
    }
    lafClassName = tmpLafClassName;

    String tmpCommandEncoding = t.get("display.command.encoding", null);
    try {
      if (tmpCommandEncoding != null) {
        // A name is kept only if Charset.isSupported accepts it. An illegal name throws and is
        // caught, and both cases fall back to getDefaultEncoding. The view encoding below follows
        // the same rule.
        if (Charset.isSupported(tmpCommandEncoding)) {
          ;
        }
        else
          tmpCommandEncoding = null;
      }
    }
    catch (Exception ex) {
      tmpCommandEncoding = null;
    }
    if (tmpCommandEncoding == null)
      tmpCommandEncoding = getDefaultEncoding();
    commandEncoding = tmpCommandEncoding;

    String tmpViewEncoding = t.get("display.view.encoding", null);
    try {
      if (tmpViewEncoding != null) {
        if (Charset.isSupported(tmpViewEncoding)) {
          ;
        }
        else
          tmpViewEncoding = null;
      }
    }
    catch (Exception ex) {
      tmpViewEncoding = null;
    }
    if (tmpViewEncoding == null)
      tmpViewEncoding = getDefaultEncoding();
    viewEncoding = tmpViewEncoding;

    // The stored string is turned back into a matrix with rows of length 4; save writes it back
    // with Utils.matrixToString.
    fileExistsOptions = Utils.stringToMatrix(
        t.get("fileExistsOptions", "000000000000000"),
        4);

    // Colours are stored as packed ints from Color.getRGB. The "diaplay" keys below are spelled
    // the same way in save, so the two sides match.
    logCommandColor = t.get("display.log.command.color",  Color.BLACK.getRGB());
    logLeftReplyColor = t.get("display.log.leftreply.color",
                              Color.GREEN.getRGB());
    logRightReplyColor = t.get("display.log.rightreply.color",
                               Color.BLUE.getRGB());
    logInfoColor = t.get("display.log.info.color", Color.MAGENTA.getRGB());
    logErrorColor = t.get("display.log.error.color", Color.RED.getRGB());
    logBackgroundRgb = t.get("display.log.background.color", Color.WHITE.getRGB());
    tableBackgroundRgb = t.get("diaplay.table.background.color", Color.WHITE.getRGB());
    linkAndArchiveRgb = t.get("diaplay.table.linkAndArchive.color", Color.BLUE.getRGB());

    // The first setThreadColor call pads both colour vectors to 40 default entries, then each
    // index is overwritten. Indices 8 and up default to random colours, which the next save then
    // makes permanent.
    for (int i = 0; i < 40; i++) {
      int tmpThreadColor = t.get("display.thread.color." + String.valueOf(i),
                                 getDefaultThreadColor(i));
      setThreadColor(i, tmpThreadColor);
    }

    tablesFontName = t.get("display.tables.font.name", "Default");
    tablesFontStyle = t.get("display.tables.font.style", 0); //Font.PLAIN;
    tablesFontSize = t.get("display.tables.font.size", 12);
    logFontName = t.get("display.log.font.name", "Default");
    logFontStyle = t.get("display.log.font.style", 0);
    logFontSize = t.get("display.log.font.size", 11);
    tabPlacement = t.get("display.tab.placement", 1);
    toolbarBigIcon = t.get("display.toolbar.bigIcon", true);
    boolean tmpFileSystemIcon = false;
    // File system icons default to on for Windows and macOS.
    if (DesktopLauncher.isWindows() || DesktopLauncher.isMacOs())
      tmpFileSystemIcon = true;
    fileSystemIcon = t.get("display.fileSystemIcon", tmpFileSystemIcon);
    sslTlsEnabled = t.get("security.ssltls.useEnabled", false);
    // Comma-separated cipher names are parsed into the existing list objects, which are cleared
    // first.
    sslTlsCiphers = parseList(t.get("security.ssltls.ciphers", ""),
                              sslTlsCiphers);
    sshEnabled = t.get("security.ssh.useEnabled", false);
    sshCiphers = parseList(t.get("security.ssh.ciphers", ""), sshCiphers);

    if (loadError)
      save();
  }

  public static int getThreadCount() {
    return 15;
  }
  /**
   * Indices 0 to 7 map to fixed colours. For any other index, Math.random() times
   * Color.BLACK.getRGB() (-16777216) falls between -16777216 and 0, which is 0xFF000000 to
   * 0xFFFFFFFF, an opaque colour with random RGB. For example, 0.5 gives -8388608, which is
   * 0xFF800000, red 128.
   */
  public static int getDefaultThreadColor(int id) {
    int ret = 0;
    switch (id) {
      case 0:
        ret = Color.GREEN.getRGB();
        break;
      case 1:
        ret = Color.BLUE.getRGB();
        break;
      case 2:
        ret = Color.BLACK.getRGB();
        break;
      case 3:
        ret = Color.MAGENTA.getRGB();
        break;
      case 4:
        ret = Color.RED.getRGB();
        break;
      case 5:
        ret = Color.YELLOW.getRGB();
        break;
      case 6:
        ret = Color.PINK.getRGB();
        break;
      case 7:
        ret = Color.ORANGE.getRGB();
        break;
      default:
        ret = (int) (Math.random() * Color.BLACK.getRGB());
    }
    return ret;
  }

  public final void save() {
    // Booleans are stored as "T" or "F". Retry, concurrency, speed-limit flags and queue retries
    // go through their getters, so the normalised values are what get stored. Properties rejects
    // null values, and only the final store is inside a try, so the fields written directly need
    // load to have filled them first.
    properties.setProperty("registerCode", getRegisterCode());
    properties.setProperty("registerRetrieveTime",
                           String.valueOf(registerRetrieveTime));
    properties.setProperty("registerNoMore", registerNoMore ? "T" : "F");

    properties.setProperty("logs.historyNumber",
                           String.valueOf(logHistoryNumber));

    properties.setProperty("agreeEula", agreeEula ? "T" : "F");
    properties.setProperty("view.command_line", viewCommandLine ? "T" : "F");
    properties.setProperty("view.quick_connect_bar",
                           viewQuickConnectBar ? "T" : "F");
    properties.setProperty("view.queuePanel", viewQueuePanel ? "T" : "F");
    properties.setProperty("view.queuePanel.vPos", Integer.toString(queuePanelVPos));
    properties.setProperty("view.queuePanel.hPos", Integer.toString(queuePanelHPos));
    properties.setProperty("general.checkUpdate", checkUpdate ? "T" : "F");
    properties.setProperty("general.email", email);
    properties.setProperty("general.defaultDownloadPath", defaultDownloadPath);
    properties.setProperty("general.load.tabs", loadTabs ? "T" : "F");
    properties.setProperty("general.connect.timeout",
                           Integer.toString(connectTimeout));
    properties.setProperty("general.connect.retryDelay",
                           Integer.toString(getRetryDelay()));
    properties.setProperty("general.connect.retryCount",
                           Integer.toString(getRetryCount()));
    properties.setProperty("general.connect.concurrentNum",
                           Integer.toString(getConcurrentNum()));
    properties.setProperty("connection.mode",
                           Integer.toString(connectionMode));
    properties.setProperty("connection.maxLoginsPerSite",
                           Integer.toString(maxLoginsPerSite));
    properties.setProperty("connection.alwaysTrustServerCerts",
                           alwaysTrustServerCerts ? "T" : "F");

    properties.setProperty("connection.active.externalAddress", externalAddress);
    properties.setProperty("connection.active.portRange", activePortRange);

    // Proxy keys of indices past the list belong to removed entries and are dropped.
    String proxyPrefix = "connection.proxy.";
    // Iterating over a copy of the key set lets keys be removed during the loop. With three
    // entries, "connection.proxy.3.name" is removed because 3 >= 3, while
    // "connection.proxy.default" has no second dot and is skipped.
    for (Iterator iter = new ArrayList(properties.keySet()).iterator(); iter.hasNext(); ) {
      String key = (String) iter.next();
      if (!key.startsWith(proxyPrefix))
        continue;
      int pos = key.indexOf('.', proxyPrefix.length());
      if (pos < 0)
        continue;
      try {
        if (Integer.parseInt(key.substring(proxyPrefix.length(), pos)) >= proxies.size())
          properties.remove(key);
      } catch (NumberFormatException e) {
        // not an indexed proxy key
      }
    }
    // entry 0 is the built-in "None" proxy and is not stored
    for (int i = 1; i < proxies.size(); i++) {
      ConnectionSettings proxy = (ConnectionSettings) proxies.get(i);
      // Entries are written under contiguous indices 1, 2 and so on, so after a removal the
      // remaining entries take new numbers on disk.
      String base = "connection.proxy." + i + ".";
      properties.setProperty(base + "name", proxy.host);
      properties.setProperty(base + "type", Integer.toString(proxy.proxyType));
      properties.setProperty(base + "host", proxy.user);
      properties.setProperty(base + "connection.proxy.port",
                             Integer.toString(proxy.timeout));
      // A null field removes its key rather than storing one, so that the next load reads null.
      if (proxy.password == null) {
        properties.remove(base + "username");
      }
      else {
        properties.setProperty(base + "username", proxy.password);
      }
      if (proxy.passphrase == null) {
        properties.remove(base + "password");
      }
      else {
        // If encryption fails, the error is logged and the key keeps whatever value it already
        // had.
        try {
          properties.setProperty(base + "password",
                                 CryptoFactory.create(appName).encrypt(
              proxy.passphrase));
        }
        catch (CryptoException ex1) {
          log.error(ex1.getMessage());
        }
      }
      if (proxy.keyFile == null) {
        properties.remove(base + "domain");
      }
      else {
        properties.setProperty(base + "domain", proxy.keyFile);
      }
    }
    this.properties.setProperty("connection.proxy.default", getDefaultProxy());

    properties.setProperty("connection.antiIdle.isSend",
                           antiIdleSend ? "T" : "F");
    properties.setProperty("connection.antiIdle.command",
                           Integer.toString(antiIdleCommand));
    properties.setProperty("connection.antiIdle.interval",
                           Integer.toString(antiIdleInterval));
    properties.setProperty("connection.antiIdle.stop", antiIdleStop ? "T" : "F");
    properties.setProperty("connection.antiIdle.stop.interval",
                           Integer.toString(antiIdleStopInterval));
    properties.setProperty("transfer.mode", Integer.toString(transferMode));
    properties.setProperty("transfer.toBundle", transferToBundle ? "T" : "F");
    properties.setProperty("transfer.verifyChecksum",
                           verifyChecksum ? "T" : "F");
    properties.setProperty("transfer.autoRefreshDir",
                           autoRefreshDir ? "T" : "F");
    properties.setProperty("transfer.obey.downloadSpeedLimit",
                           isObeyDownloadSpeedLimit() ? "T" : "F");
    properties.setProperty("transfer.downloadSpeedLimit",
                           Integer.toString(downloadSpeedLimit));
    properties.setProperty("transfer.obey.uploadSpeedLimit",
                           isObeyUploadSpeedLimit() ? "T" : "F");
    properties.setProperty("transfer.uploadSpeedLimit",
                           Integer.toString(uploadSpeedLimit));
    properties.setProperty("transfer.queueitem.retryCount",
                           Integer.toString(getQueueItemRetryCount()));
    properties.setProperty("transfer.upload.caseConversion",
                           Integer.toString(uploadCaseConversion));
    properties.setProperty("transfer.download.caseConversion",
                           Integer.toString(downloadCaseConversion));

    properties.setProperty("operation.showLocalHiddenFiles",
                           showLocalHiddenFiles ? "T" : "F");
    properties.setProperty("operation.showRemoteHiddenFiles",
                           showRemoteHiddenFiles ? "T" : "F");
    properties.setProperty("operation.f4editor", f4Editor);
    properties.setProperty("operation.f4editor.parameter", f4EditorParameter);
    properties.setProperty("operation.shell.commmand", shellCommand);
    properties.setProperty("operation.shell.parameters", shellParameters);
    properties.setProperty("operation.diffmerge.command", diffmergeCommand);
    properties.setProperty("operation.diffmerge.parameter", diffmergeParameter);

    properties.setProperty("sound.enable", soundEnable ? "T" : "F");
    properties.setProperty("trigger.enable", triggerEnable ? "T" : "F");
    // Null sound cells are skipped, so the table keeps its existing value for those keys.
    for (int i = 0; i < soundSettings[0].length; i++) {
      if (soundSettings[0][i] != null)
        properties.setProperty("sounds.soundEvent." + i, soundSettings[0][i]);
      if (soundSettings[1][i] != null)
        properties.setProperty("sounds.triggerPath." + i,
                               soundSettings[1][i]);
      if (soundSettings[2][i] != null)
        properties.setProperty("sounds.triggerParams." + i,
                               soundSettings[2][i]);
    }
    properties.setProperty("behavior.drag.pane", Integer.toString(dragPane));
    properties.setProperty("behavior.doubleClick.local",
                           Integer.toString(doubleClickLocal));
    properties.setProperty("behavior.doubleClick.remote",
                           Integer.toString(doubleClickRemote));
    properties.setProperty("behavior.duplicate.local",
                           duplicateLocal ? "T" : "F");
    properties.setProperty("behavior.duplicate.remote",
                           duplicateRemote ? "T" : "F");
    properties.setProperty("behavior.doubleClick.tarSupport",
                           doubleClickTarSupport ? "T" : "F");
    properties.setProperty("behavior.keymap.profile", keymapProfile);
    properties.setProperty("display.locale.language", localeLanguage);
    properties.setProperty("display.locale.country", localeCountry);
    properties.setProperty("display.laf.classname", lafClassName);
    properties.setProperty("display.command.encoding", commandEncoding);
    properties.setProperty("display.view.encoding", viewEncoding);
    properties.setProperty("display.log.command.color", String.valueOf(logCommandColor));
    properties.setProperty("display.log.leftreply.color", String.valueOf(logLeftReplyColor));
    properties.setProperty("display.log.rightreply.color", String.valueOf(logRightReplyColor));
    properties.setProperty("display.log.info.color", String.valueOf(logInfoColor));
    properties.setProperty("display.log.error.color", String.valueOf(logErrorColor));
    properties.setProperty("display.log.background.color", String.valueOf(logBackgroundRgb));
    properties.setProperty("diaplay.table.background.color", String.valueOf(tableBackgroundRgb));
    properties.setProperty("diaplay.table.linkAndArchive.color", String.valueOf(linkAndArchiveRgb));
    // All 40 thread colours are written through getThreadColorRgb.
    for (int i = 0; i < 40 ; i++)
      properties.setProperty("display.thread.color." + String.valueOf(i), String.valueOf(getThreadColorRgb(i)));
    properties.setProperty("display.tables.font.name", tablesFontName);
    properties.setProperty("display.tables.font.size",
                           String.valueOf(tablesFontSize));
    properties.setProperty("display.tables.font.style",
                           String.valueOf(tablesFontStyle));
    properties.setProperty("display.log.font.name", logFontName);
    properties.setProperty("display.log.font.size",
                           String.valueOf(logFontSize));
    properties.setProperty("display.log.font.style",
                           String.valueOf(logFontStyle));
    properties.setProperty("display.tab.placement",
                           String.valueOf(tabPlacement));
    properties.setProperty("display.toolbar.bigIcon",
                           toolbarBigIcon ? "T" : "F");
    properties.setProperty("display.fileSystemIcon",
                           fileSystemIcon ? "T" : "F");
    properties.setProperty("fileExistsOptions",
                           Utils.matrixToString(fileExistsOptions));
    properties.setProperty("security.ssltls.useEnabled",
                           sslTlsEnabled ? "T" : "F");
    properties.setProperty("security.ssltls.ciphers",
                           join(sslTlsCiphers));
    properties.setProperty("security.ssh.useEnabled",
                           sshEnabled ? "T" : "F");
    properties.setProperty("security.ssh.ciphers",
                           join(sshCiphers));

    try {
      // A failure to write the file is only logged; the table in memory still holds the new
      // values.
      OutputStream out = getOptionsFile().openOutputStream();
      try {
        properties.store(out, "CrossFTP Configuration File");
      } finally {
        out.close();
      }
      log.debug("GlobalOption saved.");
    }
    catch (Exception ex) {
      log.error("Error storing CrossFtp property file\n" + ex);
    }
  }

  private static String join(List lst) {
    // Null and blank elements are skipped and the rest are trimmed and joined with commas. A comma
    // follows whenever more elements remain, so ["a", " "] gives "a,"; parseList ignores the
    // resulting empty piece.
    String ret = "";
    for (Iterator itr = lst.iterator(); itr.hasNext(); ) {
      String element = (String) itr.next();
      if (element == null)
        continue;
      element = element.trim();
      if (element.equals(""))
        continue;
      ret += element;
      if (itr.hasNext())
        ret += ",";
    }
    return ret;
  }

  private static List parseList(String elements, List result) {
    // The given list is cleared and refilled with trimmed, non-empty tokens, and that same list is
    // returned. For example, "a, ,b" gives [a, b].
    StringTokenizer tokenizer = new StringTokenizer(elements, ",");
    result.clear();
    while (tokenizer.hasMoreTokens()) {
      String item = tokenizer.nextToken();
      item = item.trim();
      if (item.equals(""))
        continue;
      result.add(item);
    }
    return result;
  }

  // Looks up one entry of the file-exists option matrix.
  public final int getFileExistsOption(int i, int j) {
    // Row i and column j are read without any range check; an index outside 0 to 2 for rows or 0
    // to 3 for columns throws.
    return fileExistsOptions[i][j];
  }

  /**
   * Colour objects are built on demand from the matching packed RGB fields.
   */
  private Color linkAndArchiveColor;
  private Color tableBackgroundColor;
  private Color logBackgroundColor;

  public final Color getLinkAndArchiveColor() {
    // Built once; later changes to linkAndArchiveRgb are not picked up, unlike the two getters
    // below.
    if (linkAndArchiveColor == null)
      linkAndArchiveColor = new Color(linkAndArchiveRgb);
    return linkAndArchiveColor;
  }

  public final Color getTableBackgroundColor() {
    // Rebuilt whenever the cached colour's RGB differs from the field. new Color(int) forces full
    // alpha, so a stored value such as 0x00FFFFFF reads back as 0xFFFFFFFF and causes a rebuild on
    // every call.
    if (tableBackgroundColor == null || tableBackgroundColor.getRGB() != tableBackgroundRgb)
      tableBackgroundColor = new Color(tableBackgroundRgb);
    return tableBackgroundColor;
  }

  public final Color getLogBackgroundColor() {
    if (logBackgroundColor == null || logBackgroundColor.getRGB() != logBackgroundRgb)
      logBackgroundColor = new Color(logBackgroundRgb);
    return logBackgroundColor;
  }

  public final Color getThreadColor(int i) {
    // Indices of 40 and above, and negative indices, give white and log an error.
    if (i >= 40) {
      log.error("Color index is out of the array");
      return Color.WHITE;
    }
    // When the index equals the current size, one default colour is created and appended. For
    // example, before any colour is set, index 0 is created on demand.
    if (threadColorObjects.size() == i) {
      int tmpThreadColor = getDefaultThreadColor(i);
      Color obj = new Color(tmpThreadColor);
      threadColorObjects.add(obj);
      return obj;
    }
    else if (i >= 0) {
      return (Color) threadColorObjects.get(i);
    }
    else {
      log.error("Color index is smaller than zero");
      return Color.WHITE;
    }
  }

  public final int getThreadColorRgb(int i) {
    // Indices of 40 and above give white. An index equal to the current size gives its default
    // without storing it, so for indices 8 and up, repeated calls give different random values
    // until a colour is set.
    if (i >= 40) {
      log.error("Color index is out of the array");
      return Color.WHITE.getRGB();
    }
    if (threadColors.size() == i) {
      int tmpThreadColor = getDefaultThreadColor(i);
      return tmpThreadColor;
    }
    else
      return ( (Integer) threadColors.get(i)).intValue();
  }

  public final void setThreadColor(int param, int value) {
    // Both vectors are first padded to 40 default entries, which keeps Integer and Color values at
    // the same indices.
    if (threadColors.size() < 40) {
      for (int i = threadColors.size() ; i < 40 ; i++) {
        int tmpThreadColor = getDefaultThreadColor(i);
        threadColors.add(i, new Integer(tmpThreadColor));
        threadColorObjects.add(new Color(tmpThreadColor));
      }
    }
    // Indices below 40 replace their entry. Larger indices are appended at the end, so the given
    // index is not kept as the position.
    if (param < 40) {
      threadColors.set(param, new Integer(value));
      threadColorObjects.set(param, new Color(value));
    }
    else {
      threadColors.add( new Integer(value));
      threadColorObjects.add(new Color(value));
    }
  }





  private Font tablesFont;

  public final Font getTablesFont() {
    // Built once from the stored name, style and size, and reused until resetFonts. The Font
    // constructor maps an unknown name such as "Default" to the Dialog family.
    if (tablesFont == null) {
      tablesFont = new Font(this.tablesFontName, this.tablesFontStyle,
                            this.tablesFontSize);
    }
    if (tablesFont == null) {
      UIDefaults defaults = UIManager.getDefaults();
      for (Enumeration keys = defaults.keys(); keys.hasMoreElements(); ) {
        Object key = keys.nextElement();
        Object value = defaults.get(key);
        if (value == null) {
          continue;
        }
        if (value instanceof Font) {
          tablesFont = (Font) value;
          break;
        }
      }
    }
    return tablesFont;
  }

  public final void resetFonts() {
    // Call this after changing a font field, so the next getter call builds the font again.
    tablesFont = null;
    logFont = null;
  }

  private Font logFont;

  public final Font getLogFont() {
    // Built once from the log font fields and cached until resetFonts.
    if (logFont == null) {
      logFont = new Font(this.logFontName, this.logFontStyle, this.logFontSize);
    }
    if (logFont == null) {
      UIDefaults defaults = UIManager.getDefaults();
      for (Enumeration keys = defaults.keys(); keys.hasMoreElements(); ) {
        Object key = keys.nextElement();
        Object value = defaults.get(key);
        if (value == null) {
          continue;
        }
        if (value instanceof Font) {
          logFont = (Font) value;
          break;
        }
      }
    }
    return logFont;
  }

  public final int getQueueItemRetryCount() {
    // Any value of zero or less reads as 3, even though load's fallback for the key is 30.
    if (queueItemRetryCount > 0)
      return queueItemRetryCount;
    else
      return 3;
  }
}

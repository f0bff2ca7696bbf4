/*
 * Edits one site profile through a five-tab Swing form (General, Actions, Security, Options,
 * Bookmarks) and copies values between the widgets and a SiteProfile. loadSite fills every widget
 * from a profile and records it as currentSite, saveSite writes the widgets back, and
 * isSiteChanged compares them field by field. All three must keep the same pairing of widget to
 * profile field, including combo indices that are stored as plain integers. isSiteChanged also
 * raises the encodingChanged flag that saveSite consumes, so it has to run before saveSite for a
 * charset change to clear cached entries and show the reconnect notice. Key listeners on the host,
 * user and password fields parse pasted URLs and keep the anonymous box in step, and the protocol
 * combo enables only the security controls of the chosen protocol.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Most widgets are private; callers work with the form through loadSite, saveSite, isSiteChanged,
 * the bookmark methods and the tab helpers, plus the few public fields below.
 */
public class SiteSettingsPanel
    extends JPanel {

  /**
   * Shared by all instances; exceptions inside loadSite and saveSite are caught and only written
   * here, never shown to the user.
   */
  private static Log log = LogFactory.getLog(SiteSettingsPanel.class);

  /**
   * Translated label placed at index 0 of the max-logins, connection-mode and transfer-mode combos
   * and of the encoding choices built in buildUi; choosing it stores index 0, or an empty charset
   * name for the encoding combo.
   */
  public static final String useGlobalSetting = resources.bundle.StringUtil.tran(
      "Use_Global_Setting");

  /**
   * The selected index of this combo is stored as an integer in the profile
   * (site.uploadCaseConversion for upload), so reordering or inserting entries changes the meaning
   * of saved profiles. loadSite accepts only indices 0 to 4.
   */
  public static final String[] uploadCaseOptions = new String[] {
      resources.bundle.StringUtil.tran("Use_Global_Setting"),
      resources.bundle.StringUtil.tran("Dont_convert"),
      resources.bundle.StringUtil.tran("Lowercase"),
      resources.bundle.StringUtil.tran("Uppercase"),
      resources.bundle.StringUtil.tran("First_Letter_Uppercase")
  };
  /**
   * The selected index is stored in site.threads, not in a field named after case conversion;
   * loadSite accepts 0 to 4 and resets anything else to 0 with a warning, so the order of these
   * entries is part of the saved data.
   */
  public static final String[] downloadCaseOptions = new String[] {
      resources.bundle.StringUtil.tran("Use_Global_Setting"),
      resources.bundle.StringUtil.tran("Dont_convert"),
      resources.bundle.StringUtil.tran("Lowercase"),
      resources.bundle.StringUtil.tran("Uppercase"),
      resources.bundle.StringUtil.tran("First_Letter_Uppercase")
  };
  /**
   * Unlike the other combos, the saved value comes from the editor text, not the index: saveSite
   * parses the text with fallback 0, so choosing "2" stores 2 and the global label stores the
   * fallback. loadSite shows the global label again for a pool size of zero or less or
   * Integer.MAX_VALUE.
   */
  public static final String[] maxLoginsOptions = new String[] {
      useGlobalSetting, "1", "2", "3", "4"
  };
  /**
   * Index plus one is the profile's protocol number, 1 to 9, as used by saveSite, loadSite and the
   * switch in updateProtocolDefaults: 1 FTP, 2 to 4 FTPS, 5 SFTP, 6 and 7 WebDav, 8 and 9 S3. Only
   * indices 0 and 7 lack the "[PRO] " prefix, and they are also the only selections for which
   * updateProtocolDefaults skips the license prompt.
   */
  public static final String[] protocolOptions = new String[] {
      resources.bundle.StringUtil.tran("FTP"),
      new StringBuffer().append("[PRO] ").append(resources.bundle.StringUtil.tran(
          "FTPS_Implicit")).toString(),
      new StringBuffer().append("[PRO] ").append(resources.bundle.StringUtil.tran("FTPS_SSL")).
      toString(),
      new StringBuffer().append("[PRO] ").append(resources.bundle.StringUtil.tran("FTPS_TLS")).
      toString(),
      new StringBuffer().append("[PRO] ").append(resources.bundle.StringUtil.tran("SFTP_SSH")).
      toString(),
      new StringBuffer().append("[PRO] ").append(resources.bundle.StringUtil.tran("WebDav")).
      toString(),
      new StringBuffer().append("[PRO] ").append(resources.bundle.StringUtil.tran("WebDav_HTTPS")).
      toString(),
      resources.bundle.StringUtil.tran("S3"),
      new StringBuffer().append("[PRO] ").append(resources.bundle.StringUtil.tran("S3_HTTPS")).
      toString()

  };
  /**
   * The selected index is stored in site.sortOrder; loadSite passes the stored number straight to
   * setSelectedIndex, so a value outside 0 to 2 makes Swing throw and the rest of that load is
   * skipped by its catch.
   */
  public static final String[] eolOptions = new String[] {
      resources.bundle.StringUtil.tran("Same_as_Server_Type"), "Unix (LF)", "Window (CR+LF)"
  };

  /**
   * The selected index is stored in site.connectionMode; loadSite resets values outside 0 to 2 to
   * 0 and logs a warning.
   */
  public static final String[] connectionModeOptions = new String[] {
      useGlobalSetting, "PASV", "PORT"
  };
  /**
   * The selected index is stored in site.transferMode; loadSite resets values outside 0 to 3 to 0.
   */
  public static final String[] transferModeOptions = new String[] {
      useGlobalSetting, resources.bundle.StringUtil.tran("Auto_Detect"), resources.bundle.StringUtil.
      tran("Binary"), resources.bundle.StringUtil.tran("ASCII")
  };
  /**
   * saveSite turns the index into the listMethod strings AUTO, UNIX, WINDOWS and VMS, and loadSite
   * maps them back; a null or unknown string loads as index 0.
   */
  public static final String[] serverTypeOptions = new String[] {
      resources.bundle.StringUtil.tran("Auto_Detect"), "Unix", "Windows", "VMS"
  };
  /**
   * Parent frame for the rules dialog, which is also centred on it.
   */
  public JFrame ownerFrame = null;
  /**
   * Profile last passed to loadSite, handed to each new RulesDialog; saveSite writes to whatever
   * profile it is given, not to this field.
   */
  public SiteProfile currentSite = null;
  /**
   * Last rules dialog opened, kept so isSiteChanged can read its rulesChanged flag and saveSite
   * can clear it; stays null until the rules button is first pressed.
   */
  public RulesDialog rulesDialog = null;
  /**
   * Result of the latest bookmark comparison, written by isBookmarkListChanged and by the inline
   * check at the end of isSiteChanged; saveBookmarks reads it right after refreshing it.
   */
  public boolean bookmarksChanged = false;
  /**
   * Labels for proxyCombo; combo index k above 0 refers to entry k-1 of the GlobalOptions proxy
   * list.
   */
  public String[] proxyChoices = null;
  /**
   * Set by isSiteChanged when the chosen charset differs from the profile's, then consumed and
   * reset by saveSite.
   */
  private boolean encodingChanged = false;

  /**
   * Host text seen at the previous key release, or the host from loadSite; onHostKeyReleased
   * parses the field as a URL only when the new text neither contains nor is contained in this
   * value.
   */
  public String lastHostText = "";

  private JButton deleteBookmarkButton;
  private JButton editBookmarkButton;
  private JButton newBookmarkButton;
  private JButton browseLocalButton;
  private JButton browseKeyButton;
  private JButton iDiskButton;
  private JButton rulesButton;
  private JButton clientCertButton;
  private JButton trustedCertButton;
  private JCheckBox anonymousCheckBox;
  private JCheckBox sendAntiIdleCheckBox;
  private JCheckBox cacheDirectoriesCheckBox;
  private JCheckBox sendListCheckBox;
  private JCheckBox resolveLinksCheckBox;
  private JCheckBox clearCommandChannelCheckBox;
  private JCheckBox sslFxpCheckBox;
  private JCheckBox secureFileListCheckBox;
  private JCheckBox secureFileTransfersCheckBox;
  private JCheckBox substitutePasvIpCheckBox;
  private JCheckBox useRelativePathCheckBox;
  private JCheckBox useSkiplistCheckBox;
  private JCheckBox compressionModeCheckBox;
  private JComboBox connectionModeCombo;
  private JComboBox downloadCaseCombo;
  private JComboBox maxLoginsCombo;
  private JComboBox protocolCombo;
  private JComboBox proxyCombo;
  private JComboBox encodingCombo;
  private JComboBox eolCombo;
  private JComboBox serverTypeCombo;
  private JComboBox transferModeCombo;
  private JComboBox uploadCaseCombo;
  private JLabel accountLabel;
  private JLabel timeZoneLabel;
  private JLabel commentsLabel;
  private JLabel connectionModeLabel;
  private JLabel commandsLabel;
  private JLabel downloadLabel;
  private JLabel hostLabel;
  private JLabel hoursLabel;
  private JLabel siteNameLabel;
  private JLabel localPathLabel;
  private JLabel maxLoginsLabel;
  private JLabel minutesLabel;
  private JLabel passwordLabel;
  private JLabel portLabel;
  private JLabel protocolLabel;
  private JLabel proxyLabel;
  private JLabel remotePathLabel;
  private JLabel retryCountLabel;
  private JLabel retryDelaysLabel;
  private JLabel passphraseLabel;
  private JLabel keyFileLabel;
  private JLabel encodingLabel;
  private JLabel eolLabel;
  private JLabel serverTypeLabel;
  private JLabel transferModeLabel;
  private JLabel uploadLabel;
  private JLabel userNameLabel;
  private JLabel webUrlLabel;
  private JList bookmarkList;
  private JScrollPane bookmarkScroll;
  private JPanel actionsPanel;
  private JPanel actionsContentPanel;
  private JPanel bookmarksPanel;
  private JPanel bookmarkButtonPanel;
  private JPanel conversionAndRetryPanel;
  private JPanel caseConversionPanel;
  private JPanel generalPanel;
  private JPanel generalFormPanel;
  private JPanel optionsPanel;
  private JPanel optionsContentPanel;
  private JPanel serverOptionsPanel;
  private JPanel transferOptionsPanel;
  private JPanel rulesButtonPanel;
  private JPanel protocolOptionsPanel;
  private JPanel retryOptionsPanel;
  private JPanel secureFtpsPanel;
  private JPanel secureSftpPanel;
  private JPanel securityPanel;
  private JPanel timeZonePanel;
  private JPasswordField passphraseField;
  private JScrollPane commentsScroll;
  private JScrollPane commandsScroll;
  private JSpinner timeZoneHoursSpinner;
  private JSpinner timeZoneMinutesSpinner;
  private JTabbedPane tabbedPane;
  private JTextArea commentsArea;
  private JTextArea commandsArea;
  private JTextField accountField;
  private JTextField hostField;
  private JTextField localPathField;
  private JPasswordField passwordField;
  private JTextField portField;
  private JTextField remotePathField;
  private JTextField retryCountField;
  private JTextField retryDelaysField;
  private JTextField keyFileField;
  private JTextField siteNameField;
  private JTextField userField;
  private JTextField webUrlField;

  /**
   * Shown in the centre by setTabsVisible(false) in place of the hidden tabbed pane.
   */
  public JLabel hintLabel = new JLabel("  " //$NON-NLS-1$
                                       + resources.bundle.StringUtil.tran("Please choose a site") +
                                       " \"" + resources.bundle.StringUtil.tran("New Site") +
                                       "\" " + resources.bundle.StringUtil.tran("button"));

  /**
   * Order matters: buildUi gives proxyCombo the proxyChoices array, so that array must exist
   * first, and installFieldListeners dereferences fields that are only created inside buildUi.
   */
  public SiteSettingsPanel(JFrame ownerFrame) {
    this.ownerFrame = ownerFrame;
    buildProxyChoices();
    this.buildUi();
    installFieldListeners();
  }

  /**
   * Create a String array based on the proxy list. This array
   * can be used to populate the proxyCombo.
   */
  public final void buildProxyChoices() {
    // The combo model is built from the resulting array once in buildUi, and DefaultComboBoxModel
    // copies the items, so running this method again changes proxyChoices but not what the combo
    // lists.
    Vector proxies = GlobalOptions.getInstance().proxies;
    // One slot more than the proxy list: slot 0 holds the global-setting label and slot 1 the
    // no-proxy label, which takes the place of proxy entry 0. Entry i, for i from 1, lands in slot
    // i+1, so with three proxies the array is [global, none, label of entry 1, label of entry 2].
    proxyChoices = new String[proxies.size() + 1];

    proxyChoices[0] = ResourceBundle.getBundle("resources/bundle/strings").
        getString("Use_Global_Setting");
    proxyChoices[1] = ResourceBundle.getBundle("resources/bundle/strings").
        getString("None_No_Proxy_Needed");

    // The first value should be "Use global setting", so copy the proxies at index 1+
    for (int i = 1; i < proxies.size(); i++) {
      ConnectionSettings cs = (ConnectionSettings) proxies.get(i);
      // Each label reads host (user:timeout); only the host is used to tie a profile to a proxy,
      // through proxyKey in loadSite, saveSite and isSiteChanged.
      proxyChoices[i + 1] = new StringBuffer().append(cs.host).append(" (").append(cs.user).append(
          ":").
          append(cs.timeout).append(")").toString();
    }
  }

  /**
   * Attaches an EditorMouseListener to the ten free-text components listed below; the web URL,
   * retry, key file and passphrase fields get none. Swing keeps duplicate listeners, so calling
   * this again adds a second one to each field.
   */
  public final void installFieldListeners() {

    this.siteNameField.addMouseListener(new EditorMouseListener(this.siteNameField));
    this.hostField.addMouseListener(new EditorMouseListener(this.hostField));
    this.localPathField.addMouseListener(new EditorMouseListener(this.localPathField));
    this.remotePathField.addMouseListener(new EditorMouseListener(this.remotePathField));
    this.userField.addMouseListener(new EditorMouseListener(this.userField));
    this.passwordField.addMouseListener(new EditorMouseListener(this.passwordField));
    this.portField.addMouseListener(new EditorMouseListener(this.portField));
    this.commentsArea.addMouseListener(new EditorMouseListener(this.commentsArea));
    this.accountField.addMouseListener(new EditorMouseListener(this.accountField));
    this.commandsArea.addMouseListener(new EditorMouseListener(this.commandsArea));
  }

  /** Create and lay out the form components.
   */
  private void buildUi() {
    // Widgets are all created before any layout; the encoding choices are computed in the middle
    // because encodingCombo's model is built from them further down.
    tabbedPane = new JTabbedPane();
    generalPanel = new JPanel();
    generalFormPanel = new JPanel();
    siteNameLabel = new JLabel();
    siteNameField = new JTextField();
    hostLabel = new JLabel();
    hostField = new JTextField();
    portLabel = new JLabel();
    portField = new JTextField();
    anonymousCheckBox = new JCheckBox();
    userNameLabel = new JLabel();
    userField = new JTextField();
    passwordLabel = new JLabel();
    passwordField = new JPasswordField();
    remotePathLabel = new JLabel();
    remotePathField = new JTextField();
    localPathLabel = new JLabel();
    localPathField = new JTextField();
    browseLocalButton = new JButton();
    commentsLabel = new JLabel();
    protocolLabel = new JLabel();
    protocolCombo = new JComboBox();
    proxyCombo = new JComboBox();
    proxyLabel = new JLabel();
    commentsScroll = new JScrollPane();
    commentsArea = new JTextArea();
    iDiskButton = new JButton();
    webUrlLabel = new JLabel();
    webUrlField = new JTextField();
    actionsPanel = new JPanel();
    rulesButtonPanel = new JPanel();
    rulesButton = new JButton();
    actionsContentPanel = new JPanel();
    conversionAndRetryPanel = new JPanel();
    caseConversionPanel = new JPanel();
    uploadLabel = new JLabel();
    uploadCaseCombo = new JComboBox();
    downloadLabel = new JLabel();
    downloadCaseCombo = new JComboBox();
    retryOptionsPanel = new JPanel();
    retryDelaysLabel = new JLabel();
    retryDelaysField = new JTextField();
    retryCountLabel = new JLabel();
    retryCountField = new JTextField();
    protocolOptionsPanel = new JPanel();
    accountLabel = new JLabel();
    accountField = new JTextField();
    commandsLabel = new JLabel();
    commandsScroll = new JScrollPane();
    commandsArea = new JTextArea();
    timeZonePanel = new JPanel();
    timeZoneLabel = new JLabel();
    timeZoneHoursSpinner = new JSpinner();
    hoursLabel = new JLabel();
    timeZoneMinutesSpinner = new JSpinner();
    minutesLabel = new JLabel();
    securityPanel = new JPanel();
    secureFtpsPanel = new JPanel();
    sslFxpCheckBox = new JCheckBox();
    secureFileTransfersCheckBox = new JCheckBox();
    secureFileListCheckBox = new JCheckBox();
    clearCommandChannelCheckBox = new JCheckBox();
    clientCertButton = new JButton();
    trustedCertButton = new JButton();
    secureSftpPanel = new JPanel();
    keyFileLabel = new JLabel();
    keyFileField = new JTextField();
    browseKeyButton = new JButton();
    passphraseLabel = new JLabel();
    passphraseField = new JPasswordField();
    optionsPanel = new JPanel();
    optionsContentPanel = new JPanel();
    transferOptionsPanel = new JPanel();
    cacheDirectoriesCheckBox = new JCheckBox();
    substitutePasvIpCheckBox = new JCheckBox();
    sendAntiIdleCheckBox = new JCheckBox();
    resolveLinksCheckBox = new JCheckBox();
    useSkiplistCheckBox = new JCheckBox();
    compressionModeCheckBox = new JCheckBox();
    sendListCheckBox = new JCheckBox();
    useRelativePathCheckBox = new JCheckBox();
    serverOptionsPanel = new JPanel();
    serverTypeLabel = new JLabel();
    serverTypeCombo = new JComboBox();
    connectionModeLabel = new JLabel();
    connectionModeCombo = new JComboBox();
    transferModeLabel = new JLabel();
    transferModeCombo = new JComboBox();
    encodingLabel = new JLabel();
    // The charset names are computed once and cached in the static AppSettings.sessionSet, so
    // later instances of this panel reuse the same set instead of asking the JVM again.
    if (AppSettings.sessionSet == null) {
      AppSettings.sessionSet = Charset.availableCharsets().keySet();
    }
    Iterator charsets = AppSettings.sessionSet.iterator();
    // Index 0 is the global label and the charset names follow in the set's iteration order;
    // Charset.availableCharsets returns a sorted map, so when the set comes from there the names
    // are alphabetical.
    String[] sessionChoices = new String[AppSettings.sessionSet.size() + 1];
    sessionChoices[0] = useGlobalSetting;
    int i = 1;
    while (charsets.hasNext()) {
      String charset = (String) charsets.next();
      sessionChoices[i++] = charset;
    }
    encodingCombo = new JComboBox();
    maxLoginsCombo = new JComboBox();
    maxLoginsLabel = new JLabel();
    eolLabel = new JLabel();
    eolCombo = new JComboBox();
    bookmarksPanel = new JPanel();
    bookmarkScroll = new JScrollPane();
    bookmarkList = new JList();
    bookmarkButtonPanel = new JPanel();
    newBookmarkButton = new JButton();
    editBookmarkButton = new JButton();
    deleteBookmarkButton = new JButton();

    // The panel itself holds only the tabbed pane at NORTH and, while the tabs are hidden, the
    // hint label at CENTER.
    setLayout(new BorderLayout());

    tabbedPane.setPreferredSize(new Dimension(500, 420));
    generalPanel.setLayout(new BorderLayout());

    generalFormPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    generalFormPanel.setLayout(new GridBagLayout());

    // Labels come straight from the strings bundle by key; a missing key makes getString throw
    // MissingResourceException and the panel is not built.
    ResourceBundle mesg = ResourceBundle.getBundle("resources/bundle/strings");
    siteNameLabel.setText(mesg.getString("Label"));
    // Rows of the General form by gridy: 0 name, 1 host, 2 port and anonymous box, 3 user and
    // password, 4 protocol, 5 proxy, 6 remote path, 7 local path, 8 web URL, 9 comments.
    // Components are added out of that order, so gridy, not the order of add calls, decides where
    // each one appears.
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(siteNameLabel, gridBagConstraints1);

    siteNameField.setFont(new Font("Dialog", Font.BOLD, 12));
    siteNameField.setPreferredSize(new Dimension(240, 24));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(siteNameField, gridBagConstraints1);

    hostLabel.setText(mesg.getString("Host"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(hostLabel, gridBagConstraints1);

    hostField.setPreferredSize(new Dimension(240, 24));
    // Each key release may rewrite the host, user, password, port, remote path and site name
    // fields through onHostKeyReleased, so text can change under the caret when a URL is pasted.
    hostField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        onHostKeyReleased(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(hostField, gridBagConstraints1);

    portLabel.setText(mesg.getString("Port"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(portLabel, gridBagConstraints1);

    portField.setPreferredSize(new Dimension(80, 24));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(portField, gridBagConstraints1);

    // The box is driven by updateAnonymousCheckBox and onHostKeyReleased and saved as
    // site.anonymous; it does not clear or disable the credential fields.
    anonymousCheckBox.setText(mesg.getString("anonymous"));
    anonymousCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(anonymousCheckBox, gridBagConstraints1);

    userNameLabel.setText(mesg.getString("User_Name"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(userNameLabel, gridBagConstraints1);

    userField.setPreferredSize(new Dimension(80, 24));
    // User and password edits both recompute the anonymous box from the two fields together.
    userField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        updateAnonymousCheckBox();
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(userField, gridBagConstraints1);

    passwordLabel.setText(mesg.getString("Password"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(0, 20, 0, 0);
    generalFormPanel.add(passwordLabel, gridBagConstraints1);

    passwordField.setPreferredSize(new Dimension(80, 24));
    passwordField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        updateAnonymousCheckBox();
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 3;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(passwordField, gridBagConstraints1);

    remotePathLabel.setText(mesg.getString("Remote_Path"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(remotePathLabel, gridBagConstraints1);

    remotePathField.setPreferredSize(new Dimension(240, 24));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(remotePathField, gridBagConstraints1);

    localPathLabel.setText(mesg.getString("Local_Path"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 7;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(localPathLabel, gridBagConstraints1);

    localPathField.setPreferredSize(new Dimension(240, 24));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 7;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(localPathField, gridBagConstraints1);

    browseLocalButton.setText("..."); //$NON-NLS-1$
    browseLocalButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        browseLocalPath();
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 4;
    gridBagConstraints1.gridy = 7;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(browseLocalButton, gridBagConstraints1);

    commentsLabel.setText(mesg.getString("Comments"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 9;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(commentsLabel, gridBagConstraints1);

    protocolLabel.setText(mesg.getString("Protocol"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(protocolLabel, gridBagConstraints1);

    // The model is set before the listener is added, so building it does not run
    // updateProtocolDefaults; every later setSelectedIndex does, including the one in loadSite.
    protocolCombo.setModel(new DefaultComboBoxModel(SiteSettingsPanel.protocolOptions));
    protocolCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        updateProtocolDefaults();
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(protocolCombo, gridBagConstraints1);

    // Built from proxyChoices, which is why the constructor calls buildProxyChoices before
    // buildUi.
    proxyCombo.setModel(new DefaultComboBoxModel(proxyChoices));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(proxyCombo, gridBagConstraints1);

    proxyLabel.setText(mesg.getString("Proxy_Firewall"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(proxyLabel, gridBagConstraints1);

    commentsArea.setColumns(20);
    commentsArea.setRows(5);
    commentsScroll.setViewportView(commentsArea);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 9;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(commentsScroll, gridBagConstraints1);

    iDiskButton.setText("iDisk");
    iDiskButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        connectIDisk();
      }
    });

    generalFormPanel.add(iDiskButton, new GridBagConstraints());
    webUrlLabel.setText(mesg.getString("Web_URL"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(webUrlLabel, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    generalFormPanel.add(webUrlField, gridBagConstraints1);

    generalPanel.add(generalFormPanel, BorderLayout.NORTH);

    // Tab index 0. loadBookmarks and saveBookmarks disable and re-enable tabs 0 to 3 by position
    // and loadBookmarks selects 4, so adding or reordering tabs shifts those indices.
    tabbedPane.addTab(mesg.getString("General"), generalPanel);

    actionsPanel.setLayout(new BorderLayout());

    rulesButton.setText(mesg.getString("Site_Overwrite_Rules"));
    rulesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        openRulesDialog();
      }
    });

    rulesButtonPanel.add(rulesButton);

    actionsPanel.add(rulesButtonPanel, BorderLayout.NORTH);

    actionsContentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    actionsContentPanel.setLayout(new BorderLayout());

    conversionAndRetryPanel.setLayout(new BorderLayout());

    // Upload and download case combos; their indices are saved as site.uploadCaseConversion and
    // site.threads.
    caseConversionPanel.setBorder(BorderFactory.createTitledBorder(mesg.getString(
        "Name_Case_Conversion")));
    caseConversionPanel.setLayout(new GridBagLayout());

    uploadLabel.setText(mesg.getString("Upload"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    caseConversionPanel.add(uploadLabel, gridBagConstraints1);

    uploadCaseCombo.setModel(new DefaultComboBoxModel(
        SiteSettingsPanel.uploadCaseOptions));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    caseConversionPanel.add(uploadCaseCombo, gridBagConstraints1);

    downloadLabel.setText(mesg.getString("Download"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    caseConversionPanel.add(downloadLabel, gridBagConstraints1);

    downloadCaseCombo.setModel(new DefaultComboBoxModel(
        SiteSettingsPanel.downloadCaseOptions));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    caseConversionPanel.add(downloadCaseCombo, gridBagConstraints1);

    conversionAndRetryPanel.add(caseConversionPanel, BorderLayout.WEST);

    // Retry delay and count are plain text fields, parsed only when saveSite runs.
    retryOptionsPanel.setBorder(BorderFactory.createTitledBorder(mesg.getString(
        "Retry_Options")));
    retryOptionsPanel.setLayout(new GridBagLayout());

    retryDelaysLabel.setText(mesg.getString("Retry_Delays"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    retryOptionsPanel.add(retryDelaysLabel, gridBagConstraints1);

    retryDelaysField.setPreferredSize(new Dimension(100, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    retryOptionsPanel.add(retryDelaysField, gridBagConstraints1);

    retryCountLabel.setText(mesg.getString("Retry_Count"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    retryOptionsPanel.add(retryCountLabel, gridBagConstraints1);

    retryCountField.setPreferredSize(new Dimension(100, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    retryOptionsPanel.add(retryCountField, gridBagConstraints1);

    conversionAndRetryPanel.add(retryOptionsPanel, BorderLayout.CENTER);

    actionsContentPanel.add(conversionAndRetryPanel, BorderLayout.SOUTH);

    // Account field and after-login commands; updateProtocolDefaults relabels the account as
    // Domain for both WebDav protocols.
    protocolOptionsPanel.setBorder(BorderFactory.createTitledBorder(mesg.getString(
        "Protocol_Options")));
    protocolOptionsPanel.setLayout(new GridBagLayout());

    accountLabel.setText(mesg.getString("Account"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
    protocolOptionsPanel.add(accountLabel, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
    protocolOptionsPanel.add(accountField, gridBagConstraints1);

    commandsLabel.setText(mesg.getString("Commands_after_login"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
    protocolOptionsPanel.add(commandsLabel, gridBagConstraints1);

    commandsArea.setColumns(20);
    commandsArea.setRows(5);
    commandsScroll.setViewportView(commandsArea);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
    protocolOptionsPanel.add(commandsScroll, gridBagConstraints1);

    actionsContentPanel.add(protocolOptionsPanel, BorderLayout.CENTER);
    timeZonePanel.setLayout(new GridBagLayout());

    timeZoneLabel.setText(mesg.getString("Server_Time_Zone_Offset"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    timeZonePanel.add(timeZoneLabel, gridBagConstraints1);

    // A default JSpinner uses an unbounded SpinnerNumberModel holding Integer values, which the
    // Integer casts in saveSite and isSiteChanged rely on; hours are stored in site.windowSize and
    // minutes in site.bufferSize.
    timeZoneHoursSpinner.setPreferredSize(new Dimension(50, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    timeZonePanel.add(timeZoneHoursSpinner, gridBagConstraints1);

    hoursLabel.setText(mesg.getString("Hours"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    timeZonePanel.add(hoursLabel, gridBagConstraints1);

    timeZoneMinutesSpinner.setPreferredSize(new Dimension(50, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 3;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    timeZonePanel.add(timeZoneMinutesSpinner, gridBagConstraints1);

    minutesLabel.setText(mesg.getString("Minutes"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 4;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    timeZonePanel.add(minutesLabel, gridBagConstraints1);

    actionsContentPanel.add(timeZonePanel, BorderLayout.NORTH);

    actionsPanel.add(actionsContentPanel, BorderLayout.CENTER);

    // Tab index 1, holding the rules button, time-zone spinners, protocol options and the case and
    // retry panels.
    tabbedPane.addTab(mesg.getString("Actions"), actionsPanel);

    securityPanel.setLayout(new GridBagLayout());

    secureFtpsPanel.setBorder(BorderFactory.createTitledBorder(mesg.getString(
        "Secure_Options_for_FTPS")));
    secureFtpsPanel.setLayout(new GridBagLayout());

    secureFileListCheckBox.setText(mesg.getString("Secure_File_List"));
    // The four FTPS boxes start disabled; updateProtocolDefaults and loadSite enable them only for
    // protocols 2 to 4.
    secureFileListCheckBox.setEnabled(false);
    secureFileListCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureFtpsPanel.add(secureFileListCheckBox, gridBagConstraints1);

    secureFileTransfersCheckBox.setText(mesg.getString("Secure_File_Transfers"));
    secureFileTransfersCheckBox.setEnabled(false);
    secureFileTransfersCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureFtpsPanel.add(secureFileTransfersCheckBox, gridBagConstraints1);

    sslFxpCheckBox.setText(mesg.getString("SSL_FXP"));
    sslFxpCheckBox.setEnabled(false);
    sslFxpCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureFtpsPanel.add(sslFxpCheckBox, gridBagConstraints1);

    clearCommandChannelCheckBox.setText(mesg.getString(
        "Use_Clear_Command_Channel_(CCC)_after_Login"));
    clearCommandChannelCheckBox.setEnabled(false);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureFtpsPanel.add(clearCommandChannelCheckBox, gridBagConstraints1);

    // setAction copies the action's name and enabled state into the button, so setText must come
    // after it to keep the translated label; updateProtocolDefaults later overrides the enabled
    // state per protocol.
    clientCertButton.setAction(
        AppSettings.getInstance().browser.clientCertificateAction);
    clientCertButton.setText(mesg.getString("Client_Certificates"));
    clientCertButton.setPreferredSize(new Dimension(220, 29));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureFtpsPanel.add(clientCertButton, gridBagConstraints1);

    trustedCertButton.setAction(
        AppSettings.getInstance().browser.trustedCertificateAction);
    trustedCertButton.setText(mesg.getString("Trusted_Servers_and_CAs"));
    trustedCertButton.setPreferredSize(new Dimension(220, 29));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureFtpsPanel.add(trustedCertButton, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    securityPanel.add(secureFtpsPanel, gridBagConstraints1);

    // Key file and passphrase controls, enabled only for protocol 5; the passphrase is stored with
    // setPassword2.
    secureSftpPanel.setBorder(BorderFactory.createTitledBorder(mesg.getString(
        "Secure_Options_for_SFTP")));
    secureSftpPanel.setLayout(new GridBagLayout());

    keyFileLabel.setText(mesg.getString("Private_Key_File"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureSftpPanel.add(keyFileLabel, gridBagConstraints1);

    keyFileField.setPreferredSize(new Dimension(150, 28));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureSftpPanel.add(keyFileField, gridBagConstraints1);

    browseKeyButton.setText("...");
    browseKeyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        browseKeyFile();
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureSftpPanel.add(browseKeyButton, gridBagConstraints1);

    passphraseLabel.setText(mesg.getString("Private_Key_Passphrase"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureSftpPanel.add(passphraseLabel, gridBagConstraints1);

    passphraseField.setPreferredSize(new Dimension(150, 28));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    secureSftpPanel.add(passphraseField, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    securityPanel.add(secureSftpPanel, gridBagConstraints1);

    // Tab index 2, holding the FTPS and SFTP option groups.
    tabbedPane.addTab(mesg.getString("Security"), securityPanel);

    optionsPanel.setLayout(new BorderLayout());

    optionsContentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    optionsContentPanel.setLayout(new BorderLayout());

    transferOptionsPanel.setBorder(BorderFactory.createTitledBorder("Triggles"));
    transferOptionsPanel.setLayout(new GridBagLayout());

    // Four boxes start checked here, but loadSite overwrites every box in this group from the
    // profile.
    cacheDirectoriesCheckBox.setSelected(true);
    cacheDirectoriesCheckBox.setText(mesg.getString("Cache_Directories"));
    cacheDirectoriesCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    transferOptionsPanel.add(cacheDirectoriesCheckBox, gridBagConstraints1);

    substitutePasvIpCheckBox.setText(mesg.getString(
        "Substitute_PASV_IP_with_Server_IP"));
    substitutePasvIpCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    transferOptionsPanel.add(substitutePasvIpCheckBox, gridBagConstraints1);

    sendAntiIdleCheckBox.setSelected(true);
    sendAntiIdleCheckBox.setText(mesg.getString("Send_Anti_Idle"));
    sendAntiIdleCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    transferOptionsPanel.add(sendAntiIdleCheckBox, gridBagConstraints1);

    resolveLinksCheckBox.setText(mesg.getString(
        "Attemp_to_Resolve_Link_Files"));
    resolveLinksCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    transferOptionsPanel.add(resolveLinksCheckBox, gridBagConstraints1);

    useSkiplistCheckBox.setSelected(true);
    useSkiplistCheckBox.setText(mesg.getString("Use_Skiplist"));
    useSkiplistCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    transferOptionsPanel.add(useSkiplistCheckBox, gridBagConstraints1);

    compressionModeCheckBox.setText(mesg.getString("Data_Compression_Mode_Z"));
    compressionModeCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    transferOptionsPanel.add(compressionModeCheckBox, gridBagConstraints1);

    sendListCheckBox.setSelected(true);
    sendListCheckBox.setText(mesg.getString("Send_LIST_al"));
    sendListCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    transferOptionsPanel.add(sendListCheckBox, gridBagConstraints1);

    useRelativePathCheckBox.setText(mesg.getString("Use_Relative_Path"));
    useRelativePathCheckBox.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    transferOptionsPanel.add(useRelativePathCheckBox, gridBagConstraints1);

    optionsContentPanel.add(transferOptionsPanel, BorderLayout.CENTER);

    serverOptionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    serverOptionsPanel.setLayout(new GridBagLayout());

    serverTypeLabel.setText(mesg.getString("Server_Type"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(serverTypeLabel, gridBagConstraints1);

    serverTypeCombo.setModel(new DefaultComboBoxModel(
        SiteSettingsPanel.serverTypeOptions));
    serverTypeCombo.setPreferredSize(new Dimension(130, 22));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(serverTypeCombo, gridBagConstraints1);

    connectionModeLabel.setText(mesg.getString("Connection_Mode"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(connectionModeLabel, gridBagConstraints1);

    connectionModeCombo.setModel(new DefaultComboBoxModel(
        SiteSettingsPanel.connectionModeOptions));
    connectionModeCombo.setPreferredSize(new Dimension(130, 22));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(connectionModeCombo, gridBagConstraints1);

    transferModeLabel.setText(mesg.getString("Transfer_Mode"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(transferModeLabel, gridBagConstraints1);

    transferModeCombo.setModel(new DefaultComboBoxModel(
        SiteSettingsPanel.transferModeOptions));
    transferModeCombo.setPreferredSize(new Dimension(130, 22));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(transferModeCombo, gridBagConstraints1);

    encodingLabel.setText(mesg.getString("Server_Encoding"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(encodingLabel, gridBagConstraints1);

    encodingCombo.setModel(new DefaultComboBoxModel(sessionChoices));
    encodingCombo.setPreferredSize(new Dimension(130, 22));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(encodingCombo, gridBagConstraints1);

    // Editable so any number can be typed; saveSite and isSiteChanged read the editor text rather
    // than the selected item.
    maxLoginsCombo.setEditable(true);
    maxLoginsCombo.setModel(new DefaultComboBoxModel(maxLoginsOptions));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(maxLoginsCombo, gridBagConstraints1);

    maxLoginsLabel.setText(mesg.getString("Max_Logins"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(maxLoginsLabel, gridBagConstraints1);

    eolLabel.setText(mesg.getString("Server_End-of-Line"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(eolLabel, gridBagConstraints1);

    // Index is stored in site.sortOrder.
    eolCombo.setModel(new DefaultComboBoxModel(SiteSettingsPanel.eolOptions));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    serverOptionsPanel.add(eolCombo, gridBagConstraints1);

    optionsContentPanel.add(serverOptionsPanel, BorderLayout.NORTH);

    optionsPanel.add(optionsContentPanel, BorderLayout.NORTH);

    // Tab index 3.
    tabbedPane.addTab(mesg.getString("Options"), optionsPanel);

    bookmarksPanel.setLayout(new BorderLayout());

    bookmarkScroll.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    // A DefaultListModel is installed because the bookmark methods cast the model to that class to
    // add, edit and remove entries.
    bookmarkList.setModel(new DefaultListModel());
    bookmarkScroll.setViewportView(bookmarkList);

    bookmarksPanel.add(bookmarkScroll, BorderLayout.CENTER);

    newBookmarkButton.setText(mesg.getString("New"));
    newBookmarkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addBookmark();
      }
    });

    bookmarkButtonPanel.add(newBookmarkButton);

    editBookmarkButton.setText(mesg.getString("Edit"));
    editBookmarkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        editBookmark();
      }
    });

    bookmarkButtonPanel.add(editBookmarkButton);

    deleteBookmarkButton.setText(mesg.getString("Delete"));
    deleteBookmarkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        deleteBookmark();
      }
    });

    bookmarkButtonPanel.add(deleteBookmarkButton);

    bookmarksPanel.add(bookmarkButtonPanel, BorderLayout.NORTH);

    // Tab index 4, the one loadBookmarks selects.
    tabbedPane.addTab(mesg.getString("Bookmarks"), bookmarksPanel);

    add(tabbedPane, BorderLayout.NORTH);

  }

  /**
   * Update the default values of fields based on the
   * kind of protocol we are using.
   */
  private void updateProtocolDefaults() {
    // When AppSettings is not initialized, choosing any entry except index 0 or 7 shows the
    // license prompt; this method does not return after the prompt and goes on to apply the
    // protocol defaults.
    if (!AppSettings.getInstance().initialized &&
        protocolCombo.getSelectedIndex() > 0 && protocolCombo.getSelectedIndex() != 7) {
      AppSettings.getInstance().showGetLicense();
    }

    // Get the default port for this protocol
    int port = FileUtils.parseInt(portField.getText(), 21);
    // The protocol number is index plus one; the current port text, with 21 as fallback, is passed
    // along, and the field is rewritten only when defaultPort returns a positive number.
    int defaultPort = SiteProfile.defaultPort(protocolCombo.getSelectedIndex() +
                                              1, port);
    if (defaultPort > 0) {
      portField.setText(String.valueOf(defaultPort));
    }

    // Everything is reset to the common state before the switch enables what the chosen protocol
    // needs, so switching from SFTP to FTP disables the key file controls again and restores the
    // Account label.
    hostField.setEditable(true);
    portField.setEditable(true);
    accountLabel.setText(resources.bundle.StringUtil.tran("Account"));
    secureFileListCheckBox.setEnabled(false);
    secureFileTransfersCheckBox.setEnabled(false);
    sslFxpCheckBox.setEnabled(false);
    clearCommandChannelCheckBox.setEnabled(false);
    trustedCertButton.setEnabled(false);
    clientCertButton.setEnabled(false);
    keyFileLabel.setEnabled(false);
    keyFileField.setEnabled(false);
    browseKeyButton.setEnabled(false);
    passphraseLabel.setEnabled(false);
    passphraseField.setEnabled(false);

    // Protocols: 2-4 FTPS, 5 SFTP, 6-7 WebDAV, 8-9 S3
    int protocol = protocolCombo.getSelectedIndex() + 1;
    // Protocol 1 matches no case and keeps the reset state.
    switch (protocol) {
      case 2:
      case 3:
      case 4:
        secureFileListCheckBox.setEnabled(true);
        secureFileTransfersCheckBox.setEnabled(true);
        sslFxpCheckBox.setEnabled(true);
        clearCommandChannelCheckBox.setEnabled(true);
        trustedCertButton.setEnabled(true);
        clientCertButton.setEnabled(true);
        break;
      case 5:
        keyFileLabel.setEnabled(true);
        keyFileField.setEnabled(true);
        browseKeyButton.setEnabled(true);
        passphraseLabel.setEnabled(true);
        passphraseField.setEnabled(true);
        break;
      // No break: protocol 7 enables the certificate buttons and then falls into case 6, so both
      // WebDav entries relabel the account field as Domain.
      case 7:
        trustedCertButton.setEnabled(true);
        clientCertButton.setEnabled(true);
      case 6:
        accountLabel.setText(resources.bundle.StringUtil.tran("Domain"));
        break;
      // No break: protocol 9 enables the certificate buttons and falls into case 8. For 8 the port
      // becomes 80 and for 9 it becomes 443, replacing what defaultPort wrote above, and the host
      // is overwritten with the S3 endpoint.
      case 9:
        trustedCertButton.setEnabled(true);
        clientCertButton.setEnabled(true);
      case 8:
        if (protocol == 8) {
          portField.setText(String.valueOf(80));
        }
        else {
          portField.setText(String.valueOf(443));
        }
        hostField.setText("s3.amazonaws.com");
        // The hint about which credential goes in which field appears only while the user field is
        // exactly empty; a field holding spaces skips it.
        if (userField.getText().equals("")) {
          String message = "";
          message += resources.bundle.StringUtil.tran("User Name") + ": ";
          message += "Access Key ID";
          message += "\n";
          message += resources.bundle.StringUtil.tran("Password") + ": ";
          message += "Secret Access Key";
          JOptionPane.showMessageDialog(this,
                                        message,
                                        resources.bundle.StringUtil.tran(
              "Hint"),
                                        JOptionPane.INFORMATION_MESSAGE);
        }
        break;
    }
  }

  /**
   * Check the anonymous checkbox if the user name and password are empty.
   */
  private void updateAnonymousCheckBox() {
    // Both fields are trimmed, so whitespace counts as empty: user "  " with an empty password
    // checks the box, and any visible character in either field clears it.
    if (userField.getText().trim().equals("") &&
        String.valueOf(passwordField.getPassword()).trim().equals("")) {
      anonymousCheckBox.setSelected(true);
    }
    else {
      anonymousCheckBox.setSelected(false);
    }

  }

  /**
   * Process the key release event of the host field.
   * Parse the user name, password, host and port number.
   * @param evt
   */
  private void onHostKeyReleased(KeyEvent evt) {
    String url = this.hostField.getText();
    // Auto update the site name, if the host name has just been set on site name
    if (this.hostField.getText().indexOf(this.siteNameField.getText()) >= 0
        && (Character.isDigit(evt.getKeyChar()) ||
            Character.isLetter(evt.getKeyChar()))) {
      // Reached when the site name is part of the host text and the key typed a letter or digit;
      // an empty name is part of any host, so the first letter typed fills it. With name "ftp.ex"
      // and host "ftp.exa" the name becomes "ftp.exa"; once the name is no longer part of the host
      // text, typing stops copying it.
      this.siteNameField.setText(this.hostField.getText());
    }

    // Determine whether we should perform URL parsing in this text field or not
    // If there is no text, then we should probably not proceed with the URL parsing
    if (this.lastHostText != null && url != null &&
        !this.hostField.getText().trim().equals("")
        && this.lastHostText.indexOf(url) < 0
        && (this.lastHostText.equals("") || url.indexOf(this.lastHostText) < 0)) {

      // May enter URL into host field, try to parse username and password
      // from the URL
      SiteProfile args = new SiteProfile();
      try {
        args.setUrl(url);
      }
      catch (MalformedURLException mux) {
        // Unparsable text is remembered so the next keystroke that only extends it is not parsed
        // again.
        this.lastHostText = url;
        return;
      }

      // If parsing determined a user name from the URL, then load update it into the respective field
      // But, if there is a user name and it is anonymous, skip also since it's useless
      String userName = args.getUserName();
      // A missing, empty or anonymous user in the URL leaves the user and password fields
      // untouched and only checks the anonymous box when the user field is empty.
      if (userName == null || userName.equals("anonymous") ||
          userName.equals("")) {
        if (this.userField.getText().equals("")) {
          anonymousCheckBox.setSelected(true);
        }
      }
      else {
        // A named user overwrites both credential fields, the password with whatever the URL held.
        this.userField.setText(userName);
        this.passwordField.setText(args.getPassword());
        anonymousCheckBox.setSelected(false);
      }

      // Parsing gave the remote INET host, so assign it to the host field, stripping out the parsed username and password
      this.hostField.setText(args.getHost());

      // If parsing found a port number, then assume that is the port we should connect to, whereas
      // if we can't find a port, then guess the port based on current protocol setting and current port number
      // field value.
      if (args.getPort() > 0) {
        // The port field can change only when the URL carried a positive port; with no port in the
        // URL the field keeps its value.
        int parsedPort = SiteProfile.defaultPort(args.protocol, args.getPort());
        if (parsedPort > 0) {
          this.portField.setText(String.valueOf(parsedPort));
        }
        else {
          int portSetting = FileUtils.parseInt(this.portField.getText(), 21);
          int guessedPort = SiteProfile.defaultPort(args.protocol, portSetting);
          if (guessedPort > 0) {
            this.portField.setText(String.valueOf(args.getPort()));
          }
        }
      }

      // A URL whose path is only the separator leaves the remote path field alone; any longer
      // parsed path replaces it.
      if (args.path2 != null && !args.path2.equals(args.getSeparator())) {
        this.remotePathField.setText(args.path2);
      }

      // If the site name field starts with "Quick ", then we assume the site name hasn't been modified,
      // so set the site name to match the remote site domain
      if (this.siteNameField.getText().trim().startsWith("Quick ")) {
        // A name beginning with "Quick " after trimming is replaced by the parsed host.
        this.siteNameField.setText(args.getHost());
      }

      // Stores the rewritten bare host, not the pasted URL, so typing more characters after that
      // host does not parse again.
      this.lastHostText = this.hostField.getText();
    }
    // If there is a value that is not an empty string, then remember it as the last host text
    else if (!this.hostField.getText().trim().equals("")) {
      // Text that did not qualify for parsing still becomes the comparison base for the next key
      // release; blank text is never stored.
      this.lastHostText = this.hostField.getText();
    }
  }

  /**
   * Open a file dialog to the user can browse and select local folder.
   */
  private void browseLocalPath() {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(false);
    // Directories only; on cancel the field is left as it was.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    int returnValue = chooser.showOpenDialog(this);

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      try {
        // The canonical path resolves relative parts; if that lookup throws, the error is only
        // logged and the field keeps its old text.
        this.localPathField.setText(file.getCanonicalPath()); //get the canonical path of the selected file
      }
      catch (IOException e1) {
        log.error(e1);
      }
    }
  }

  /**
   * Show the rules dialog.
   */
  private void openRulesDialog() {
    // A new dialog replaces the previous one on every press, so isSiteChanged only sees the
    // rulesChanged flag of the latest dialog; before any loadSite call currentSite is still null.
    this.rulesDialog = new RulesDialog(this.ownerFrame, true, this.currentSite);
    Utils.centerDialogOnWindow(this.ownerFrame, this.rulesDialog);
    this.rulesDialog.setVisible(true);
  }

  /**
   * Delete BOOKMARK.
   */
  private void deleteBookmark() {
    if (this.bookmarkList.getSelectedIndex() >= 0) {
      int choice = JOptionPane.showConfirmDialog(this, "Are you sure to delete the bookmark?", "Bookmark manager", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      // Only a Yes answer removes the entry; nothing is stored until saveSite or saveBookmarks
      // runs.
      if (choice == JOptionPane.YES_OPTION) {
        ( (DefaultListModel) this.bookmarkList.getModel()).remove(this.bookmarkList.getSelectedIndex());
      }
    }
  }

  /**
   * Edit BOOKMARK
   */
  private void editBookmark() {
    if (this.bookmarkList.getSelectedIndex() >= 0) {
      // The current entry is the dialog's initial text; cancel returns null and keeps it, while
      // confirming an empty text stores an empty entry.
      String s = JOptionPane.showInputDialog("Edit Bookmark", this.bookmarkList.getModel().getElementAt(this.bookmarkList.getSelectedIndex()));
      if (s != null) {
        ( (DefaultListModel) this.bookmarkList.getModel()).setElementAt(s, this.bookmarkList.getSelectedIndex());
      }
    }
  }

  /**
   * Add new bookmark.
   */
  private void addBookmark() {
    String bookmarkName = JOptionPane.showInputDialog(this,
        "Please input the bookmark", "Bookmark manager",
                                    JOptionPane.QUESTION_MESSAGE);
    // Cancel returns null and adds nothing; an empty string or a duplicate is still appended at
    // the end.
    if (bookmarkName != null) {
      ( (DefaultListModel) this.bookmarkList.getModel()).addElement(bookmarkName);
    }
  }

  /**
   * Show a file dialog to the user could browse and select his private key
   * file for SSH2.
   */
  private void browseKeyFile() {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(false);
    // Files only; on cancel the key file field keeps its text.
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnValue = chooser.showOpenDialog(this);

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      try {
        this.keyFileField.setText(file.getCanonicalPath()); //get the canonical path of the selected file
      }
      catch (IOException e1) {
        log.error(e1);
      }
    }
  }

  /**
   * Ask for a member name and fill the form with an iDisk (WebDAV) site.
   */
  private void connectIDisk() {
    String userName = JOptionPane.showInputDialog(this,
        resources.bundle.StringUtil.tran(
        "To connect to an IDisk, enter a MobileMe/.Mac member name"));
    if (userName != null) {
      // saveSite first copies every current widget into the fresh profile, so options such as
      // transfer mode and proxy carry over and only the fields set below are replaced; because
      // saveSite acts on encodingChanged, the reconnect notice can appear here too.
      SiteProfile site = SiteProfile.createNew();
      saveSite(site);
      site.setHost("idisk.mac.com");
      site.setUserName(userName);
      site.name = new StringBuffer().append(userName).append(" ").append("iDisk").
          toString();
      site.setPort(80);
      // Protocol 6 is the plain WebDav entry at combo index 5, matching port 80.
      site.protocol = 6;
      // The remote path is the member name between two separators, for example "/u1/" for member
      // u1 when the separator is "/".
      site.path2 = new StringBuffer().append(site.getSeparator()).append(userName).append(site.
          getSeparator()).toString();
      // loadSite redisplays the profile and makes it currentSite; its protocol selection also runs
      // updateProtocolDefaults.
      loadSite(site);
    }
  }

  /**
   * Display the notice dialog to notify user that the connection should be reconnected.
   * @param titleStrKey
   */
  public final void showReconnectNotice(final String titleStrKey) {
    // The title argument is a translation key, not display text; saveSite passes "Server
    // Encoding".
    JOptionPane.showMessageDialog(this,
                                  resources.bundle.StringUtil.tran(
        "Please reconnect the site to take effect"),
                                  resources.bundle.StringUtil.tran(
        titleStrKey), JOptionPane.INFORMATION_MESSAGE);
  }

  // This method loads the site options
  public final void loadSite(SiteProfile site) {
    // Any exception stops loading at that step and is only logged, so widgets after the failing
    // step keep the previous site's values while currentSite already points at the new profile.
    try {
      this.currentSite = site;

      siteNameField.setText(site.getName());
      hostField.setText(site.getHost());

      // Using the stored host as comparison base keeps a keystroke that extends it from being
      // parsed as a URL.
      this.lastHostText = site.getHost();

      if (site.anonymous) {
        anonymousCheckBox.setSelected(true);
      }
      else {
        anonymousCheckBox.setSelected(false);
      }

      userField.setText(site.getUserName());
      passwordField.setText(site.getPassword());

      // A port of zero or less shows as empty, which saveSite reads back through
      // FileUtils.parseInt with 21 as fallback.
      portField.setText(site.getPort() <= 0 ? "" : Integer.toString(site.getPort())); //$NON-NLS-1$

      if (site.protocol >= 1 &&
          site.protocol <= 9) {
        // JComboBox fires its action listener on every setSelectedIndex, so updateProtocolDefaults
        // runs here: it may rewrite the port just shown, reset and enable security controls, show
        // the license prompt, and for S3 overwrite the host and show a hint.
        protocolCombo.setSelectedIndex(site.protocol - 1);
      }
      else {
        protocolCombo.setSelectedIndex(0);
      }

      // Repeats the FTPS part of updateProtocolDefaults for the four FTPS boxes only; the
      // certificate and key file controls keep the state the combo listener left.
      switch (site.protocol) {
        case 2:
        case 3:
        case 4:
          this.secureFileListCheckBox.setEnabled(true);
          this.secureFileTransfersCheckBox.setEnabled(true);
          this.sslFxpCheckBox.setEnabled(true);
          this.clearCommandChannelCheckBox.setEnabled(true);
          break;
        default:
          this.secureFileListCheckBox.setEnabled(false);
          this.secureFileTransfersCheckBox.setEnabled(false);
          this.sslFxpCheckBox.setEnabled(false);
          this.clearCommandChannelCheckBox.setEnabled(false);
          break;
      }

      commentsArea.setText(site.comments);
      remotePathField.setText(site.path2);
      localPathField.setText(site.localDirectory);
      webUrlField.setText(site.url);

      // The retry delays field shows site.retryDelay and the retry count field shows
      // site.retryCount. saveSite and isSiteChanged use the same pairing, and values of 0
      // or less show as empty.
      retryDelaysField.setText(site.retryDelay <= 0 ? "" : Integer.toString(
          site.retryDelay)); //$NON-NLS-1$
      retryCountField.setText(site.retryCount <= 0 ? "" :
                              Integer.toString(site.retryCount)); //$NON-NLS-1$
      // Hours come from site.windowSize and minutes from site.bufferSize; the default number model
      // accepts any Integer here.
      this.timeZoneHoursSpinner.setValue(new Integer(site.windowSize));
      this.timeZoneMinutesSpinner.setValue(new Integer(site.bufferSize));

      // The download case index lives in site.threads; a value outside 0 to 4 is reset to 0 on the
      // profile itself, so the correction persists if the profile is saved later.
      if (site.threads >= 0 && site.threads <= 4) {
        downloadCaseCombo.setSelectedIndex(site.threads);
      }
      else {
        site.threads = 0;
        downloadCaseCombo.setSelectedIndex(site.threads);
        log.warn("Dowmload Case conversion option wrong.");
      }

      // Same range rule as for download, applied to site.uploadCaseConversion.
      if (site.uploadCaseConversion >= 0 && site.uploadCaseConversion <= 4) {
        uploadCaseCombo.setSelectedIndex(site.uploadCaseConversion);
      }
      else {
        site.uploadCaseConversion = 0;
        uploadCaseCombo.setSelectedIndex(site.uploadCaseConversion);
        log.warn("Upload Case conversion option wrong.");
      }

      // The account field shows site.remark and the commands area site.description; saveSite and
      // isSiteChanged use the same pairing.
      accountField.setText(site.remark);
      commandsArea.setText(site.description);

      // The FTPS boxes map to profile fields with other names: secure transfers to useUtf8, secure
      // list to followLinks, SSL FXP to isSecure() (saved as tlsEnabled), clear command channel to
      // passiveMode.
      secureFileTransfersCheckBox.setSelected(site.useUtf8);
      secureFileListCheckBox.setSelected(site.followLinks);
      sslFxpCheckBox.setSelected(site.isSecure());
      clearCommandChannelCheckBox.setSelected(site.passiveMode);

      keyFileField.setText(site.privateKeyPath);
      passphraseField.setText(site.getPassword2());

      // null and "AUTO" both select index 0, as does any string other than the four known ones.
      if (site.listMethod == null || site.listMethod.equals("AUTO")) {
        this.serverTypeCombo.setSelectedIndex(0);
      }
      else if (site.listMethod.equals("UNIX")) {
        this.serverTypeCombo.setSelectedIndex(1);
      }
      else if (site.listMethod.equals("WINDOWS")) {
        this.serverTypeCombo.setSelectedIndex(2);
      }
      else if (site.listMethod.equals("VMS")) {
        this.serverTypeCombo.setSelectedIndex(3);
      }
      else {
        this.serverTypeCombo.setSelectedIndex(0);
      }

      // An empty charset selects the global entry; otherwise the charset name is selected by
      // equality with the combo items.
      if (site.getCharset().equals("")) {
        this.encodingCombo.setSelectedIndex(0);
      }
      else {
        encodingCombo.setSelectedItem(site.getCharset());
      }

      // An out-of-range site.sortOrder makes setSelectedIndex throw IllegalArgumentException,
      // which ends the load in the catch below.
      this.eolCombo.setSelectedIndex(site.sortOrder);

      // Out-of-range values are corrected on the profile as well as in the combo.
      if (site.connectionMode > 2 || site.connectionMode < 0) {
        this.connectionModeCombo.setSelectedIndex(0);
        site.connectionMode = 0;
        log.warn("Connection mode not know!");
      }
      else {
        this.connectionModeCombo.setSelectedIndex(site.connectionMode);
      }

      if (site.transferMode > 3 || site.transferMode < 0) {
        this.transferModeCombo.setSelectedIndex(0);
        site.transferMode = 0;
        log.warn("Transfer mode not know!");
      }
      else {
        this.transferModeCombo.setSelectedIndex(site.transferMode);
      }

      // Select the correct proxy setting
      this.proxyCombo.setSelectedIndex(0); // Default to global setting if empty string
      // proxyKey holds a proxy host; the loop selects combo index j+1 for the first proxy whose
      // host matches, so a key matching proxy entry 0 selects index 1, the entry labelled as no
      // proxy.
      if (site.proxyKey != null && !site.proxyKey.equals("")) {
        // We try to use an existing proxy profile
        Vector networkProfiles = GlobalOptions.getInstance().proxies;

        int j = 0;

        // The combo index is one above the proxy index, since combo index 0 is the global setting
        for (j = 0; j < networkProfiles.size(); j++) {
          ConnectionSettings connSettings = (ConnectionSettings) networkProfiles.
              get(j);
          if (site.proxyKey.equals(connSettings.host)) {
            proxyCombo.setSelectedIndex(j + 1);
            break;
          }
        }
        // After a full loop without a match j equals the list size and the message appears; with
        // an empty proxy list j stays 0 and nothing is shown. Either way the global entry stays
        // selected.
        if (j > 0 && j >= networkProfiles.size()) {
          JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame,
                                        StringUtil.tran("Proxy not found"));
        }
      }

      // The Options boxes map to differently named fields: anti-idle to useProxy, cache
      // directories to keepAlive, skiplist to implicitSsl, substitute PASV IP to binaryMode,
      // resolve links to showHidden, compression to useDefaultTimeout, send LIST to
      // passiveEnabled, relative path to autoDetect.
      this.sendAntiIdleCheckBox.setSelected(site.useProxy);
      this.cacheDirectoriesCheckBox.setSelected(site.keepAlive);
      this.useSkiplistCheckBox.setSelected(site.implicitSsl);
      this.substitutePasvIpCheckBox.setSelected(site.binaryMode);
      this.resolveLinksCheckBox.setSelected(site.showHidden);
      this.compressionModeCheckBox.setSelected(site.useDefaultTimeout);
      this.sendListCheckBox.setSelected(site.passiveEnabled);
      // The send-LIST box is disabled when the global option is off; nothing in this method
      // enables it again.
      if (!GlobalOptions.getInstance().showRemoteHiddenFiles) {
        this.sendListCheckBox.setEnabled(false);
      }
      this.useRelativePathCheckBox.setSelected(site.autoDetect);

      // Zero or less and Integer.MAX_VALUE both show the global label; saveSite parses that label
      // back with fallback 0.
      if (site.poolSize == Integer.MAX_VALUE || site.poolSize <= 0) {
        maxLoginsCombo.getEditor().setItem(SiteSettingsPanel.maxLoginsOptions[0]);
      }
      else {
        maxLoginsCombo.getEditor().setItem(String.valueOf(site.poolSize));
      }
      maxLoginsCombo.setEnabled(true);

      // Bookmarks come from BookmarkStore by the profile's unique id and are listed in reverse:
      // stored [a, b, c] shows as c, b, a. isBookmarkListChanged ignores order, so the reversal
      // alone is not seen as a change.
      Vector bookmarks = BookmarkStore.getInstance().getBookmarks(site.getUniqueId());
      DefaultListModel model = (DefaultListModel) this.bookmarkList.getModel();
      model.clear();
      for (int i = bookmarks.size() - 1; i >= 0; i--) {
        model.addElement(bookmarks.get(i));
      }
    }
    catch (Exception e) {
      log.error(e);
    }
  }

  /**
   * Set focus on the host field.
   */
  public final void focusHost() {
    this.hostField.requestFocus();
  }

  /**
   * Store the bookmark list into the server snapshot if it changed.
   * @param snapshot SystemInfo
   */
  public final void saveBookmarks(SystemInfo snapshot) {
    // Re-enables the tabs that loadBookmarks disabled.
    tabbedPane.setEnabledAt(0, true); // general
    // Undoes the locking done by loadBookmarks; the two calls are meant to be used as a pair.
    tabbedPane.setEnabledAt(1, true); // actions
    tabbedPane.setEnabledAt(2, true); // security
    tabbedPane.setEnabledAt(3, true); // options
    // Detect changes first

    this.isBookmarkListChanged(snapshot);

    // Only a list that differs in size or content replaces the snapshot's items; the Vector from
    // loadItems is cleared, refilled in display order, and then BookmarkStore is asked to save.
    Vector bookmarks = snapshot.loadItems();
    if (this.bookmarksChanged) {
      bookmarks.clear();
      for (int i = 0; i < this.bookmarkList.getModel().getSize(); i++) {
        bookmarks.add(this.bookmarkList.getModel().getElementAt(i));
      }

      BookmarkStore.getInstance().saveSettings();
    }
  }

  /**
   * Load the bookmark list from the server snapshot.
   * @param snapshot SystemInfo
   */
  public final void loadBookmarks(SystemInfo snapshot) {
    // Switches to the Bookmarks tab and locks the other four until saveBookmarks re-enables them.
    tabbedPane.setSelectedIndex(4);
    tabbedPane.setEnabledAt(0, false); // general
    tabbedPane.setEnabledAt(1, false); // actions
    tabbedPane.setEnabledAt(2, false); // security
    tabbedPane.setEnabledAt(3, false); // options

    // Reads from BookmarkStore by the snapshot's unique id and lists the entries in reverse of the
    // stored order, as loadSite does.
    Vector bookmarks = BookmarkStore.getInstance().getBookmarks(snapshot.
        getUniqueId());
    DefaultListModel model = (DefaultListModel) this.bookmarkList.getModel();
    model.clear();
    for (int i = bookmarks.size() - 1; i >= 0; i--) {
      model.addElement(bookmarks.get(i));
    }
  }

  /**
   * Save this panel's settings to the provided site.
   * @param site SiteProfile
   */
  public final void saveSite(SiteProfile site) {

    // As in loadSite, any exception is only logged and the profile fields after the failing step
    // keep their old values.
    try {
      site.name = siteNameField.getText();
      site.setHost(hostField.getText());

      if (anonymousCheckBox.isSelected()) {
        site.anonymous = true;
      }
      else {
        site.anonymous = false;
      }

      site.setUserName(userField.getText());
      site.setPassword(new String(passwordField.getPassword()));

      // Empty or non-numeric port text is stored through FileUtils.parseInt with 21 as fallback.
      site.setPort(FileUtils.parseInt(portField.getText(), 21));

      // With no selection (-1) the profile falls back to protocol 1.
      if (protocolCombo.getSelectedIndex() >= 0) {
        site.protocol = protocolCombo.getSelectedIndex() + 1;
      }
      else {
        site.protocol = 1;
      }

      site.comments = commentsArea.getText();
      site.path2 = remotePathField.getText();
      site.localDirectory = localPathField.getText();
      site.url = webUrlField.getText();

      // Blank retry text is stored with -1 as fallback, the value isSiteChanged expects for an
      // empty field.
      site.retryCount = FileUtils.parseInt(retryCountField.getText().
          trim(), -1);
      site.retryDelay = FileUtils.parseInt(retryDelaysField.getText().trim(), -1);
      // The upload index goes to uploadCaseConversion, the download index to threads, hours to
      // windowSize and minutes to bufferSize, mirroring loadSite.
      site.uploadCaseConversion = uploadCaseCombo.getSelectedIndex();
      site.threads = downloadCaseCombo.getSelectedIndex();
      site.windowSize = ( (Integer) this.timeZoneHoursSpinner.getValue()).
          intValue();
      site.bufferSize = ( (Integer) this.timeZoneMinutesSpinner.getValue()).
          intValue();
      site.remark = accountField.getText();
      site.description = commandsArea.getText();
      site.useUtf8 = secureFileTransfersCheckBox.isSelected();
      site.followLinks = secureFileListCheckBox.isSelected();
      // SSL FXP is written to tlsEnabled and read back in loadSite through isSecure().
      site.tlsEnabled = sslFxpCheckBox.isSelected();
      site.passiveMode = clearCommandChannelCheckBox.isSelected();
      site.privateKeyPath = keyFileField.getText();
      site.setPassword2(new String(passphraseField.getPassword()));

      switch (this.serverTypeCombo.getSelectedIndex()) {
        case 0:
          site.listMethod = "AUTO";
          break;
        case 1:
          site.listMethod = "UNIX";
          break;
        case 2:
          site.listMethod = "WINDOWS";
          break;
        case 3:
          site.listMethod = "VMS";
          break;
        default:
          site.listMethod = "AUTO";
          break;
      }

      // Index 0 is the global setting and is stored as an empty charset name.
      if (encodingCombo.getSelectedIndex() == 0) {
        site.charset = "";
      }
      else {
        site.charset = encodingCombo.getSelectedItem().toString();
      }

      // encodingChanged is only set by isSiteChanged, so this block runs only when that check ran
      // first and found a charset difference; it drops the host's cache entry, tells the user to
      // reconnect and clears the flag.
      if (encodingChanged) {
        EntryCache.getInstance().remove(site.getHost());
        this.showReconnectNotice("Server Encoding");
        this.encodingChanged = false;
      }

      // No selection (-1) stores 0.
      if (eolCombo.getSelectedIndex() >= 0) {
        site.sortOrder = eolCombo.getSelectedIndex();
      }
      else {
        site.sortOrder = 0;
      }

      // Index 0 clears proxyKey; an index k above 0 stores the host of proxy entry k-1, so index 1
      // stores entry 0's host although its label is the no-proxy text. With no selection proxyKey
      // keeps its old value.
      if (proxyCombo.getSelectedIndex() == 0) {
        site.proxyKey = null;
      }
      else if (proxyCombo.getSelectedIndex() > 0) {
        Vector proxies = GlobalOptions.getInstance().proxies;
        ConnectionSettings cs = (ConnectionSettings) proxies.get(proxyCombo.
            getSelectedIndex() - 1);
        if (cs != null) {
          site.proxyKey = cs.host;
        }
      }

      site.connectionMode = connectionModeCombo.getSelectedIndex();
      site.transferMode = transferModeCombo.getSelectedIndex();
      site.useProxy = sendAntiIdleCheckBox.isSelected();
      site.keepAlive = cacheDirectoriesCheckBox.isSelected();
      site.implicitSsl = useSkiplistCheckBox.isSelected();
      site.binaryMode = substitutePasvIpCheckBox.isSelected();
      site.showHidden = resolveLinksCheckBox.isSelected();
      site.useDefaultTimeout = compressionModeCheckBox.isSelected();
      site.passiveEnabled = sendListCheckBox.isSelected();
      site.autoDetect = useRelativePathCheckBox.isSelected();
      // The editor text is parsed with fallback 0, so the global label or any non-number stores 0,
      // which loadSite shows as the global label again.
      site.poolSize = FileUtils.parseInt(maxLoginsCombo.getEditor().getItem().
                                         toString(), 0);

      // The stored list is replaced only when it differs from the one shown.
      Vector bookmarks = site.loadItems();
      // isBookmarkListChanged also refreshes bookmarksChanged; on a difference the Vector from
      // loadItems is cleared, refilled in display order, and the store saves.
      if (isBookmarkListChanged(site)) {
        bookmarks.clear();
        for (int i = 0; i < this.bookmarkList.getModel().getSize(); i++) {
          bookmarks.add(this.bookmarkList.getModel().getElementAt(i));
        }

        BookmarkStore.getInstance().saveSettings();
      }

      // Saving takes over the rule edits, so the dialog's flag is cleared and isSiteChanged stops
      // reporting them.
      if (this.rulesDialog != null) {
        this.rulesDialog.rulesChanged = false;
      }

    }
    catch (Exception e) {
      log.error(e);
    }
  }

  public static boolean equalsNullSafe(String s1, String s2) {
    // null and the empty string count as equal in either position: (null, "") and ("", null) give
    // true, as does (null, null); any other pair is compared with s1.equals(s2).
    if (s1 == null && (s2 == null || s2.equals(""))) {
      return true;
    }
    if (s2 == null && s1.equals("")) {
      return true;
    }
    return s1.equals(s2);
  }

  public final boolean isBookmarkListChanged(ServerProfile snapshot) {
    // Reset first so an unchanged result overwrites an earlier true.
    this.bookmarksChanged = false;

    // Compare the list with the stored bookmarks
    Vector bookmarks = snapshot.loadItems();

    // Same size and every shown entry found in the stored list counts as unchanged. Order and
    // duplicates are not compared, so shown [a, a] against stored [a, b] is unchanged, while any
    // difference in size is a change.
    if (bookmarkList.getModel().getSize() == bookmarks.size()) {
      for (int i = 0; i < bookmarkList.getModel().getSize(); i++) {

        if (!bookmarks.contains(bookmarkList.getModel().getElementAt(i))) {
          this.bookmarksChanged = true;
          break;
        }
      }
    }
    else {
      this.bookmarksChanged = true;
    }
    if (this.bookmarksChanged) {
      return true;
    }
    return false;
  }

  /**
   * Return TRUE if any values in the form have been changed.
   * Return FALSE all the values are still matching with the values
   * in the site profile.
   * @param site SiteProfile
   * @return boolean
   */
  public final boolean isSiteChanged(SiteProfile site) {
    // Do field test first
    if (!equalsNullSafe(this.siteNameField.getText(), site.getName())) {
      // Checks run in a fixed order and return at the first difference, so the later side effects
      // on encodingChanged and bookmarksChanged happen only when every earlier check matched.
      return true;
    }

    if (!equalsNullSafe(this.hostField.getText(), site.getHost())) {
      return true;
    }

    if (!equalsNullSafe(this.userField.getText(), site.getUserName())) {
      return true;
    }

    if (!equalsNullSafe(new String(this.passwordField.getPassword()),
                        site.getPassword())) {
      return true;
    }

    if (this.anonymousCheckBox.isSelected() != site.anonymous) {
      return true;
    }

    // The trimmed port text is compared with the number as a string, so " 21 " matches port 21
    // while "021" does not.
    if (!equalsNullSafe(this.portField.getText().trim(),
                        String.valueOf(site.getPort()))) {
      return true;
    }

    if (!equalsNullSafe(this.commentsArea.getText(), site.comments)) {
      return true;
    }

    if (!equalsNullSafe(this.remotePathField.getText(), site.path2)) {
      return true;
    }

    if (!equalsNullSafe(this.localPathField.getText(), site.localDirectory)) {
      return true;
    }
    if (!equalsNullSafe(this.webUrlField.getText(), site.url)) {
      return true;
    }

    // An empty retry field matches only a stored -1, the fallback saveSite uses; non-empty text is
    // compared as text, so "05" differs from 5.
    if (this.retryCountField.getText().trim().equals("")) {
      if (site.retryCount != -1) {
        return true;
      }
    }
    else {
      if (!equalsNullSafe(this.retryCountField.getText().trim(),
                          String.valueOf(site.retryCount))) {
        return true;
      }
    }

    if (this.retryDelaysField.getText().trim().equals("")) {
      if (site.retryDelay != -1) {
        return true;
      }
    }
    else {
      if (!equalsNullSafe(this.retryDelaysField.getText().trim(),
                          String.valueOf(site.retryDelay))) {
        return true;
      }
    }

    if (this.uploadCaseCombo.getSelectedIndex() != site.uploadCaseConversion) {
      return true;
    }

    if (this.downloadCaseCombo.getSelectedIndex() != site.threads) {
      return true;
    }

    // Spinner values are compared with windowSize and bufferSize, the fields loadSite filled them
    // from.
    if ( ( (Integer) this.timeZoneHoursSpinner.getValue()).intValue() !=
        site.windowSize) {
      return true;
    }

    if ( ( (Integer) this.timeZoneMinutesSpinner.getValue()).intValue() !=
        site.bufferSize) {
      return true;
    }

    // A combo with no selection gives 0 here, which differs from every protocol number 1 to 9.
    if (this.protocolCombo.getSelectedIndex() + 1 != site.protocol) {
      return true;
    }

    if (this.secureFileTransfersCheckBox.isSelected() != site.useUtf8) {
      return true;
    }
    if (this.secureFileListCheckBox.isSelected() != site.followLinks) {
      return true;
    }
    if (this.sslFxpCheckBox.isSelected() != site.isSecure()) {
      return true;
    }
    if (this.clearCommandChannelCheckBox.isSelected() != site.passiveMode) {
      return true;
    }

    if (!equalsNullSafe(this.keyFileField.getText(), site.privateKeyPath)) {
      return true;
    }

    if (!equalsNullSafe(new String(this.passphraseField.getPassword()),
                        site.getPassword2())) {
      return true;
    }

    // These two comparisons call equals directly, so a null remark or description counts as a
    // change against any field text, unlike the equalsNullSafe checks.
    if (!this.accountField.getText().equals(site.remark)) {
      return true;
    }

    if (!this.commandsArea.getText().equals(site.description)) {
      return true;
    }

    // Each index is compared with its listMethod string; an index of -1 matches none of the four
    // checks and passes.
    if (this.serverTypeCombo.getSelectedIndex() == 0 &&
        !site.listMethod.equals("AUTO")) {
      return true;
    }
    if (this.serverTypeCombo.getSelectedIndex() == 1 &&
        !site.listMethod.equals("UNIX")) {
      return true;
    }
    if (this.serverTypeCombo.getSelectedIndex() == 2 &&
        !site.listMethod.equals("WINDOWS")) {
      return true;
    }
    if (this.serverTypeCombo.getSelectedIndex() == 3 &&
        !site.listMethod.equals("VMS")) {
      return true;
    }
    if (this.connectionModeCombo.getSelectedIndex() != site.connectionMode) {
      return true;
    }

    // The charset comparison is the only check here with a side effect: a difference sets
    // encodingChanged for the next saveSite.
    if (this.encodingCombo.getSelectedIndex() == 0) {
      if (!site.getCharset().equals("")) {
        this.encodingChanged = true;
        return true;
      }
    }
    else {
      if (!this.encodingCombo.getSelectedItem().toString().equals(site.
          getCharset())) {
        this.encodingChanged = true;
        return true;
      }
    }

    if (this.transferModeCombo.getSelectedIndex() != site.transferMode) {
      return true;
    }
    if (this.eolCombo.getSelectedIndex() != site.sortOrder) {
      return true;
    }

    // Index 0 matches only a null or empty proxyKey. For k above 0 the host of proxy entry k-1 is
    // compared, and the check is skipped when the list holds fewer than k entries.
    if (this.proxyCombo.getSelectedIndex() == 0) {
      if (site.proxyKey != null && !site.proxyKey.equals("")) {
        return true;
      }
    }
    else if (this.proxyCombo.getSelectedIndex() > 0) {
      Vector proxies = GlobalOptions.getInstance().proxies;
      int index = this.proxyCombo.getSelectedIndex() - 1;
      if (proxies.size() > index) {
        ConnectionSettings cs = (ConnectionSettings) proxies.get(index);
        if (!cs.host.equals(site.proxyKey)) {
          return true;
        }
      }
    }
    if (this.sendAntiIdleCheckBox.isSelected() != site.useProxy) {
      return true;
    }
    if (this.cacheDirectoriesCheckBox.isSelected() != site.keepAlive) {
      return true;
    }
    if (this.useSkiplistCheckBox.isSelected() != site.implicitSsl) {
      return true;
    }
    if (this.substitutePasvIpCheckBox.isSelected() != site.binaryMode) {
      return true;
    }
    if (this.resolveLinksCheckBox.isSelected() != site.showHidden) {
      return true;
    }

    // Parsed with the same fallback 0 as saveSite, so the global label matches a stored pool size
    // of 0.
    if (FileUtils.parseInt(maxLoginsCombo.getEditor().getItem().toString(), 0) !=
        site.poolSize) {
      return true;
    }

    if (this.compressionModeCheckBox.isSelected() != site.useDefaultTimeout) {
      return true;
    }

    if (this.sendListCheckBox.isSelected() != site.passiveEnabled) {
      return true;
    }

    if (this.useRelativePathCheckBox.isSelected() != site.autoDetect) {
      return true;
    }

    // Same comparison as isBookmarkListChanged, done inline; it updates bookmarksChanged the same
    // way.
    this.bookmarksChanged = false;

    // Compare the list with the stored bookmarks
    Vector bookmarks = site.loadItems();

    if (this.bookmarkList.getModel().getSize() == bookmarks.size()) {
      for (int i = 0; i < this.bookmarkList.getModel().getSize(); i++) {

        if (!bookmarks.contains(this.bookmarkList.getModel().getElementAt(i))) {
          this.bookmarksChanged = true;
          break;
        }
      }
    }
    else {
      this.bookmarksChanged = true;
    }
    if (this.bookmarksChanged) {
      return true;
    }

    // Unsaved rule edits count as a change only while the most recent rules dialog still has its
    // flag set.
    if (this.rulesDialog != null && this.rulesDialog.rulesChanged) {
      return true;
    }

    return false;
  }

  /**
   * Display or hide the form components.
   * @param bool True to display, or False to hide.
   */
  public final void setTabsVisible(boolean bool) {
    // The hint label fills CENTER while the tabs are hidden and is removed when they are shown
    // again.
    if (bool) {
      remove(this.hintLabel);
    }
    else {
      add(this.hintLabel, BorderLayout.CENTER);
    }
    tabbedPane.setVisible(bool);
  }

  /**
   * Select the active tab.
   * @param index The index of the tab.
   */
  public final void selectTab(int index) {
    // Indices follow the addTab order: 0 General, 1 Actions, 2 Security, 3 Options, 4 Bookmarks;
    // an index outside that range makes JTabbedPane throw.
    this.tabbedPane.setSelectedIndex(index);

  }

  /**
   * Return True if the form is being displayed.
   * @return True if the form is being displayed.
   */
  public final boolean isTabsVisible() {
    return this.tabbedPane.isVisible();
  }

  /**
   * Return the index of the selected tab.
   * @return The index of the selected tab.
   */
  public final int getSelectedTabIndex() {
    return this.tabbedPane.getSelectedIndex();
  }

}

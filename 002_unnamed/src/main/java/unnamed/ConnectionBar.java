/*
 * Builds a toolbar split into a connection form (protocol combo, host, user, password, port,
 * connect and history buttons) and a search field, and turns the form into a new site profile. The
 * constructor runs initComponents to create, lay out and wire the widgets, then setupListeners to
 * add the popup, editor and search listeners. Key releases in the host field feed parseHostField,
 * which can split a pasted URI into the other fields and keep its path in remoteDir. connect later
 * reads every field plus remoteDir into a SiteProfile and hands it to BookmarkPanel.addProfile.
 * Protocol numbers map to combo index plus one throughout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class ConnectionBar extends JToolBar {

  /**
   * Receives the URL and port parse failures reported by connect.
   */
  private static Log log =
      LogFactory.getLog(
          ConnectionBar.class);
  /**
   * Path from the last URI parsed out of the host field; parseHostField empties it before each
   * parse attempt and connect copies it into the profile's path2, so it outlives later manual
   * edits to the host field.
   */
  private String remoteDir = "";
  /**
   * Popup shown under the history button; it is emptied and refilled on every left mouse press.
   */
  public JPopupMenu historyMenu = new JPopupMenu();

  {
    // the quick-connect action is created but not kept
    new QuickConnectAction(this);
  }

  /**
   * Field initializers run before the constructor body, so these actions already exist when
   * initComponents attaches them to the connect and history buttons.
   */
  public ConnectAction connectAction = new ConnectAction(this);
  public HistoryAction historyAction = new HistoryAction(this);
  /**
   * Host text as of the previous key release; parseHostField compares lengths against it to tell a
   * paste from ordinary typing.
   */
  public String lastHost = "";


  /**
   * initComponents must run first because setupListeners uses the buttons and fields it creates.
   */
  public ConnectionBar() {
    initComponents();
    setupListeners();
  }

  /**
   * Each call attaches another set of listeners, so this is meant to run once, from the
   * constructor.
   */
  @SuppressWarnings("serial")
  public final void setupListeners() {
    Utils.flattenButton(connectButton);
    /*
     * Popup menu for history and bookmarks.
     */
    menuButton.addMouseListener(new MouseAdapter() {
      // Acts on press rather than release, so the menu opens while the button is held down.
      public final void mousePressed(MouseEvent mouseEvent) {
        showMenu(mouseEvent);
      }

      public final void mouseReleased(MouseEvent mouseEvent) {
      }

      private void showMenu(MouseEvent mouseEvent) {
        /* only show pull down for left mouse button */
        if (mouseEvent.getButton() != MouseEvent.BUTTON1) return;
        rebuildHistoryMenu();
        // Places the popup at the pressed button's left edge, one connect-button height down,
        // which puts it just below the bar row.
        historyMenu.show(mouseEvent.getComponent(), 0, connectButton.getHeight());
      }
    });
    Utils.flattenButton(menuButton);

    // Each editable field gets its own EditorMouseListener bound to that field.
    hostField.addMouseListener(new EditorMouseListener(hostField));
    userField.addMouseListener(new EditorMouseListener(userField));
    portField.addMouseListener(new EditorMouseListener(portField));
    passwordField.addMouseListener(new EditorMouseListener(passwordField));

    quickField.setFont(GlobalOptions.getInstance().getTablesFont());
    // Enter in the search field does the same as pressing the search button.
    quickField.addKeyListener(new KeyAdapter() {
      public final void keyPressed(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
          quickConnect();
        }
      }
    });
    quickField.addMouseListener(new EditorMouseListener(quickField));
    Utils.flattenButton(quickButton);

    // Initial divider position in pixels; the getter and setter below let callers save and restore
    // it.
    splitPane.setDividerLocation(600);
  }

  /**
   * Shows the file name of the given session in the quick field.
   */
  public final void setSession(SiteFile session) {
    // A null session leaves the quick field unchanged.
    if (session == null) return;
    quickField.setText(session.getName2());
  }

  public final int getDividerLocation() {
    return splitPane.getDividerLocation();
  }

  public final void setDividerLocation(int width) {
    splitPane.setDividerLocation(width);
  }

  /**
   * Called to connect to the server entered in the connection fields,
   * using the editable file browser.
   */
  public final void connect() {
    RemotePanel browser;
    // The profile needs an editable site browser; when none exists the active site is opened once
    // and the lookup repeated, and if it is still missing the connect ends without any message.
    if ((browser = AppSettings.getInstance().getEditableSite()) == null) {
      /* no editable site yet: open the active one first */
      StateHandler state = AppSettings.getInstance().activeSite;
      AppSettings.getInstance().browser.open(
          true, state.isClosed(), null, null);
      if ((browser = AppSettings.getInstance().getEditableSite()) == null) return;
    }
    /* connect */
    String host = hostField.getText();
    // A blank host ends the connect quietly, with no error shown.
    if (host == null || host.trim().equals("")) {
      return;
    }
    SiteProfile site = SiteProfile.createNew();
    try {
      // setUrl parses the trimmed host text, which may be a full URI; a parse failure is printed
      // to a status view for the browser when one can be created, and logged.
      site.setUrl(host.trim());
    }
    catch (MalformedURLException mue) {
      OutputPane out = AppSettings.getInstance().createStatusView(browser);
      if (out != null) {
        out.printError(mue.getMessage());
      }
      log.error(mue);
      return;
    }
    // The combo choice is assigned after setUrl, so it replaces any protocol the URI set; with no
    // selection (index -1) protocol 1 is used. Example: index 2 gives protocol 3.
    if (protocolCombo.getSelectedIndex() >= 0) {
      site.protocol = protocolCombo.getSelectedIndex() + 1;
    } else {
      site.protocol = 1;
    }
    site.name = site.getHost();
    // User and password are applied only when non-blank, otherwise the profile keeps its defaults;
    // a user name also clears the anonymous flag.
    String tmp = userField.getText().trim();
    if (!tmp.equals("")) {
      site.setUserName(tmp);
      site.anonymous = false;
    }
    // The password is trimmed, so leading or trailing spaces in it are dropped.
    tmp = new String(passwordField.getPassword()).trim();
    if (!tmp.equals("")) {
      site.setPassword(tmp);
    }
    // The port text is trimmed. An empty or non-numeric port is reported in a status view when one
    // can be created, logged, and the connect is dropped.
    tmp = portField.getText().trim();
    int port;
    try {
      port = Integer.parseInt(tmp);
    }
    catch (NumberFormatException nfe) {
      OutputPane out = AppSettings.getInstance().createStatusView(browser);
      if (out != null) {
        out.printError(nfe.getMessage());
      }
      log.error(nfe);
      return;
    }
    site.setPort(port);
    site.path2 = remoteDir;
    // The finished profile goes to BookmarkPanel.addProfile together with the browser found above.
    BookmarkPanel.addProfile(browser, site);
  }

  /**
   * Rebuild the History Menu for the top panel.
   */
  public final void rebuildHistoryMenu() {
    // A RemotePanel active site is refreshed before its history is read.
    StateHandler inspect = AppSettings.getInstance().activeSite;
    if (inspect instanceof RemotePanel) {
      ((RemotePanel) inspect).refresh();
    }
    /* remove existing Menu Items, sub-Menu's */
    historyMenu.removeAll();
    /* add RemotePanel History */
    // a copy of Sites > History: a menu has one parent, and Sites keeps its own
    JMenu sites = AppSettings.getInstance().browser.historyMenu;
    // Items are added through their actions, so each copy shares its text, enabled state and
    // handler with the Sites item.
    JMenu recent = new JMenu(sites.getText());
    for (int i = 0; i < sites.getItemCount(); i++) {
      recent.add(sites.getItem(i).getAction());
    }
    recent.setEnabled(sites.isEnabled());
    historyMenu.add(recent);
    // Bookmarks follow the separator, added by the active site's populateMenu with no target
    // submenu.
    historyMenu.addSeparator();
    ((BookmarkPanel) inspect).populateMenu(historyMenu, (JMenu) null);
  }

  public final void updateConnectAction() {
    connectAction.setEnabled(connectAction.isEnabled());
  }

  /**
   * Runs on every combo selection change: recomputes the port and, for protocols 8 and 9, locks
   * host and port to fixed values.
   */
  private void onProtocolChanged() {
    // Before the application is initialized, picking anything but the first protocol shows the
    // license prompt; the change still goes ahead.
    if (!AppSettings.getInstance().initialized) {
      /* display info */
      if (protocolCombo.getSelectedIndex() > 0) {
        AppSettings.getInstance().showGetLicense();
      }
    }
    String tmp = portField.getText();
    // The current port text is parsed with 21 as fallback and passed with the new protocol to
    // SiteProfile.defaultPort; only a positive result is written back.
    int def = FileUtils.parseInt(tmp, 21);
    int port = SiteProfile.defaultPort(
        protocolCombo.getSelectedIndex() + 1, def);
    if (port > 0) {
      portField.setText(String.valueOf(port));
    }
    int protocol = protocolCombo.getSelectedIndex() + 1;
    // Protocols 8 and 9 (combo indices 7 and 8) fix the host to s3.amazonaws.com and the port to
    // 80 or 443 respectively, and make both read-only until another protocol is chosen.
    if (protocol == 8
        || protocol == 9) {
      hostField.setText("s3.amazonaws.com");
      if (protocol == 8) {
        portField.setText("80");
      } else {
        portField.setText("443");
      }
      hostField.setEditable(false);
      portField.setEditable(false);
      // With an empty user field, a hint tells which credential belongs in the user and password
      // fields.
      if (userField.getText().equals("")) {
        String u = "";
        u += StringUtil.tran("User Name") + ": " + "Access Key ID";
        u += "\n";
        u += StringUtil.tran("Password") + ": " + "Secret Access Key";
        JOptionPane.showMessageDialog(this, u, StringUtil.tran("Hint"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    } else {
      // Any other protocol makes host and port editable again.
      hostField.setEditable(true);
      portField.setEditable(true);
    }
  }

  /**
   * Passes the trimmed search text to Utils.searchGoogle; blank text does nothing.
   */
  private void quickConnect() {
    String search = quickField.getText().trim();
    if (search.equals("")) return;
    Utils.searchGoogle(search);
  }

  /**
   * Check whether a full URI has been typed in the host field.
   * If it has, then we need to parse it into the connection fields.
   */
  private void parseHostField() {
    String host = hostField.getText();
    // Only a jump of more than three characters against lastHost is treated as a pasted URI.
    // Example: typing a host one key at a time changes the length by 1 per release and is never
    // parsed, while pasting a 30-character URI into an empty field gives a difference of 30 and is
    // parsed.
    if (lastHost != null) {
      if (host != null) {
        if (!host.trim().equals("")) {
          // threshold of change: more than 3 chars.
          // parse host field here
          if (Math.abs(lastHost.length() - host.length()) > 3) {
            SiteProfile session = new SiteProfile();
            // attempt to parse a possible URI in host box
            remoteDir = "";
            // An unparsable value is still stored as lastHost, so only the next large change tries
            // again.
            try {
              session.setUrl(host);
            }
            catch (MalformedURLException ex) {
              /* don't do anything -- probably not a valid URL */
              lastHost = host;
              return;
            }
            // Credentials are copied only when the URI carried a user other than anonymous.
            if (!session.getUserName().equals("anonymous") &&
                !session.getUserName().equals("")) {
              userField.setText(session.getUserName());
              passwordField.setText(session.getPassword());
            }
            // The host field is cut down to the bare host, and lastHost takes that shorter text so
            // the next keystroke is compared with it, not with the full URI.
            hostField.setText(session.getHost());
            // A port is written only when the URI gave a positive one.
            if (session.getPort() > 0) portField.setText(String.valueOf(session.getPort()));
            remoteDir = session.path2;
            lastHost = hostField.getText();
            // Selecting the protocol fires the combo's action listener, so onProtocolChanged runs
            // and may replace the port just set and, for protocols 8 and 9, the host as well.
            protocolCombo.setSelectedIndex(session.protocol - 1);
            return;
          }
        }
      }
    }
    lastHost = host;
  }

  /**
   * Shared by the host, user, password and port fields, so Enter in any of them connects.
   */
  private void connectOnEnter(KeyEvent keyEvent) {
    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
      connect();
    }
  }


  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    splitPane = new JSplitPane();
    leftPanel = new JPanel();
    hostField = new JTextField();
    hostPanel = new JPanel();
    hostLabel = new JLabel();
    // Combo entries come from SiteSettingsPanel.protocolOptions; their order defines the
    // index-plus-one protocol numbers.
    protocolCombo = new JComboBox(SiteSettingsPanel.protocolOptions);
    rightPanel = new JPanel();
    userLabel = new JLabel();
    userField = new JTextField();
    passLabel = new JLabel();
    passwordField = new JPasswordField();
    portLabel = new JLabel();
    portField = new JTextField();
    connectButton = new JButton();
    menuButton = new JButton();
    quickPanel = new JPanel();
    quickButton = new JButton();
    quickField = new JTextField();

    splitPane.setBorder(null);
    leftPanel.setLayout(new BorderLayout());

    hostField.setPreferredSize(new Dimension(200, 22));
    // Enter connects on press, while URI parsing waits for the key release.
    hostField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        onEnterKey(evt);
      }

      public void keyReleased(KeyEvent evt) {
        onHostKeyReleased(evt);
      }
    });

    leftPanel.add(hostField, BorderLayout.CENTER);

    hostPanel.setLayout(new GridBagLayout());

    ResourceBundle resources = ResourceBundle.getBundle("resources/bundle/strings");
    hostLabel.setText(resources.getString("Host"));
    hostLabel.setBorder(BorderFactory.createEmptyBorder(0,4,0,4));
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 0;
    hostPanel.add(hostLabel, gridBagConstraints6);

    protocolCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onProtocolChanged(evt);
      }
    });

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 0;
    hostPanel.add(protocolCombo, gridBagConstraints3);

    leftPanel.add(hostPanel, BorderLayout.WEST);

    rightPanel.setLayout(new GridBagLayout());

    userLabel.setText(resources.getString("User"));
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.insets = new Insets(0, 2, 0, 2);
    rightPanel.add(userLabel, gridBagConstraints4);

    userField.setPreferredSize(new Dimension(70, 22));
    userField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        onEnterKey(evt);
      }
    });

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.insets = new Insets(0, 2, 0, 2);
    rightPanel.add(userField, gridBagConstraints2);

    passLabel.setText(resources.getString("Pass"));
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.insets = new Insets(0, 2, 0, 2);
    rightPanel.add(passLabel, gridBagConstraints5);

    passwordField.setPreferredSize(new Dimension(70, 22));
    passwordField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        onEnterKey(evt);
      }
    });

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(0, 2, 0, 2);
    rightPanel.add(passwordField, gridBagConstraints1);

    portLabel.setText(resources.getString("Port"));
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.insets = new Insets(0, 2, 0, 2);
    rightPanel.add(portLabel, gridBagConstraints7);

    // The field starts at 21, the same fallback onProtocolChanged uses when the text does not
    // parse.
    portField.setText("21");
    portField.setInputVerifier(new IntegerFieldVerifier(true));
    portField.setPreferredSize(new Dimension(40, 22));
    portField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        onEnterKey(evt);
      }
    });

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(0, 2, 0, 2);
    rightPanel.add(portField, gridBagConstraints);

    // Setting the action makes the button take its icon, tooltip and enabled state from
    // connectAction.
    connectButton.setAction(connectAction);
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.insets = new Insets(0, 2, 0, 2);
    rightPanel.add(connectButton, gridBagConstraints8);

    // The history button's action does nothing; its popup comes from the mouse listener added in
    // setupListeners.
    menuButton.setAction(historyAction);
    rightPanel.add(menuButton, new GridBagConstraints());

    leftPanel.add(rightPanel, BorderLayout.EAST);

    splitPane.setLeftComponent(leftPanel);

    quickPanel.setLayout(new BorderLayout());

    quickButton.setIcon(AppSettings.searchIcon);
    quickButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onQuickConnect(evt);
      }
    });

    quickPanel.add(quickButton, BorderLayout.EAST);

    quickField.setPreferredSize(new Dimension(80, 22));
    quickPanel.add(quickField, BorderLayout.CENTER);

    splitPane.setRightComponent(quickPanel);

    add(splitPane);

  }// </editor-fold>//GEN-END:initComponents

  private void onHostKeyReleased(KeyEvent evt) {//GEN-FIRST:event_onHostKeyReleased
      /* only on key release */
    parseHostField();
  }//GEN-LAST:event_onHostKeyReleased

  private void onQuickConnect(ActionEvent evt) {//GEN-FIRST:event_onQuickConnect
    quickConnect();
  }//GEN-LAST:event_onQuickConnect

  private void onEnterKey(KeyEvent evt) {//GEN-FIRST:event_onEnterKey
      connectOnEnter(evt);
  }//GEN-LAST:event_onEnterKey

  private void onProtocolChanged(ActionEvent evt) {//GEN-FIRST:event_onProtocolChanged
    onProtocolChanged();
  }//GEN-LAST:event_onProtocolChanged


// Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton connectButton;
  private JButton menuButton;
  private JButton quickButton;
  private JComboBox protocolCombo;
  private JLabel hostLabel;
  private JLabel passLabel;
  private JLabel portLabel;
  private JLabel userLabel;
  private JPanel hostPanel;
  private JPanel leftPanel;
  private JPanel rightPanel;
  private JPanel quickPanel;
  private JPasswordField passwordField;
  private JSplitPane splitPane;
  private JTextField hostField;
  private JTextField portField;
  private JTextField quickField;
  private JTextField userField;
// End of variables declaration//GEN-END:variables

  public static JTextField getHostField(ConnectionBar connectionBar) {
    return connectionBar.hostField;
  }

  public static JButton getConnectButton(ConnectionBar connectionBar) {
    return connectionBar.connectButton;
  }
}

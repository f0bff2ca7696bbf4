/*
 * Swing dialog that edits one proxy entry: the constructor builds a GridBag form, copies an
 * optional existing ConnectionSettings into it and centers it. OK runs saveProxy, which checks
 * host, type and a unique name against existingProxies and highlights every failing field. On
 * success it builds a fresh ConnectionSettings into proxyEntry, sets confirmed and disposes.
 * Cancel only disposes, so callers read confirmed and proxyEntry after the dialog closes to learn
 * the outcome.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class ProxyServerDialog extends JDialog {
  private JButton cancelButton;
  private JButton okButton;
  private JComboBox typeCombo;
  private JLabel domainLabel;
  private JLabel hostLabel;
  private JLabel nameLabel;
  private JLabel passwordLabel;
  private JLabel portLabel;
  private JLabel typeLabel;
  private JLabel userLabel;
  private JPanel buttonPanel;
  private JPanel formPanel;
  private JPasswordField passwordField;
  private JTextField domainField;
  private JTextField hostField;
  private JTextField nameField;
  private JTextField portField;
  private JTextField userField;

  /**
   * Entry being edited on input, null when adding; it is replaced by a new object only when OK
   * passes every check, otherwise it still holds what the caller passed in.
   */
  public ConnectionSettings proxyEntry = null;
  /**
   * Combo background captured before any highlight, so saveProxy can undo the highlight color on
   * the next attempt.
   */
  private Color originalBackground = null;
  /**
   * Set only by a successful save; cancel or closing the window leaves it false.
   */
  public boolean confirmed = false;
  /**
   * ConnectionSettings entries whose host field is compared with the typed name; it must be
   * non-null whenever saveProxy reaches the duplicate scan, because that scan iterates it.
   */
  public List existingProxies = null;

  public ProxyServerDialog(Dialog owner, boolean modal, List existingProxies,
      ConnectionSettings proxyEntry) {
    // The title comes from the Add_Proxy_Server key even when an existing entry is being edited.
    super(owner,
        ResourceBundle.getBundle("resources/bundle/strings").getString(
            "Add_Proxy_Server"), modal);
    this.proxyEntry = proxyEntry;
    this.existingProxies = existingProxies;
    // Components must exist before populateFields reads the combo background and fills the fields;
    // buildComponents also calls pack before centering.
    buildComponents();
    populateFields();
    Utils.centerDialog(this);
  }

  private void populateFields() {
    originalBackground = typeCombo.getBackground();

    // Values flow in a fixed mapping that saveProxy reverses: host into the name field, user into
    // the host field, timeout into the port field, password into the user field, passphrase into
    // the password field, keyFile into the domain field.
    if (proxyEntry != null) {
      // Type 1 maps to combo index 0, the blank item, which the form cannot save, so the dialog
      // disposes itself without filling anything; the constructor still goes on to center it.
      if (proxyEntry.proxyType == 1) {
        dispose();
        return;
      }

      // Combo index is proxyType minus one; e.g. proxyType 4 selects index 3, SOCK 5.
      typeCombo.setSelectedIndex(proxyEntry.proxyType - 1);
      nameField.setText(proxyEntry.host);
      hostField.setText(proxyEntry.user);
      portField.setText(String.valueOf(proxyEntry.timeout));
      if (proxyEntry.password != null) {
        userField.setText(proxyEntry.password);
      }

      if (proxyEntry.passphrase != null) {
        passwordField.setText(proxyEntry.passphrase);
      }

      if (proxyEntry.keyFile != null) {
        domainField.setText(proxyEntry.keyFile);
      }

      // These listeners are added only in edit mode and only to five fields; the domain field gets
      // none.
      nameField.addMouseListener(new EditorMouseListener(nameField));
      hostField.addMouseListener(new EditorMouseListener(hostField));
      portField.addMouseListener(new EditorMouseListener(portField));
      userField.addMouseListener(new EditorMouseListener(userField));
      passwordField.addMouseListener(new EditorMouseListener(passwordField));
    }
  }

  private void buildComponents() {
    formPanel = new JPanel();
    nameLabel = new JLabel();
    nameField = new JTextField();
    typeLabel = new JLabel();
    typeCombo = new JComboBox();
    hostLabel = new JLabel();
    hostField = new JTextField();
    portLabel = new JLabel();
    portField = new JTextField();
    userLabel = new JLabel();
    userField = new JTextField();
    passwordLabel = new JLabel();
    passwordField = new JPasswordField();
    domainLabel = new JLabel();
    domainField = new JTextField();
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    formPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    formPanel.setLayout(new GridBagLayout());

    ResourceBundle bundle = java.util.ResourceBundle
        .getBundle("resources/bundle/strings");
    nameLabel.setText(bundle.getString("Name"));
    // Name label and field keep gridx and gridy at RELATIVE, so they sit side by side in row 0;
    // the 13-pixel bottom inset spaces that row from the rest.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 13, 3);
    formPanel.add(nameLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 13, 3);
    formPanel.add(nameField, gridBagConstraints);

    typeLabel.setText(bundle.getString("Type"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(typeLabel, gridBagConstraints);

    // Index 0 is a blank placeholder that saveProxy rejects; index plus one is stored as
    // proxyType, so saved types run from 2 for HTTP to 6 for FTP SITE.
    String[] items = {
        "", "HTTP", "SOCK 4", "SOCK 5", "FTP OPEN", "FTP SITE"};
    typeCombo.setModel(new DefaultComboBoxModel(items));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(typeCombo, gridBagConstraints);

    // Rows 2 and 3 hold two label and field pairs each, in columns 0-1 and 2-3, while the name,
    // type and domain fields span three columns.
    hostLabel.setText(bundle.getString("Host"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(hostLabel, gridBagConstraints);

    hostField.setPreferredSize(new Dimension(100, 28));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(hostField, gridBagConstraints);

    portLabel.setText(bundle.getString("Port"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(portLabel, gridBagConstraints);

    portField.setPreferredSize(new Dimension(100, 28));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(portField, gridBagConstraints);

    userLabel.setText(bundle.getString("User"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(userLabel, gridBagConstraints);

    userField.setPreferredSize(new Dimension(100, 28));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(userField, gridBagConstraints);

    passwordLabel.setText(bundle.getString("Password"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(passwordLabel, gridBagConstraints);

    passwordField.setPreferredSize(new Dimension(100, 28));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(passwordField, gridBagConstraints);

    domainLabel.setText(bundle.getString("Domain"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(domainLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    formPanel.add(domainField, gridBagConstraints);

    getContentPane().add(formPanel, java.awt.BorderLayout.CENTER);

    okButton.setText(bundle.getString("ok"));
    // Both button listeners forward to the static handlers with the dialog instance captured when
    // they were created.
    okButton.addActionListener(new ActionListener() {
      ProxyServerDialog dialog = ProxyServerDialog.this;

      public final void actionPerformed(ActionEvent actionevent) {
        ProxyServerDialog.onOkPressed(dialog, actionevent);
      }
    });
    buttonPanel.add(okButton);

    cancelButton.setText(bundle.getString("cancel"));
    cancelButton.addActionListener(new ActionListener() {
      ProxyServerDialog dialog = ProxyServerDialog.this;

      public final void actionPerformed(ActionEvent actionevent) {
        ProxyServerDialog.onCancelPressed(dialog, actionevent);
      }
    });
    buttonPanel.add(cancelButton);
    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
    pack();
  }

  private void closeDialog() {
    dispose();
  }

  /**
   * Every check runs before returning, so all failing fields are highlighted in one pass;
   * proxyEntry and confirmed change only when all checks pass.
   */
  private void saveProxy() {
    Color defaultBackground = userField.getBackground();

    boolean isCanceled = false;
    // Clears highlights left by an earlier failed attempt; the user field's background serves as
    // the normal color for text fields.
    hostField.setBackground(defaultBackground);
    nameField.setBackground(defaultBackground);
    typeCombo.setBackground(originalBackground);
    String proxyName = nameField.getText().trim();
    String proxyHost = hostField.getText().trim();
    // Port text goes through FileUtils.parseInt with 21 as the fallback value and gets no range
    // check here.
    int proxyPort = FileUtils.parseInt(portField.getText(), 21);
    String proxyUser = userField.getText().trim();
    // getPassword returns a char array; String.valueOf turns it into text so it can be trimmed and
    // tested for emptiness.
    String proxyPassword = String.valueOf(passwordField.getPassword()).trim();
    String proxyDomain = domainField.getText().trim();

    if (proxyHost.equals("")) {
      hostField.setBackground(AppSettings.highlightColor);
      hostField.requestFocus();
      isCanceled = true;
    }

    // Index 0 is the blank item and -1 means nothing is selected, so both fail.
    if (typeCombo.getSelectedIndex() <= 0) {
      typeCombo.setBackground(AppSettings.highlightColor);
      isCanceled = true;
    }

    if (proxyName.equals("")) {
      nameField.setBackground(AppSettings.highlightColor);
      isCanceled = true;
    } else {
      String name = nameField.getText().trim();
      // The duplicate scan runs when adding, or when editing and the name changed; skipping it for
      // an unchanged name lets an entry keep its own name.
      if (proxyEntry == null
          || (proxyEntry != null && !name.equals(proxyEntry.host))) {
        for (int i = 0; i < existingProxies.size(); i++) {
          ConnectionSettings entry = (ConnectionSettings) existingProxies
              .get(i);
          // Names compare case-sensitively after trimming; the first match stops the scan and
          // takes focus away from the host field.
          if (name.equals(entry.host)) {
            JOptionPane
                .showMessageDialog(this, StringUtil
                    .tran("The name already exists in the proxy list"),
                    StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
            nameField.setBackground(AppSettings.highlightColor);
            nameField.requestFocus();
            isCanceled = true;
            break;
          }
        }
      }
    }

    if (isCanceled) {
      return;
    }

    // A new object is built rather than editing the one passed in, so the caller's original entry
    // is left as it was.
    proxyEntry = new ConnectionSettings();
    proxyEntry.host = proxyName;
    // e.g. FTP OPEN at index 4 is stored as proxyType 5.
    proxyEntry.proxyType = typeCombo.getSelectedIndex() + 1;
    proxyEntry.user = proxyHost;
    proxyEntry.timeout = proxyPort;
    // Empty optional fields are stored as null rather than as an empty string.
    if (proxyUser.equals("")) {
      proxyEntry.homeDirectory = null;
    } else {
      proxyEntry.homeDirectory = proxyUser;
    }
    if (proxyPassword.equals("")) {
      proxyEntry.passphrase = null;
    } else {
      proxyEntry.passphrase = proxyPassword;
    }
    if (proxyDomain.equals("")) {
      proxyEntry.keyFile = null;
    } else {
      proxyEntry.keyFile = proxyDomain;
    }
    // The user field is also stored untrimmed in password, which is where populateFields reads it
    // back from.
    proxyEntry.password = userField.getText();
    confirmed = true;
    dispose();
  }

  /**
   * Static entry points that the button listeners call with their captured dialog.
   */
  public static void onOkPressed(ProxyServerDialog _this, ActionEvent ae) {
    _this.saveProxy();
  }

  /**
   * Disposes without setting confirmed or replacing proxyEntry.
   */
  public static void onCancelPressed(ProxyServerDialog _this, ActionEvent ae) {
    _this.closeDialog();
  }
}

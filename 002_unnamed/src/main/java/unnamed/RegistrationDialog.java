/*
 * Modal dialog for entering a registration code. The constructor builds the widgets in
 * initComponents, then populateMessage fills the read-only message pane with styled translated
 * text. OK runs checkRegistration, which normalises and checks the code, stores it and updates
 * shared settings on success. Purchase opens the purchase URL, and Cancel disposes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class RegistrationDialog
  extends JDialog
{
  private JButton cancelButton;
  private JButton purchaseButton;
  private JButton okButton;
  private JLabel codeLabel;
  private JPanel mainPanel,buttonPanel,inputPanel,textPanel;
  private JScrollPane codeScrollPane;
  private JTextArea codeArea;
  private JTextPane messagePane;
  /**
   * initComponents must run before populateMessage, which reads codeArea, messagePane, okButton
   * and purchaseButton. The fixed size replaces the one from pack, and centering comes after it so
   * it uses the final size.
   */
  public RegistrationDialog(JFrame parent)
  {
    super(parent,StringUtil.tran("Evaluate")+"/"+
      StringUtil.tran("Register as CrossFTP Pro"),true);
    initComponents();
    populateMessage();
    setSize(400,350);
    Utils.centerDialog(this);
  }
  /**
   * Appends text to the pane's document, so a second call repeats the message and adds another
   * mouse listener to the code area. The purchase button's label is quoted inside the message, so
   * initComponents must already have set it.
   */
  public final void populateMessage()
  {
    this.codeArea.addMouseListener(new EditorMouseListener(this.codeArea));
    // Matching the button background makes the message pane blend into the dialog.
    this.messagePane.setBackground(this.okButton.getBackground());
    StyledDocument doc=(StyledDocument)this.messagePane.getDocument();
    Style style=doc.addStyle("statusPaneStyle",null);
    StyleConstants.setItalic(style, false);
    StyleConstants.setBold(style, true);
    StyleConstants.setFontFamily(style,
      GlobalOptions.getInstance().logFontName);
    StyleConstants.setFontSize(style, 12);
    StyleConstants.setBackground(style,
      this.okButton.getBackground());
    StyleConstants.setForeground(style, Color.BLACK);
    // Derived from style, so it inherits font family and colours and only changes weight and size.
    Style style1=doc.addStyle("normalStyle", style);
    StyleConstants.setBold(style1, false);
    StyleConstants.setFontSize(style1, 11);
    try
    {
      String msg=StringUtil.tran("If you paid the registration fee")+":";
      // Every insert goes at doc.getLength(), the end of the document, so text is appended in
      // order.
      doc.insertString(doc.getLength(), msg, style);
      doc.insertString(doc.getLength(), "\n", style1);
      msg=StringUtil.tran("If_you_paid_the_registration_fee_long");
      doc.insertString(doc.getLength(), msg, style1);
      doc.insertString(doc.getLength(), "\n\n\n", style1);
      msg=StringUtil.tran("If_you_have_not_yet_paid_the_registration_fee")+":";
      doc.insertString(doc.getLength(), msg, style);
      doc.insertString(doc.getLength(), "\n", style1);
      msg=StringUtil.tran("You_can_still_use_CrossFTP_for_free")+" \"";
      msg+=this.purchaseButton.getText()+"\". ";
      msg+=StringUtil.tran("All Pro functions will become available after registration");
      doc.insertString(doc.getLength(), msg, style1);
    }
    catch (BadLocationException e)
    {
      // Only logged; the dialog still opens, possibly with a partial message.
      log.error(e);
    }
    this.purchaseButton.requestFocus();
  }
  /**
   * Content pane layout: the message panel fills CENTER, while mainPanel, holding the code input
   * and the button row, sits in SOUTH.
   */
  private void initComponents()
  {
    mainPanel=new JPanel();
    inputPanel=new JPanel();
    codeLabel=new JLabel();
    codeScrollPane=new JScrollPane();
    codeArea=new JTextArea();
    buttonPanel=new JPanel();
    purchaseButton=new JButton();
    okButton=new JButton();
    cancelButton=new JButton();
    textPanel=new JPanel();
    messagePane=new JTextPane();
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    mainPanel.setLayout(new BorderLayout());
    inputPanel.setLayout(new GridBagLayout());
    // Button and label texts come from this bundle directly, while the message text goes through
    // StringUtil.tran.
    ResourceBundle res=ResourceBundle.getBundle("resources/bundle/strings");
    codeLabel.setText(res.getString("Registration_Code"));
    GridBagConstraints constraints=new GridBagConstraints();
    constraints.anchor=GridBagConstraints.EAST;
    constraints.insets=new Insets(3,3,3,3);
    inputPanel.add(codeLabel,constraints);
    codeArea.setColumns(20);
    codeArea.setLineWrap(true);
    codeArea.setRows(3);
    codeScrollPane.setViewportView(codeArea);
    constraints=new GridBagConstraints();
    constraints.insets=new Insets(3,3,3,3);
    inputPanel.add(codeScrollPane,constraints);
    mainPanel.add(inputPanel,BorderLayout.CENTER);
    purchaseButton.setText(res.getString("Purchase_Now"));
    purchaseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        openHelp();
      }
    });
    buttonPanel.add(purchaseButton);
    okButton.setText(res.getString("ok"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        checkRegistration();
      }
    });
    buttonPanel.add(okButton);
    cancelButton.setText(res.getString("cancel"));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        closeDialog();
      }
    });
    buttonPanel.add(cancelButton);
    mainPanel.add(buttonPanel,BorderLayout.SOUTH);
    // Placing mainPanel in SOUTH lets the message pane take the remaining space.
    getContentPane().add(mainPanel,BorderLayout.SOUTH);
    textPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    textPanel.setLayout(new BorderLayout());
    messagePane.setEditable(false);
    textPanel.add(messagePane,BorderLayout.CENTER);
    getContentPane().add(textPanel,BorderLayout.CENTER);
    pack();
  }
  private static void openHelp()
  {
    Utils.openUrl(AppSettings.purchaseUrl);
  }
  private void closeDialog()
  {
    dispose();
  }
  /**
   * Whitespace is stripped first, so "AB12 CD34\n" becomes "AB12CD34". Any remaining character
   * that is not a letter or digit sets hasError, and the short-circuit then skips
   * LicenseValidator. An empty key reaches the validator. On failure, or on any exception during
   * saving or the settings updates, the same error message is shown and the dialog stays open; it
   * is disposed only on success.
   */
  private void checkRegistration()
  {
    boolean hasError=false;
    String message=StringUtil.tran("The_registration_code_is_not_correct")+"!";
    String key=this.codeArea.getText();
    key=key.replaceAll("\n","");
    key=key.replaceAll("\t","");
    key=key.replaceAll(" ","");
    for (int i=0;i<key.length();i++)
    {
      if (!Character.isLetterOrDigit(key.charAt(i)))
      {
        hasError=true;
        break;
      }
    }
    try
    {
      if (hasError||!LicenseValidator.validateKey(key))
      {
        JOptionPane.showMessageDialog(this, message);
        return;
      }
      // The shared settings are updated before the options are saved, so the code is stored and
      // persisted before the thank-you message.
      AppSettings.getInstance().initialized=true;
      GlobalOptions.getInstance().registerCode=key;
      GlobalOptions.getInstance().save();
      // The greeting uses AppSettings' lastPath value as the addressee.
      String thanks=StringUtil.tran("Dear")+" "+AppSettings.getInstance().lastPath+":\n";
      thanks+=StringUtil.tran("Thank_you_for_the_registration");
      JOptionPane.showMessageDialog(this, thanks);
      AppSettings.getInstance().browser.inactiveColor.setEnabled(
        AppSettings.getInstance().browser.inactiveColor.isEnabled());
      // the thread count that a start with the key saved allows (TransferPanel)
      AppSettings.getInstance().transferPanel.spinnerModel.setMaximum(new Integer(40));
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, message);
      return;
    }
    dispose();
  }

  /**
   * One logger shared by all dialogs; populateMessage uses it.
   */
  private static Log log=LogFactory.getLog(RegistrationDialog.class);
}

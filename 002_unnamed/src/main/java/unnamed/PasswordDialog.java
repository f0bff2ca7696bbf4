package unnamed;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * This dialog prompts the user for a new password, possibly
 * asking for the old password as well.
 *
 */
public final class PasswordDialog extends OptionDialog
{
// The components the user can use to enter passwords.
public JPasswordField oldPassword;
/**
 * Callers read the entered values from these fields after the dialog closes.
 */
public JPasswordField newPassword;
public JPasswordField confirmPassword;

/**
 * Creates a new password dialog that asks for the old key
 * store password and a new one.
 *
 * @param parent This dialog's parent frame.
 */
public PasswordDialog(Frame parent)
{
	// This form always shows the old-password field.
	super(parent,
	      StringUtil.tran("Change the Key Store Password") + ".",
	      null);

	// Add the required components.
	add(new JLabel(
	    ImageLoader.installIcon("sslpassword.gif")));
	add(new JLabel(
	    StringUtil.tran("This screen allows you to enter")));
	add(new JLabel(
	    StringUtil.tran("a new key store password")));
	add(new JLabel(" "));
	add(new JLabel(
	    StringUtil.tran("Enter the old Password")));
	add(oldPassword = new JPasswordField());
	add(new JLabel(
	    StringUtil.tran("The new Password") + ":"));
	add(newPassword = new JPasswordField());
	add(new JLabel(
	    StringUtil.tran("Confirm the new Password") + ":"));
	add(confirmPassword = new JPasswordField());

	// Set the dialog size.
	setSize(240, 320);

	// Position the dialog on the screen.
	Utils.centerDialogOnWindow(parent, this);
} // end of constructor

/**
 * Creates a new password dialog with the given header and advice.<p>
 *
 * If the old password is not asked for, the stored master key
 * is used as the old password.
 *
 * @param parent      This dialog's parent frame.
 * @param header      The message displayed at the top.
 * @param advice      Advice on how to use the password dialog.
 * @param askOldPass  If this parameter is false, the old key
 *  store password will not be queried.
 */
public PasswordDialog(Frame parent, String header, String[] advice, boolean askOldPass)
{
	super(parent, header, null);

	// Add the required components.
	add(new JLabel(
	    ImageLoader.installIcon("sslpassword.gif")));

	// A null advice array throws NullPointerException here. Each entry gets its own label line.
	for (int i = 0; i < advice.length; i++) {
		add(new JLabel(advice[i]));
	}

	add(new JLabel(" "));

	// Only ask for the old password if requested to do so.
	if (askOldPass) {
		add(new JLabel(
		    StringUtil.tran("Enter the old Password")));
		add(oldPassword = new JPasswordField());
	} else {
		// The field is prefilled with the master key and not shown, so the old password read back
		// is the stored master key without asking the user.
		oldPassword = new JPasswordField(SiteManager.getInstance().masterKey);
	}

	// After either constructor, all three password fields are non-null.
	add(new JLabel(
	    StringUtil.tran("The new Password") + ":"));
	add(newPassword = new JPasswordField());
	add(new JLabel(
	    StringUtil.tran("Confirm the new Password") + ":"));
	add(confirmPassword = new JPasswordField());

	// Set the dialog size.
	setSize(240, 320);

	// Position the dialog on the screen.
	Utils.centerDialogOnWindow(parent, this);
} // end of constructor

} // end of class PasswordDialog

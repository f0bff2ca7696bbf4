/*
 * Modal dialog with four check boxes that choose which session caches to clear. The first three
 * start selected and archive unmounting starts cleared. OK applies each selected action in order
 * and then disposes the dialog, while Cancel and the window's close button only dispose it.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A dialog to control which cache elements to clear.
 */
public class ClearCacheDialog extends JDialog
	{
	private static Log log=LogFactory.getLog(ClearCacheDialog.class);
	private javax.swing.JButton cancelButton, okButton;
	/**
	 * cachedDirsBox clears EntryCache, sessionPasswordsBox clears site aliases, overwriteRulesBox
	 * flushes ServerProfile, and unmountArchivesBox unmounts NativeFile archives.
	 */
	private javax.swing.JCheckBox cachedDirsBox, sessionPasswordsBox, overwriteRulesBox, unmountArchivesBox;
	private javax.swing.JPanel buttonPanel, optionsPanel;

	/**
	 * Creates a new ClearCacheDialog.
	 */
	public ClearCacheDialog(javax.swing.JFrame parent)
		{
		// The true argument makes the dialog modal; the title comes from the strings bundle.
		super(parent, ResourceBundle.getBundle("resources/bundle/strings").getString("Clear_Session_Cache"), true);
		initComponents();
		// Replaces the size chosen by pack() in initComponents with a fixed 250x200 before
		// centering on the parent.
		this.setSize(250, 200);
		Utils.centerDialogOnWindow(parent, this);
		}

	private void initComponents()
		{
		buttonPanel=new javax.swing.JPanel();
		okButton=new javax.swing.JButton();
		cancelButton=new javax.swing.JButton();
		optionsPanel=new javax.swing.JPanel();
		cachedDirsBox=new javax.swing.JCheckBox();
		sessionPasswordsBox=new javax.swing.JCheckBox();
		overwriteRulesBox=new javax.swing.JCheckBox();
		unmountArchivesBox=new javax.swing.JCheckBox();
	
		// Closing the window acts like Cancel: nothing is cleared.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	
		okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
		okButton.addActionListener(new java.awt.event.ActionListener()
			{
			public final void actionPerformed(java.awt.event.ActionEvent evt)
				{
				handleOk(ClearCacheDialog.this, evt);
				}
			});
	
		buttonPanel.add(okButton);
	
		cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener()
			{
			public final void actionPerformed(java.awt.event.ActionEvent evt)
				{
				handleCancel(ClearCacheDialog.this, evt);
				}
			});
	
		buttonPanel.add(cancelButton);
	
		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
	
		optionsPanel.setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints gridBagConstraints1;
	
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		cachedDirsBox.setSelected(true);
		cachedDirsBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Cached_directories"));
		cachedDirsBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		cachedDirsBox.setMargin(new Insets(0, 0, 0, 0));
		// The first box keeps the default relative grid position, which places it in the top cell;
		// the other boxes set rows 1 to 3 explicitly in column 0.
		gridBagConstraints1=new java.awt.GridBagConstraints();

		gridBagConstraints1.anchor=GridBagConstraints.WEST;
		gridBagConstraints1.insets=new Insets(3, 3, 3, 3);
		optionsPanel.add(cachedDirsBox, gridBagConstraints1);

		sessionPasswordsBox.setSelected(true);
		sessionPasswordsBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Cached_session_passwords"));
		sessionPasswordsBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		sessionPasswordsBox.setMargin(new Insets(0, 0, 0, 0));
		gridBagConstraints1=new java.awt.GridBagConstraints();

		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=1;
		gridBagConstraints1.anchor=GridBagConstraints.WEST;
		gridBagConstraints1.insets=new Insets(3, 3, 3, 3);
		optionsPanel.add(sessionPasswordsBox, gridBagConstraints1);

		overwriteRulesBox.setSelected(true);
		overwriteRulesBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Session_file_overwrite_rules"));
		overwriteRulesBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		overwriteRulesBox.setMargin(new Insets(0, 0, 0, 0));
		gridBagConstraints1=new java.awt.GridBagConstraints();

		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=2;
		gridBagConstraints1.anchor=GridBagConstraints.WEST;
		gridBagConstraints1.insets=new Insets(3, 3, 3, 3);
		optionsPanel.add(overwriteRulesBox, gridBagConstraints1);

		unmountArchivesBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Unmount_Archive_Files"));
		unmountArchivesBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		unmountArchivesBox.setMargin(new Insets(0, 0, 0, 0));
		gridBagConstraints1=new java.awt.GridBagConstraints();

		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=3;
		gridBagConstraints1.anchor=GridBagConstraints.WEST;
		gridBagConstraints1.insets=new Insets(3, 3, 3, 3);
		optionsPanel.add(unmountArchivesBox, gridBagConstraints1);

		getContentPane().add(optionsPanel, java.awt.BorderLayout.CENTER);
		pack();
		}

	/**
	 * Closes the dialog.
	 */
	private void closeDialog()
		{
		this.dispose();
		}

	/**
	 * Each selected action runs independently and the dialog always closes afterwards.
	 */
	private void applyAndClose()
		{
		if (this.cachedDirsBox.isSelected())
			{
			EntryCache.getInstance().clear();
			}
		SiteProfile profile;
		// The loop visits every site even when the password box is cleared; it only changes a site
		// when that box is selected.
		for (Enumeration e=AppSettings.getInstance().siteTable.elements(); e.hasMoreElements(); )
			{
			profile=(SiteProfile)e.nextElement();
			// A password typed at a login for this session only is the site's alias; saved ones stay.
			if (this.sessionPasswordsBox.isSelected()) profile.alias=null;
			}
		if (this.overwriteRulesBox.isSelected())
			{
			ServerProfile.flushAll();
			}
		if (this.unmountArchivesBox.isSelected())
			{
			try
				{
				// A failure here is written to a new status view and the log; the dialog still
				// closes.
				NativeFile.unmountAll();
				}
			catch (ChainedException ce)
				{
				AppSettings.getInstance().createStatusView((StateHandler)null).writeLine(ce.getMessage());
				log.error(ce.getMessage());
				}
			}
		this.dispose();
		}

	/**
	 * Static entry points the button listeners forward to, passing the dialog instance.
	 */
	@SuppressWarnings("rawtypes")
	public static void handleOk(ClearCacheDialog that, java.awt.event.ActionEvent evt) { that.applyAndClose(); }
	public static void handleCancel(ClearCacheDialog that, java.awt.event.ActionEvent evt) { that.closeDialog(); }
}

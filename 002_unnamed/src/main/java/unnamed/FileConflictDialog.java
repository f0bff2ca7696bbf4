/*
 * A modal dialog that asks how to settle a clash between a file being transferred (newFile, taken
 * from the task's source) and one already at the target (existingFile). The constructor builds the
 * grid of labels and buttons, fills the labels with sizes, dates and hosts, and starts a
 * background thread that re-checks the saved overwrite rules once a second while the dialog is
 * visible. A button press or a rule that settles the clash stores the outcome in resultCode and
 * chosenAction and disposes the dialog. The rules object is picked per transfer operation by
 * getRuleFor, and the "All" buttons write a rule into it instead of choosing a single action.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Provides a form for the user to choose an option when a file conflict is
 * about to occur.
 */
public class FileConflictDialog extends JDialog {
	private static Log log = LogFactory.getLog(FileConflictDialog.class);

	private JLabel connectionLabel;
	private JButton cancelButton;
	private JButton configureButton;
	private JButton overwriteButton;
	private JButton overwriteAllButton;
	private JButton renameButton;
	private JButton resumeButton;
	private JButton resumeAllButton;
	private JButton skipButton;
	private JButton skipAllButton;
	private JLabel conditionLabel;
	private JLabel sizeLabel;
	private JLabel directionLabel;
	private JPanel contentPanel;
	private JLabel questionLabel;
	private JLabel sourceFileLabel;
	private JLabel targetFileLabel;
	private JLabel topLabel;

	private TransferTask item = null;
	public SiteFile newFile = null;
	public SiteFile existingFile = null;
	/**
	 * Stays CANCEL_OPTION when the dialog is cancelled or closed; becomes YES_OPTION when a button
	 * other than cancel is pressed or a rule settles the conflict.
	 */
	public int resultCode = JOptionPane.CANCEL_OPTION;
	/**
	 * Action code, with the same numbers that updateLabels passes to isAllowedTransfer: 1
	 * overwrite, 2 skip, 3 resume, 4 rename. It stays -1 when an "All" button stores a rule
	 * instead of picking one action.
	 */
	public int chosenAction = -1;
	/**
	 * When set, the condition text gets an ASCII note and both resume buttons are disabled.
	 */
	private boolean asciiTransfer = false;

	/** Creates new form FileConflictDialog */
	public FileConflictDialog(TransferTask transferItem, boolean ascii) {
		// The true flag makes the dialog modal, so showing it blocks the caller until dispose is
		// called; the public fields then hold the outcome.
		super(AppSettings.getInstance().mainFrame, StringUtil.tran("Site_Overwrite_Rules"), true);
		item = transferItem;
		asciiTransfer = ascii;

		// With a null task the dialog is returned without components, size or the polling thread.
		if (item == null) {
			log.error("The input item is null!");
			return;
		}

		newFile = item.source;
		existingFile = item.target;

		// A failure while building or filling the form is only printed, so the dialog is still
		// sized and centred.
		try {
			initComponents();
			updateLabels();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setSize(650, 300);
		Utils.centerDialogOnWindow(AppSettings.getInstance().mainFrame, this);

		// Start a simple thread to keep the rules applied.
		new Thread(new Runnable() {
			public final void run() {
				// All waits lock on the literal "", which the thread must hold to call wait. The
				// first check only comes after one second, so if the dialog is not visible by then
				// the loop stops at once.
				synchronized ("") {
					try {
						"".wait(1000L);
						// Repeats every second until the dialog is hidden or disposed, or the
						// thread is interrupted.
						do {
							if (!isVisible()) {
								break;
							}
							// The check runs on the event dispatch thread, after any pending button
							// action. A rule that now decides the conflict closes the dialog.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									if (isVisible()) {
										applyAutoResolution();
									}
								}
							});
							"".wait(1000L);
						} while (true);
					} catch (InterruptedException iex) {
					}
				}// end synchronized
			}// end method
		}).start(); // end thread
	}// end constructor

	private void initComponents() {
		contentPanel = new JPanel();
		topLabel = new JLabel();
		conditionLabel = new JLabel();
		questionLabel = new JLabel();
		targetFileLabel = new JLabel();
		connectionLabel = new JLabel();
		sourceFileLabel = new JLabel();
		overwriteButton = new JButton();
		overwriteAllButton = new JButton();
		resumeButton = new JButton();
		resumeAllButton = new JButton();
		skipButton = new JButton();
		skipAllButton = new JButton();
		renameButton = new JButton();
		cancelButton = new JButton();
		sizeLabel = new JLabel();
		configureButton = new JButton();
		directionLabel = new JLabel();

		// Closing the window disposes it without touching resultCode, which therefore keeps
		// CANCEL_OPTION.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		contentPanel.setLayout(new GridBagLayout());

		// The placeholder texts set here are replaced by updateLabels, which the constructor calls
		// right after this method.
		topLabel.setText("topLabel");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 4;
		// 17 is GridBagConstraints.WEST, so the label is left-aligned within its cell.
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		contentPanel.add(topLabel, gridBagConstraints);

		conditionLabel.setText("jLabelCondition");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		contentPanel.add(conditionLabel, gridBagConstraints);

		questionLabel.setText("questionLabel");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		contentPanel.add(questionLabel, gridBagConstraints);

		targetFileLabel.setText("targetFileLabel");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		contentPanel.add(targetFileLabel, gridBagConstraints);

		connectionLabel.setText("connectionLabel");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		contentPanel.add(connectionLabel, gridBagConstraints);

		sourceFileLabel.setText("sourFileLabel");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		contentPanel.add(sourceFileLabel, gridBagConstraints);

		// Button captions come from the resource bundle directly, while the label texts in
		// updateLabels go through StringUtil.tran.
		ResourceBundle strResources = ResourceBundle
				.getBundle("resources/bundle/strings");

		overwriteButton.setText(strResources.getString("Overwrite"));
		overwriteButton.setMinimumSize(new Dimension(100, 23));
		overwriteButton.setPreferredSize(new Dimension(140, 23));
		overwriteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onButtonAction(FileConflictDialog.this, evt);
			}
		});
		// Buttons fill columns 0 to 3 of rows 7 and 8: each single action sits in row 7, with its
		// "All" variant directly below it in row 8, and cancel sits below rename.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		contentPanel.add(overwriteButton, gridBagConstraints);

		overwriteAllButton.setText(strResources.getString("Overwrite_All"));
		overwriteAllButton.setMinimumSize(new Dimension(100, 23));
		overwriteAllButton.setPreferredSize(new Dimension(140, 23));
		overwriteAllButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						onButtonAction(FileConflictDialog.this, evt);
					}
				});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		contentPanel.add(overwriteAllButton, gridBagConstraints);

		resumeButton.setText(strResources.getString("Resume"));
		resumeButton.setMinimumSize(new Dimension(100, 23));
		resumeButton.setPreferredSize(new Dimension(140, 23));
		resumeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onButtonAction(FileConflictDialog.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		contentPanel.add(resumeButton, gridBagConstraints);

		resumeAllButton.setText(strResources.getString("Resume_All"));
		resumeAllButton.setMinimumSize(new Dimension(100, 23));
		resumeAllButton.setPreferredSize(new Dimension(140, 23));
		resumeAllButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onButtonAction(FileConflictDialog.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		contentPanel.add(resumeAllButton, gridBagConstraints);

		skipButton.setText(strResources.getString("Skip"));
		skipButton.setMinimumSize(new Dimension(100, 23));
		skipButton.setPreferredSize(new Dimension(140, 23));
		skipButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onButtonAction(FileConflictDialog.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		contentPanel.add(skipButton, gridBagConstraints);

		skipAllButton.setText(strResources.getString("Skip_All"));
		skipAllButton.setMinimumSize(new Dimension(100, 23));
		skipAllButton.setPreferredSize(new Dimension(140, 23));
		skipAllButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onButtonAction(FileConflictDialog.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		contentPanel.add(skipAllButton, gridBagConstraints);

		renameButton.setText(strResources.getString("Rename"));
		renameButton.setMinimumSize(new Dimension(100, 23));
		renameButton.setPreferredSize(new Dimension(140, 23));
		renameButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onButtonAction(FileConflictDialog.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		contentPanel.add(renameButton, gridBagConstraints);

		cancelButton.setText(strResources.getString("cancel"));
		cancelButton.setMinimumSize(new Dimension(100, 23));
		cancelButton.setPreferredSize(new Dimension(140, 23));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onButtonAction(FileConflictDialog.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		contentPanel.add(cancelButton, gridBagConstraints);

		sizeLabel.setText(strResources.getString("Existing_files_size_is"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// 2 is GridBagConstraints.HORIZONTAL, so the size label is stretched to its cell's width.
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		contentPanel.add(sizeLabel, gridBagConstraints);

		configureButton.setText(strResources.getString("Configure"));
		configureButton.setMinimumSize(new Dimension(100, 23));
		configureButton.setPreferredSize(new Dimension(140, 23));
		// Configure is the one button not routed through handleButton; it opens the rules editor
		// and leaves the dialog open.
		configureButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onConfigureAction(FileConflictDialog.this, evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		contentPanel.add(configureButton, gridBagConstraints);

		directionLabel.setIcon(AppSettings.arrowUpIcon);
		directionLabel.setText("DirectionalLabel");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		contentPanel.add(directionLabel, gridBagConstraints);

		getContentPane().add(contentPanel, "Center");

		pack();
	}// end initComponents

	private void configureRules() {
		SiteProfile targetSite = null;
		// For operation 2 the rules come from SystemInfo rather than a SiteProfile, so the rules
		// editor gets null instead of casting it.
		if (item.getOperation() != 2) {
			targetSite = (SiteProfile) getRuleFor(item.getOperation());
		}
		RulesDialog dlg = new RulesDialog(AppSettings.getInstance().mainFrame,
				true, targetSite);
		Utils.centerDialogOnWindow(AppSettings.getInstance().mainFrame, dlg);
		dlg.setVisible(true);
		// Rule changes are written out only when the editor reports it saved.
		if (dlg.saved) {
			SiteManager.getInstance().save(false);
		}
		// Re-checks right away, so a rule just saved that settles this conflict closes the dialog
		// without waiting for the poll.
		applyAutoResolution();
	}// end configureRules

	private void handleButton(ActionEvent evt) {
		JButton button = (JButton) evt.getSource();
		// Buttons are told apart by object identity with the event source, since every button
		// shares this handler.
		short op = item.getOperation();
		// The size relation (0, 1 or 2, as labelled in updateLabels) is needed only by the "All"
		// buttons, which save a rule keyed on it and on the operation.
		int size = AppSettings.compareSizes(item.source.fetchLength(),
				item.target.fetchLength());

		if (button == overwriteButton) {
			chosenAction = 1;
		} else if (button == resumeButton) {
			chosenAction = 3;
		} else if (button == renameButton) {
			chosenAction = 4;
		} else if (button == skipButton) {
			chosenAction = 2;
		} else if (button == overwriteAllButton) {
			// The "All" buttons store a rule for this size relation and operation with the action
			// code; chosenAction stays -1 while resultCode still becomes YES_OPTION.
			getRuleFor(op).apply(size, op, 1);
		} else if (button == resumeAllButton) {
			getRuleFor(op).apply(size, op, 3);
		} else if (button == skipAllButton) {
			getRuleFor(op).apply(size, op, 2);
		} else if (button == cancelButton) {
			dispose();
			return;
		}

		resultCode = JOptionPane.YES_OPTION;
		dispose();
	}

	public final void applyAutoResolution() {
		// Uses the same size relation as handleButton and updateLabels, so a rule stored by an
		// "All" button for this relation and operation is the one looked up here.
		int size = AppSettings.compareSizes(newFile.fetchLength(),
				existingFile.fetchLength());
		int res = getRuleFor(item.getOperation()).resolve(size,
				item.getOperation());
		// A result of 0 means no rule decides this case and the dialog stays open; any other value
		// is used as the action code.
		if (res != 0) {
			chosenAction = res;
			resultCode = JOptionPane.YES_OPTION;
			dispose();
		}
	}

	/** Returns the object that holds the overwrite rules for a specified operation. */
	public final ServerProfile getRuleFor(int op) {
		ServerProfile site = null;
		// Operations 0 and 3 take rules from the source file's site and operation 1 from the
		// target file's site; both casts require the file to be an FtpFile on a SiteProfile.
		if ((op == 0) || (op == 3)) {
			site = (SiteProfile) ((FtpFile) newFile).getSite();
		} else if (op == 1) {
			site = (SiteProfile) ((FtpFile) existingFile).getSite();
		} else if (op == 2) {
			// Operation 2 uses the shared SystemInfo instance instead of a site.
			site = SystemInfo.getInstance();
		}
		// Any operation other than 0 to 3 returns null, and the callers in this class then throw
		// on it.
		return site;
	}// end getRuleFor

	/** Updates all dialog labels */
	public void updateLabels() {
		// The direction label keeps only its arrow icon.
		directionLabel.setText("");
		String cond = "";
		int size = AppSettings.compareSizes(item.source.fetchLength(),
				item.target.fetchLength());

		// Example: a result of 1 with an ASCII transfer gives "Same with_ASCII_type." after
		// translation; a value outside 0 to 2 leaves only the ASCII note and the period.
		if (size == 0) {
			cond += StringUtil.tran("Smaller");
		} else if (size == 1) {
			cond += StringUtil.tran("Same");
		} else if (size == 2) {
			cond += StringUtil.tran("Larger");
		}

		if (asciiTransfer) {
			cond += " " + StringUtil.tran("with_ASCII_type");
		}
		cond += ".";
		conditionLabel.setText(cond);
		topLabel.setText(StringUtil.tran("The_folder_already_contains_a_file_named") + " \"" + newFile.getName2() + "\".");
		questionLabel.setText(StringUtil.tran("Would_you_like_to_replace_the_existing_file") + " " + existingFile.getSite().getHost());
		sourceFileLabel.setIcon(AppSettings.getInstance().getFileChooserView()
				.getNodeIcon(newFile));
		// A file without a modification date shows an empty date after "Modified: ".
		sourceFileLabel.setText(StringUtil.tran("Size") + ": " + Utils.formatSize(newFile.fetchLength()) + ", " + StringUtil.tran("Modified") + ": " + ((newFile.getLastModified() == null) ? "" : GlobalOptions.getInstance().getDateTimeFormat().format(newFile.getLastModified())));
		connectionLabel.setText(StringUtil.tran("with_this_one_hosted_at") + " " + newFile.getSite().getHost() + "?");
		targetFileLabel.setIcon(AppSettings.getInstance().getFileChooserView().getNodeIcon(existingFile));
		targetFileLabel.setText(StringUtil.tran("Size") + ": " + Utils.formatSize(existingFile.fetchLength()) + ", " + StringUtil.tran("Modified") + ": " + ((existingFile.getLastModified() == null) ? "" : GlobalOptions.getInstance().getDateTimeFormat().format(existingFile.getLastModified())));
		// The protocol comes from the remote side's site for operations 0, 1 and 3; operation 2
		// and any other value use 1.
		int prot = 1;
		try {
			switch (item.getOperation()) {
			case 0 :
				prot = ((SiteProfile) item.source.getSite()).protocol;
				break;
			case 1 :
				prot = ((SiteProfile) item.target.getSite()).protocol;
				break;
			case 3 :
				prot = ((SiteProfile) item.source.getSite()).protocol;
				break;
			default :
				prot = 1;
			}// end switch
		} catch (Exception NPEx) {
			prot = 1;
		}

		// Each single action and its "All" variant are enabled together, since both pass the same
		// action code to the same check.
		overwriteButton.setEnabled(AppSettings.isAllowedTransfer(prot,
				item.getOperation(), size, 1));
		overwriteAllButton.setEnabled(AppSettings.isAllowedTransfer(prot,
				item.getOperation(), size, 1));
		// Resume is always disabled for ASCII transfers, whatever the check allows.
		resumeButton.setEnabled(!asciiTransfer
				&& AppSettings.isAllowedTransfer(prot, item.getOperation(),
						size, 3));
		resumeAllButton.setEnabled(!asciiTransfer
				&& AppSettings.isAllowedTransfer(prot, item.getOperation(),
						size, 3));
		skipButton.setEnabled(AppSettings.isAllowedTransfer(prot, item
				.getOperation(), size, 2));
		skipAllButton.setEnabled(AppSettings.isAllowedTransfer(prot, item
				.getOperation(), size, 2));
		renameButton.setEnabled(AppSettings.isAllowedTransfer(prot, item
				.getOperation(), size, 4));
	}// end updateLabels

	/**
	 * Turns a missing class into the unchecked NoClassDefFoundError, keeping only the message of
	 * the original exception.
	 */
	public static Class loadClass(String paramClassName) {
		try {
			return Class.forName(paramClassName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Every button listener except configure's calls this static bridge, which hands the event to
	 * the dialog's own handler.
	 */
	public static void onButtonAction(FileConflictDialog dialog,
			ActionEvent actionEvent) {
		dialog.handleButton(actionEvent);
	}

	public static void onConfigureAction(FileConflictDialog dialog,
			ActionEvent actionEvent) {
		dialog.configureRules();
	}

	public static Class classCache;
}

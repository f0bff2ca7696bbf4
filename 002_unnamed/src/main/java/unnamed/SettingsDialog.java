/*
 * Shows a modal form for creating a CloudFront distribution or editing one, then hands the request
 * to a background thread. The constructor stores its inputs, builds the controls with buildLayout
 * and then fills them with populateFields, according to the mode. The +, -, OK and Cancel buttons
 * go through static handlers to addEntry, removeEntry, submitDistribution and closeDialog, and the
 * alias list lives in the shared entries model. submitDistribution starts a worker that opens an
 * FtpSession from configStore and settings, sends the create or update, puts the result into the
 * owner's table model and unlocks the session in a finally block. The dialog itself is disposed as
 * soon as the worker starts.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import resources.bundle.StringUtil;
import org.jets3t.service.model.cloudfront.Distribution;

/**
 * A dialog for creating or editing an Amazon CloudFront distribution.
 */
public final class SettingsDialog extends JDialog {

    /**
     * All controls are created in buildLayout; the domain and status fields are read-only and are
     * filled only in edit mode.
     */
    private JButton addButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JTextField cnameField;
    private JLabel cnameLabel;
    private JTextField commentsField;
    private JLabel commentsLabel;
    private JCheckBox enableCheckBox;
    private JTextField domainField;
    private JLabel domainLabel;
    private JPanel formPanel;
    private JList entryList;
    private JScrollPane listScroll;
    private JButton okButton;
    private JButton removeButton;
    private JTextField statusField;
    private JLabel statusLabel;

    /**
     * 2 edits an existing distribution, 1 creates a new one.
     */
    private int mode = 1;

    /**
     * List of aliases.
     */
    private DefaultListModel entries = new DefaultListModel();

    /**
     * Distribution being edited; mode 2 reads it in populateFields, and the update worker reads
     * its id, domain name and origin. Creating does not read it.
     */
    private Distribution distribution = null;

    /**
     * Passed to FtpSession.getSession; in create mode its path also yields the origin bucket
     * through S3FileClient.bucketOf.
     */
    private FtpFile configStore = null;

    /**
     * Passed together with configStore to FtpSession.getSession by both worker threads.
     */
    private BookmarkPanel settings = null;

    /**
     * List dialog that parents this dialog and the progress dialogs, and whose model receives the
     * new or replaced row.
     */
    private DistributionListDialog owner = null;

    /**
     * Instantiates a dialog for creating or editing an Amazon CloudFront distribution.
     *
     * @param dialog  parent list dialog
     */
    public SettingsDialog(DistributionListDialog dialog, int mode, Distribution distribution, FtpFile configStore, BookmarkPanel settings) {
        // Modal, so the caller blocks until this dialog is disposed.
        super(dialog, StringUtil.tran("Distribution"), true);

        this.owner = dialog;
        this.mode = mode;
        this.distribution = distribution;
        this.configStore = configStore;
        this.settings = settings;
        // buildLayout must run before populateFields, because populateFields writes into the
        // fields and check box that buildLayout creates; in the other order the first setText
        // would hit a null field.
        buildLayout();
        populateFields();
        // Applied after the pack call in buildLayout, so the packed preferred size is replaced by
        // a fixed 500 by 300.
        setSize(500, 300);
    }

    /**
     * Populates dialog fields with the data of the distribution being edited,
     * or puts the current date into the comments when creating one.
     */
    private void populateFields() {

        // Edit mode copies the distribution's CNAMEs, enabled flag, comment, domain name and
        // status into the controls; a null comment leaves the comments field empty. A mode other
        // than 1 or 2 leaves the defaults from buildLayout.
        if (mode == 2) {
            String[] entryArray = distribution.getCNAMEs();
            for (int i = 0; i < entryArray.length; i++) {
                entries.addElement(entryArray[i]);
            }

            // Overrides the checked default that buildLayout sets.
            enableCheckBox.setSelected(distribution.isEnabled());

            if (distribution.getComment() != null) {
                commentsField.setText(distribution.getComment());
            }

            domainField.setText(distribution.getDomainName());
            statusField.setText(distribution.getStatus());
        }
        else if(mode == 1){
            // Create mode puts the current time, formatted with the global date-time pattern, into
            // the comments field.
            String s = GlobalOptions.getInstance().getDateTimeFormat().format(new Date(System.currentTimeMillis()));
            commentsField.setText(s);
        }
    }

    /**
     * Builds dialog layout.
     */
    private void buildLayout() {
        // Each component gets a fresh GridBagConstraints, so anchor, gridwidth and fill from one
        // add cannot carry into the next. Grid: row 1 holds domain and status, row 2 comments
        // across columns 1 to 4, row 3 the CNAME field with + in column 3 and - in column 4, row 4
        // the alias list.
        GridBagConstraints gridBagConstraints;

        formPanel = new JPanel();
        domainLabel = new JLabel();
        domainField = new JTextField();
        statusLabel = new JLabel();
        statusField = new JTextField();
        commentsLabel = new JLabel();
        commentsField = new JTextField();
        enableCheckBox = new JCheckBox();
        cnameLabel = new JLabel();
        cnameField = new JTextField();
        addButton = new JButton();
        removeButton = new JButton();
        listScroll = new JScrollPane();
        entryList = new JList();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing through the window frame only disposes, like Cancel, so nothing is sent.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        formPanel.setLayout(new GridBagLayout());

        // Label texts come from the strings bundle; a missing key makes getString throw
        // MissingResourceException while the dialog is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        domainLabel.setText(bundle.getString("Domain_Name"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(domainLabel, gridBagConstraints);

        domainField.setEditable(false);
        domainField.setPreferredSize(new Dimension(150, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(domainField, gridBagConstraints);

        statusLabel.setText(bundle.getString("Status"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(statusLabel, gridBagConstraints);

        statusField.setEditable(false);
        statusField.setPreferredSize(new Dimension(150, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(statusField, gridBagConstraints);

        commentsLabel.setText(bundle.getString("Comments"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(commentsLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(commentsField, gridBagConstraints);

        // Checked by default, so a new distribution is enabled unless the user clears the box;
        // edit mode overwrites this in populateFields.
        enableCheckBox.setSelected(true);
        enableCheckBox.setText(bundle.getString("Enable_Amazon_CloudFront_Distribution"));

        // gridx and gridy keep their RELATIVE defaults here; the box spans five columns with
        // taller vertical insets than the other rows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(9, 3, 9, 3);
        formPanel.add(enableCheckBox, gridBagConstraints);

        cnameLabel.setText("CNAME");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(cnameLabel, gridBagConstraints);

        cnameField.setPreferredSize(new Dimension(150, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(cnameField, gridBagConstraints);

        addButton.setText("+");
        // Each button listener forwards SettingsDialog.this to a static handler, which calls the
        // matching private instance method.
        addButton.addActionListener(new ActionListener() {
            
            public final void actionPerformed(ActionEvent evt) {
                SettingsDialog.onAddClicked(SettingsDialog.this, evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        formPanel.add(addButton, gridBagConstraints);

        removeButton.setText("-");
        removeButton.addActionListener(new ActionListener() {

        	public final void actionPerformed(ActionEvent evt) {
                SettingsDialog.onRemoveClicked(SettingsDialog.this, evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        formPanel.add(removeButton, gridBagConstraints);

        // The list shows the shared entries model, so addEntry and removeEntry take effect on
        // screen at once; single selection matches removeEntry, which removes one index.
        entryList.setModel(entries);
        entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        entryList.setVisibleRowCount(4);
        listScroll.setViewportView(entryList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(listScroll, gridBagConstraints);

        getContentPane().add(formPanel, BorderLayout.CENTER);

        okButton.setText(bundle.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            
            public final void actionPerformed(ActionEvent evt) {
                SettingsDialog.onOkClicked(SettingsDialog.this, evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
           
            public final void actionPerformed(ActionEvent evt) {
            	SettingsDialog.onCancelClicked(SettingsDialog.this, evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack sets a preferred size that the constructor later replaces with setSize.
        pack();
    }

    /**
     * Event handler for Add button. Invokes add method.
     * @param evt  ActionEvent
     */
    public static void onAddClicked(SettingsDialog dialog, ActionEvent evt) {
    	dialog.addEntry();
    }

    /**
     * Event handler for Remove button. Invokes remove method.
     * @param evt  ActionEvent
     */
    public static void onRemoveClicked(SettingsDialog dialog, ActionEvent evt) {
    	dialog.removeEntry();
    }

    /**
     * Event handler for OK button. Invokes create/update method.
     * @param evt  ActionEvent
     */
    public static void onOkClicked(SettingsDialog dialog, ActionEvent evt) {
    	// Starts the worker and disposes the dialog; the result reaches the owner's table later,
    	// from the worker thread.
    	dialog.submitDistribution();
    }

    /**
     * Event handler for Cancel button. Invokes close method.
     * @param evt  ActionEvent
     */
    public static void onCancelClicked(SettingsDialog dialog, ActionEvent evt) {
    	dialog.closeDialog();
    }

    /**
     * Collects data from dialog controls.
     * @return String values of CNAMEs included in the distribution
     */
    private String[] getEntries() {
        // Copies the model into a String array in list order; the casts hold because only
        // populateFields and addEntry add elements, both Strings. With no aliases the array is
        // empty, not null.
        String[] ss = new String[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            ss[i] = (String) entries.get(i);
        }

        return ss;
    }

    /**
     * Creates or updates a distribution with the specified options in the background.
     */
    private void submitDistribution() {

        // Edit mode: the worker builds a copy carrying the form values, sends the update against
        // the original, then swaps the original row for the copy in the owner's model.
        if (mode == 2) {
            new Thread() {
                
            	public final void run() {
                    // Parented to the list dialog rather than to this one, because this dialog is
                    // disposed right after the thread starts.
                    ProgressDialog p = new ProgressDialog(getOwner(SettingsDialog.this),
                        StringUtil.tran("Update Distribution"),
                        StringUtil.tran("Update"));
                    p.setDetailsVisible(false, true);
                    Utils.centerDialog(p);
                    p.setVisible(true);

                    FtpSession session = FtpSession.getSession(getConfigStore(SettingsDialog.this), 
                    		getSettings(SettingsDialog.this));

                    // When getSession returns null no request is sent and the try block with its
                    // finally is skipped, so there is no session to unlock.
                    if (session != null) {

                        // The copy keeps the original id, domain name and origin, takes the
                        // CNAMEs, trimmed comment and enabled flag from the form, and gets status
                        // "inProgress" with the current time; that status is what the replaced row
                        // carries.
                        Distribution copy = new Distribution(
                        		getDistribution(SettingsDialog.this).getId(),
                                "inProgress",
                                new Date(System.currentTimeMillis()),
                                getDistribution(SettingsDialog.this).getDomainName(),
                                getDistribution(SettingsDialog.this).getOrigin(),
                                getEntriesArray(SettingsDialog.this),
                                getCommentsField(SettingsDialog.this).getText().trim(),
                                getEnableCheckBox(SettingsDialog.this).isSelected());

                        try {
                            // The original distribution names what is updated, while the new
                            // values are read back from the copy, so the request and the row put
                            // into the model agree.
                            session.updateDistribution(
                                    copy.isEnabled(), 
                                    getDistribution(SettingsDialog.this), 
                                    copy.getCNAMEs(), 
                                    copy.getComment());

                            //update distribution list
                            getOwner(SettingsDialog.this).model.replaceRow(getDistribution(SettingsDialog.this), copy);

                            //success!
                            p.markFinished();
                            // Reached only when both updateDistribution and replaceRow returned
                            // without throwing.
                            p.onCancel();
                        } catch (IOException e) {
                            // IOException and ServiceException are handled alike: the message is
                            // added, the dialog is marked finished and its details are shown;
                            // onCancel is not called on this path.
                            p.addMessage(StringUtil.tran("Error") + ": " + e.getMessage());
                            p.markFinished();
                            p.setDetailsVisible(true, true);
                        } catch (ServiceException e) {
                            p.addMessage(StringUtil.tran("Error") + ": " + e.getMessage());
                            p.markFinished();
                            p.setDetailsVisible(true, true);
                        } finally {
                            // Runs after success and after either caught exception, detaching the
                            // session from its owner panel and releasing its lock.
                            session.setOwnerPanel(null);
                            session.unlock();
                        }
                    }
                }
            }.start();
        }
        else if(mode == 1){
            //the creator thread
            new Thread() {

                // Create mode: the enabled flag, the bucket taken from configStore's path, the
                // aliases and the trimmed comment go to createDistribution, and the distribution
                // it returns is appended to the owner's model.
                public final void run() {
                    ProgressDialog progress = new ProgressDialog(getOwner(SettingsDialog.this),
                            StringUtil.tran("Update Distribution"),
                            StringUtil.tran("Update"));
                    progress.setDetailsVisible(false, true);
                    Utils.centerDialog(progress);
                    progress.setVisible(true);

                    FtpSession session = FtpSession.getSession(getConfigStore(SettingsDialog.this), 
                    		getSettings(SettingsDialog.this));

                    if (session != null) {
                        try {

                            Distribution distribution = session.createDistribution(
                            		
                                    getEnableCheckBox(SettingsDialog.this).isSelected(),
                                    S3FileClient.bucketOf(getConfigStore(SettingsDialog.this).getPath()),
                                    getEntriesArray(SettingsDialog.this),
                                    getCommentsField(SettingsDialog.this).getText().trim());

                            // The row holds the distribution returned by the service, not one
                            // built from the form.
                            getOwner(SettingsDialog.this).model.addRow(distribution);

                            //success!
                            progress.markFinished();
                            progress.onCancel();
                        } catch (IOException e) {
                            // Same error handling as the update worker; onCancel is not called
                            // here.
                            progress.addMessage(StringUtil.tran("Error") + ": " + e.getMessage());
                            progress.markFinished();
                            progress.setDetailsVisible(true, true);
                        } catch (ServiceException e) {
                            progress.addMessage(StringUtil.tran("Error") + ": " + e.getMessage());
                            progress.markFinished();
                            progress.setDetailsVisible(true, true);
                        } finally {
                            // Same release as in the update worker, on success and on both caught
                            // exceptions.
                            session.setOwnerPanel(null);
                            session.unlock();
                        }
                    }
                }
            }.start();
        }

        //all UI stuff is done so close the dialog
        dispose();
    }

    /**
     * Adds entry to the list.
     */
    private void addEntry() {
        // Input is trimmed and empty or all-space input is ignored, so "  a  " is stored as "a".
        // Duplicates are not checked, so one name can appear twice.
        String s = cnameField.getText().trim();

        if (!s.equals("")) {
            entries.addElement(s);
        }
    }

    /**
     * Deletes the selected entry from the list.
     */
    private void removeEntry() {
        // getSelectedIndex returns -1 when nothing is selected, and the click then does nothing.
        int i = entryList.getSelectedIndex();

        if (i >= 0) {
            entries.remove(i);
        }
    }

    /**
     * Only disposes; no worker starts, so nothing is sent to the service.
     */
    private void closeDialog() {
        dispose();
    }

    /*
     * Accessors used by the worker threads
     */
    public static DistributionListDialog getOwner(SettingsDialog dialog) {
		// These static accessors let the anonymous Thread subclasses reach the dialog's private
		// state through an explicit dialog argument.
		return dialog.owner;
	}

    public static FtpFile getConfigStore(SettingsDialog dialog) {
		return dialog.configStore;
	}

    public static BookmarkPanel getSettings(SettingsDialog dialog) {
		return dialog.settings;
	}

	public static Distribution getDistribution(SettingsDialog dialog) {
		return dialog.distribution;
	}

    /**
     * Builds a new array through getEntries on each call, taken at the moment the worker builds
     * its request.
     */
    public static String[] getEntriesArray(SettingsDialog dialog) {
		return dialog.getEntries();
	}

    /**
     * The worker reads and trims this text when it builds the request.
     */
    public static JTextField getCommentsField(SettingsDialog dialog) {
		return dialog.commentsField;
	}

    public static JCheckBox getEnableCheckBox(SettingsDialog dialog) {
		return dialog.enableCheckBox;
	}
}

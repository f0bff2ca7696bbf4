/*
 * Modal dialog that gathers remote file paths, a remote site and a local destination folder, then
 * queues all the files as one download. The constructor builds the widgets and then prefills the
 * site and destination from the application's active and other panels. OK turns each non-blank
 * line of the text area into a remote file on the selected site and passes the array to the menu
 * bar's download queue. The browse buttons use a directory chooser and a site chooser, and they
 * write to `selectedSite` and `destinationField`, which are the only state that submitting reads.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileBatchDialog extends javax.swing.JDialog {
    /**
     * Stays null until the prefill or the site chooser sets it. `submitBatch` refuses to run while
     * it is null, and every parsed line is resolved against it, even lines that carry their own
     * host.
     */
    private SiteProfile selectedSite = null;

    /**
     * Written only during the prefill. Submitting reads `destinationField` instead, so a user edit
     * to the field wins.
     */
    private String destinationPath = null;

    /**
     * Created on the first browse and reused afterwards. Its starting directory is taken from the
     * field text only at that first creation.
     */
    private JFileChooser fileChooser = null;

    /**
     * `initComponents` must run before `loadCurrentState`, because the prefill writes into fields
     * and attaches a listener that must already exist.
     */
    public FileBatchDialog(JFrame owner) {
        super(owner, ResourceBundle.getBundle("resources/bundle/strings").getString("Add_Batch_Download"), true);
        this.owner = owner;
        initComponents();
        loadCurrentState();
        // Replaces the size that `pack` computed, and centering happens afterwards so it uses this
        // final size.
        this.setSize(350, 400);
        Utils.centerDialogOnWindow(owner, this);
    }

    private static Log LOG = LogFactory.getLog(FileBatchDialog.class);

    /**
     * Initialize the dialog to reflect the current system activity setting.
     */
    public final void loadCurrentState() {
        filesArea.addMouseListener(new EditorMouseListener(filesArea));
        StateHandler activePanel = AppSettings.getInstance().activeSite;
        FtpFile remoteFolder = null;

        // When the active side is the local panel, the remote site is looked for on the other
        // side.
        if (activePanel instanceof DisconnectedState) {
            activePanel = AppSettings.getInstance().getOtherSite();
        }

        // A site is prefilled only when a remote panel has a current file whose unique id is found
        // in `siteTable`. Otherwise `selectedSite` stays null and the field stays blank.
        if (activePanel instanceof RemotePanel) {
            // get the site name
            RemotePanel p = (RemotePanel) activePanel;

            remoteFolder = (FtpFile) p.currentFile;

            if (remoteFolder != null) {
                String url = remoteFolder.getSite().getUniqueId();
                selectedSite = (SiteProfile) AppSettings.getInstance().siteTable.get(url);
                if (selectedSite != null) {
                    siteField.setText(selectedSite.getDisplayName());
                }
            }
        }

        // now for the local one.
        activePanel = AppSettings.getInstance().activeSite;

        // This mirrors the remote lookup: when the active side is remote, the local panel is taken
        // from the other side.
        if (activePanel instanceof RemotePanel) {
            activePanel = AppSettings.getInstance().getOtherSite();
        }

        // The destination is filled only when a local panel is found. Otherwise the field stays
        // empty, and submitting shows a warning.
        if (activePanel instanceof DisconnectedState) {
            DisconnectedState ds1 = (DisconnectedState) activePanel;
            SiteFile localFile = ds1.currentFile;

            // If resolving the canonical path fails, the error is logged and `destinationPath`
            // stays null, so the fallbacks below apply.
            try {
                destinationPath = localFile.getCanonicalPath();
            } catch (IOException ex) {
                LOG.error(ex);
            }

            // Fallback order: the local panel's canonical path, then the configured default
            // download path, then the file system view's default directory.
            if (destinationPath == null) {
                destinationPath = GlobalOptions.getInstance().defaultDownloadPath;
                if (destinationPath == null)
                    destinationPath = AppSettings.getInstance().getFileChooser().getFileSystemView()
                            .getDefaultDirectory().getPath();
            }

            if (destinationPath != null)
                destinationField.setText(destinationPath);
        }
    }

    private void initComponents()
    {
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        mainPanel = new JPanel();
        filesLabel = new JLabel();
        filesScrollPane = new JScrollPane();
        filesArea = new JTextArea();
        destinationLabel = new JLabel();
        destinationField = new JTextField();
        browseDestinationButton = new JButton();
        siteLabel = new JLabel();
        siteField = new JTextField();
        browseSiteButton = new JButton();

        // Closing the window disposes it, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
        // Each button listener forwards to a static handler, passing this dialog explicitly.
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                handleOk(FileBatchDialog.this, evt);
            }
        }
        );

        buttonPanel.add(okButton);

        cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                handleCancel(FileBatchDialog.this, evt);
            }
        }
        );

        buttonPanel.add(cancelButton);

        // String constraint for the content pane's `BorderLayout`: buttons go at the bottom and
        // the form in the centre.
        getContentPane().add(buttonPanel, "South");

        mainPanel.setLayout(new GridBagLayout());

        filesLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("FTP_Files_on_this_site"));
        java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(filesLabel, gridBagConstraints1);

        // The fixed preferred size sets the list's height. The HORIZONTAL fill below lets it widen
        // but not grow taller.
        filesScrollPane.setPreferredSize(new java.awt.Dimension(164, 150));
        filesArea.setColumns(20);
        filesArea.setRows(5);
        filesScrollPane.setViewportView(filesArea);

        java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(filesScrollPane, gridBagConstraints2);

        destinationLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Destination_Path"));
        java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.gridwidth = 3;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(destinationLabel, gridBagConstraints3);

        destinationField.setPreferredSize(new java.awt.Dimension(150, 22));
        java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(destinationField, gridBagConstraints4);

        browseDestinationButton.setText("....");
        browseDestinationButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                handleBrowse(FileBatchDialog.this, evt);
            }
        }
        );

        java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.gridy = 4;
        gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(browseDestinationButton, gridBagConstraints5);

        siteLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Site"));
        java.awt.GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        // The site row leaves `gridx` and `gridy` at their RELATIVE defaults, unlike the other
        // rows.
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(siteLabel, gridBagConstraints6);

        // Read-only, so the site can change only through the chooser, which keeps the shown name
        // matched with `selectedSite`.
        siteField.setEditable(false);
        siteField.setPreferredSize(new java.awt.Dimension(130, 22));
        java.awt.GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(siteField, gridBagConstraints7);

        browseSiteButton.setText("...");
        browseSiteButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                handleBrowseSite(FileBatchDialog.this, evt);
            }
        }
        );

        java.awt.GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(browseSiteButton, gridBagConstraints8);

        getContentPane().add(mainPanel, "Center");

        // Computes a preferred size, which the constructor then overrides with 350 by 400.
        pack();
    }

    /**
     * Closes the dialog
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Limits selection to a single directory and shows hidden files. Cancelling leaves the field
     * unchanged.
     */
    private void chooseDestination() {
        if (fileChooser == null) {
             fileChooser = new JFileChooser(destinationField.getText());

             fileChooser.setFileHidingEnabled(false);
             fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
             fileChooser.setMultiSelectionEnabled(false);
        }

        int result = fileChooser.showSaveDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();

            // The canonical path resolves `..` and links. If that fails, the absolute path is
            // used, so the user's choice is still kept.
            try {
                destinationField.setText(f.getCanonicalPath());
            } catch (IOException ex) {
                destinationField.setText(f.getAbsolutePath());
            }
        }
    }

    /**
     * open the site chooser dialog and allow the user to choose the remote
     * site.
     *
     */
    private void chooseSite() {
        // Passes the current selection in, then reads `result` as soon as `setVisible` returns.
        SiteChooserDialog scdlg = new SiteChooserDialog(owner, selectedSite, 
            false);

        scdlg.setVisible(true);

        if (scdlg.result == JOptionPane.OK_OPTION) {
            BookmarkNode bnode = scdlg.tree.getSelectedNode();

            // With no node selected, the previous site and field text are kept.
            if (bnode != null) {
                selectedSite =
                    AppSettings.getInstance()
                    .getSite(bnode.getSiteId());
                siteField.setText(selectedSite.getDisplayName());
            }
        }
    }

    /**
     * Initiates a Batch Download request on the main system.
     *
     */
    private void submitBatch() {
        // The site is checked first, then the destination. After either warning the dialog stays
        // open for correction.
        if (selectedSite == null) {
            JOptionPane.showMessageDialog(this, 
                "The site is not selected", "Warn", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // A path made only of whitespace counts as empty.
        if (destinationField.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(this, 
                "The download path is not selected", "Warn",
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        String allFiles = filesArea.getText();
        // The tokenizer skips empty lines between consecutive newlines. `trim` then strips spaces
        // and a trailing `\r`, and any remaining blank lines are skipped.
        StringTokenizer tokens = new StringTokenizer(allFiles, "\n");
        ArrayList list = new ArrayList();

        while (tokens.hasMoreTokens()) {
            String filePath = tokens.nextToken();

            filePath = filePath.trim();

            if (filePath.equals("")) {
                continue;
            }

            FtpFile remoteFile = null;

            // A line containing "//" is treated as a URL. Anything else is taken as a path on the
            // selected site, for example "/dir/a.txt".
            int index = filePath.indexOf("//");

            if (index < 0)
            // it has no site information, so use the selected site.
            {
                remoteFile = FtpFile.fromSitePath(selectedSite,
                        filePath);
            } else {
                SiteProfile parsedSite = new SiteProfile();

                try {
                    // Only the parsed `path2` is used. The file is still tied to `selectedSite`.
                    parsedSite.setUrl(filePath);
                    remoteFile = FtpFile.fromSitePath(selectedSite,
                            parsedSite.path2);
                } catch (MalformedURLException e) {
                    LOG.error(e);

                    int y = filePath.indexOf("/", index + 2);

                    if (y >= 0) {
                        String fn = filePath.substring(y);

                        remoteFile = FtpFile.fromSitePath(selectedSite,
                                fn);
                    } else {
                        LOG.error(
                            "cannot find the proper files");
                    }
                }
            }

            // Lines that yield no file are dropped silently and do not stop the batch.
            if (remoteFile != null) {
                list.add(remoteFile);
            }
        }

        // Copies the raw list into a typed array. If every line was blank, an empty array is still
        // queued.
        FtpFile[] files = new FtpFile[list.size()];

        for (int i = 0; i < list.size(); i++) {
            files[i] = (FtpFile) list.get(i);
        }

        // The destination is built from the field text at submit time, not from `destinationPath`.
        AppSettings.getInstance()
                .menuBar.queueDownload(files, null, 
                SiteFile.fromFile(new File(destinationField.getText())), 
                null, 0);

        // Reached only after both checks pass. Each warning path returns earlier without closing.
        dispose();
    }

    public static Class loggerClass;
    /**
     * Set in the constructor and used as the parent of the site chooser.
     */
    public JFrame owner = null;
    private JButton cancelButton;
    private JButton browseDestinationButton;
    private JButton okButton;
    private JButton browseSiteButton;
    private JLabel destinationLabel;
    private JLabel filesLabel;
    private JLabel siteLabel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JScrollPane filesScrollPane;
    private JTextArea filesArea;
    private JTextField destinationField;
    private JTextField siteField;

    
    /**
     * Turns the checked `ClassNotFoundException` into an unchecked `NoClassDefFoundError`, so
     * callers need no try block.
     */
    public static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException x)
        {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
    

    /**
     * These static handlers ignore the event and only call the matching instance method on the
     * dialog passed in.
     */
    public static void handleOk(FileBatchDialog x, java.awt.event.ActionEvent evt)
    {
        x.submitBatch();
    }
    

    public static void handleCancel(FileBatchDialog x, java.awt.event.ActionEvent evt)
    {
        x.closeDialog();
    }
    

    public static void handleBrowse(FileBatchDialog x, java.awt.event.ActionEvent evt)
    {
        x.chooseDestination();
    }
    

    public static void handleBrowseSite(FileBatchDialog x, java.awt.event.ActionEvent evt)
    {
        x.chooseSite();
    }
    


}

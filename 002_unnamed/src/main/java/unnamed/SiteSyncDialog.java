/*
 * Modal dialog that exchanges the bookmark file named by siteSyncFileName, kept in the config
 * directory, with a directory on a remote site. In commit mode confirm writes the chosen category
 * into that local file and queues an upload; otherwise it queues a download aimed at the chosen
 * category. The constructor builds the widgets, then populateFields fills them from BookmarkStore,
 * falling back to the directory open in a remote browser, and confirm stores the choices back into
 * BookmarkStore. runAutoSync queues the same download from the stored choices with no dialog, and
 * all instances share one lazily built local file object.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SiteSyncDialog extends JDialog {

    /**
     * Logger used only when reading the path of the browser's current file fails in
     * populateFields.
     */
    private static Log log;
    public JFrame parentFrame;
    /**
     * File name used both in the config directory and inside the remote directory; the static
     * initializer sets it to SiteSync.xml, and it is read when the cached bookmarkFile is first
     * built, so a later change does not move the local file.
     */
    public static String siteSyncFileName;
    /**
     * True uploads the local bookmarks and false downloads them; it picks the title, the
     * description text, whether the auto-run box shows, and the branch taken in confirm.
     */
    private boolean commitMode;
    /**
     * Category written in commit mode or targeted in retrieve mode; it stays null when no table
     * entry is found, and confirm then sends category "0" and stores the empty string.
     */
    private CategoryHandler selectedCategory;
    /**
     * Site the remote path belongs to; confirm shows a warning and keeps the dialog open while it
     * is null.
     */
    private SiteProfile selectedShare;
    /**
     * Cached local bookmark file shared by every dialog and by runAutoSync; null until the first
     * getBookmarkFile call.
     */
    private static SiteFile bookmarkFile;
    /**
     * Created in the constructor before populateFields registers it on the root pane, so the
     * registered keystroke closes the dialog just as the Cancel button does.
     */
    public CancelAction cancelAction;
    private JButton cancelButton;
    private JButton inputUrlButton;
    private JButton okButton;
    private JCheckBox autoRunCheckBox;
    private JLabel remoteSiteLabel;
    private JTextField remoteSiteField;
    private JButton selectSiteButton;
    private JPanel sitePanel;
    private JLabel remotePathLabel;
    private JTextField remotePathField;
    private JLabel categoryLabel;
    private JTextField categoryField;
    private JButton selectCategoryButton;
    private JPanel buttonPanel;
    private JLabel descriptionLabel;

    /**
     * The steps run in a fixed order: cancelAction must exist before populateFields registers it,
     * initComponents must create the widgets populateFields writes to, and setSize comes after the
     * pack inside initComponents, so the final size is 550 by 200 pixels.
     */
    public SiteSyncDialog(JFrame parent, boolean commitMode) {
        super(parent, commitMode?StringUtil.tran("Commit Site Bookmarks"):StringUtil.tran("Retreive Site Bookmarks"), true);
        this.parentFrame = null;
        this.cancelAction = new CancelAction(this);
        this.commitMode = commitMode;
        this.parentFrame = parent;
        this.initComponents();
        this.populateFields();
        this.setSize(550, 200);
        Utils.centerDialogOnWindow(parent, this);
    }

    /**
     * Builds the local file from the config directory and siteSyncFileName on the first call and
     * returns that same object on every later call.
     */
    public static SiteFile getBookmarkFile() {
        if(bookmarkFile == null) {
            File dir = AppDirectories.getConfigDirectory();
            File bookmarkFile = new File(dir, siteSyncFileName);
            // The local variable shadows the static field, so the class name is needed to store
            // the cache.
            SiteSyncDialog.bookmarkFile = SiteFile.fromFile(bookmarkFile);
        }

        return bookmarkFile;
    }

    /**
     * Loads the stored site id, category and remote path from BookmarkStore; when neither a site
     * nor a non-empty path results, it takes both from the file open in a remote browser. It also
     * registers cancelAction and adds a mouse listener to the path field, so each call registers
     * these again; the constructor calls it once.
     */
    public final void populateFields() {
        MenuAction.registerKey(this.getRootPane(), this.cancelAction, 1);
        // Commit mode hides the auto-run box, but confirm still writes the box's state into
        // autoRetrieve.
        if(this.commitMode) {
            this.descriptionLabel.setText(StringUtil.tran("Please choose the site and directory to commit the bookmarks"));
            this.autoRunCheckBox.setVisible(false);
        } else {
            this.descriptionLabel.setText(StringUtil.tran("Please choose the site and directory to retrieve the bookmarks"));
            BookmarkStore activeConn = BookmarkStore.getInstance();
            this.autoRunCheckBox.setSelected(activeConn.isAutoRetrieve());
        }

        BookmarkStore store = BookmarkStore.getInstance();
        String id = store.siteId;
        if(id != null) {
            // A stored id whose site is gone from siteTable leaves selectedShare null and the site
            // field empty, which lets the browser fallback below run if the path is empty too.
            this.selectedShare = (SiteProfile)AppSettings.getInstance().siteTable.get(id);
            if(this.selectedShare != null) {
                this.remoteSiteField.setText(this.selectedShare.getDisplayName());
            }
        }

        // No category chosen yet (null, or the "" that the settings store for it) falls back to the
        // "Site" category.
        id = BookmarkStore.getInstance().bookmarksCategory;
        if(id != null && !id.equals("")) {
            this.selectedCategory = (CategoryHandler)AppSettings.getInstance().sessionTable.get(id);
            if(this.selectedCategory != null) {
                this.categoryField.setText(this.selectedCategory.getName());
            }
        } else {
            this.selectedCategory = (CategoryHandler)AppSettings.getInstance().sessionTable.get("Site");
            if(this.selectedCategory != null) {
                this.categoryField.setText(this.selectedCategory.getName());
            }
        }

        // The stored path fills the field even when no site was found; confirm later checks it
        // against the separator of whichever site is selected then.
        String remotePath = BookmarkStore.getInstance().remotePath;
        if(remotePath != null) {
            this.remotePathField.setText(remotePath);
        }

        // Nothing stored yet: fall back to the site and directory of the current browser
        if(this.selectedShare == null && (remotePath == null || remotePath.equals(""))) {
            // When the active side is a DisconnectedState the other side is tried instead; only a
            // RemotePanel with a current file contributes a site and path.
            StateHandler status = AppSettings.getInstance().activeSite;
            if(status instanceof DisconnectedState) {
                status = AppSettings.getInstance().getOtherSite();
            }

            if(status instanceof RemotePanel) {
                RemotePanel file = (RemotePanel)status;
                FtpFile currentFile = (FtpFile)file.currentFile;
                if(currentFile != null) {
                    String siteId = currentFile.getSite().getUniqueId();
                    this.selectedShare = (SiteProfile)AppSettings.getInstance().siteTable.get(siteId);
                    if(this.selectedShare != null) {
                        this.remoteSiteField.setText(this.selectedShare.getDisplayName());
                    }

                    // If getPath throws, the error is logged and remotePath keeps the stored
                    // value, null or empty, so the path field keeps its earlier text.
                    try {
                        remotePath = currentFile.getPath();
                    } catch (RuntimeException e) {
                        log.error(e);
                    }

                    if(remotePath != null) {
                        this.remotePathField.setText(remotePath);
                    }
                }
            }
        }

        // Added after all field texts are set; every call of populateFields adds one more
        // listener.
        this.remotePathField.addMouseListener(new EditorMouseListener(this.remotePathField));
    }

    /**
     * Queues the download of the remote bookmark file without showing a dialog, using only what
     * BookmarkStore holds. Nothing is queued if the stored site id is null or unknown, or if no
     * category is found; for example a stored category of "" with no "Site" entry in sessionTable
     * ends the method silently.
     */
    public static void runAutoSync() {
        String siteId = BookmarkStore.getInstance().siteId;
        SiteProfile sshShare = null;
        if(siteId != null) {
            sshShare = (SiteProfile)AppSettings.getInstance().siteTable.get(siteId);
        }

        CategoryHandler category;
        if(sshShare != null) {
            String CategoryId = BookmarkStore.getInstance().bookmarksCategory;
            category = null;
            if(CategoryId != null && !CategoryId.equals("")) {
                category = (CategoryHandler)AppSettings.getInstance().sessionTable.get(CategoryId);
            } else {
                category = (CategoryHandler)AppSettings.getInstance().sessionTable.get("Site");
            }

            if(category != null) {
                String remotePath = BookmarkStore.getInstance().remotePath;
                // A null stored path becomes the site's separator, the prefix confirm requires; an
                // empty stored path is passed on unchanged.
                if(remotePath == null) {
                    remotePath = sshShare.getSeparator();
                }

                // The remote file is siteSyncFileName inside the stored directory, built the same
                // way as in confirm's retrieve branch.
                FtpFile parent = FtpFile.fromSitePath(sshShare, remotePath);
                FtpFile target = FtpFile.resolve(parent, siteSyncFileName);
                target.setType((short)1);
                // its size is not known until it is downloaded
                target.setSize(-1);
                // The type, size, transfer type and overwrite values set here equal those confirm
                // uses for retrieval, so automatic and manual retrieval queue identical jobs apart
                // from the site, path and category they read.
                CategoryAttribute action = new CategoryAttribute();
                action.target = getBookmarkFile();
                action.source = target;
                if(category == null) {
                    action.category = "0";
                } else {
                    action.category = category.getId();
                }

                action.transferType = 5;
                action.overwriteMode = 5;
                // The job is only appended to the menu bar's queue model here, after which the
                // menu bar is refreshed.
                AppSettings.getInstance().menuBar.queueModel.appendItems(new TransferTask[]{action});
                AppSettings.getInstance().menuBar.refresh();
            }
        }

    }

    /**
     * Lays out three content rows: the description, a site panel with site, path and category
     * rows, and the button panel. The numeric constants are GridBagConstraints values: fill 2 is
     * HORIZONTAL, anchor 17 is WEST and anchor 13 is EAST.
     */
    private void initComponents() {
        this.descriptionLabel = new JLabel();
        this.sitePanel = new JPanel();
        this.remoteSiteLabel = new JLabel();
        this.remoteSiteField = new JTextField();
        this.selectSiteButton = new JButton();
        this.remotePathLabel = new JLabel();
        this.remotePathField = new JTextField();
        this.categoryLabel = new JLabel();
        this.categoryField = new JTextField();
        this.selectCategoryButton = new JButton();
        this.buttonPanel = new JPanel();
        this.autoRunCheckBox = new JCheckBox();
        this.inputUrlButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.getContentPane().setLayout(new GridBagLayout());
        // Placeholder text; populateFields replaces it with the description for the current mode.
        this.descriptionLabel.setText("Label");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.anchor = 17;
        gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
        this.getContentPane().add(this.descriptionLabel, gridBagConstraints5);
        this.sitePanel.setLayout(new GridBagLayout());
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.remoteSiteLabel.setText(bundle.getString("Remote_Site"));
        // The first three site-panel widgets leave gridx and gridy at RELATIVE, so they fill row 0
        // from left to right; the later ones name their cells explicitly.
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = 2;
        gc.insets = new Insets(2, 2, 2, 2);
        this.sitePanel.add(this.remoteSiteLabel, gc);
        // Not editable: its text changes only through populateFields, chooseSite or promptForUrl,
        // each of which also sets selectedShare.
        this.remoteSiteField.setEditable(false);
        this.remoteSiteField.setMinimumSize(new Dimension(200, 24));
        this.remoteSiteField.setPreferredSize(new Dimension(200, 24));
        gc = new GridBagConstraints();
        gc.fill = 2;
        gc.insets = new Insets(2, 2, 2, 2);
        this.sitePanel.add(this.remoteSiteField, gc);
        this.selectSiteButton.setText("...");
        this.selectSiteButton.addActionListener((e)->onSelectSiteClicked(SiteSyncDialog.this,e));
        gc = new GridBagConstraints();
        gc.fill = 2;
        gc.insets = new Insets(2, 2, 2, 2);
        this.sitePanel.add(this.selectSiteButton, gc);
        this.remotePathLabel.setText(bundle.getString("Remote_Path"));
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.fill = 2;
        gc.insets = new Insets(2, 2, 2, 2);
        this.sitePanel.add(this.remotePathLabel, gc);
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 1;
        gc.fill = 2;
        gc.insets = new Insets(2, 2, 2, 2);
        // The path field is the only editable text field here; confirm trims its text and checks
        // its prefix.
        this.sitePanel.add(this.remotePathField, gc);
        this.categoryLabel.setText(bundle.getString("Category"));
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 2;
        gc.fill = 2;
        gc.insets = new Insets(2, 2, 2, 2);
        this.sitePanel.add(this.categoryLabel, gc);
        this.categoryField.setEditable(false);
        // The run of spaces gives the field a wide preferred width when pack runs at the end;
        // populateFields overwrites it whenever a category is found.
        this.categoryField.setText("                                                                                     ");
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 2;
        gc.fill = 2;
        gc.insets = new Insets(2, 2, 2, 2);
        this.sitePanel.add(this.categoryField, gc);
        this.selectCategoryButton.setText("...");
        this.selectCategoryButton.addActionListener((e)-> {onSelectCategoryClicked(SiteSyncDialog.this, e);});
        gc = new GridBagConstraints();
        gc.gridx = 2;
        gc.gridy = 2;
        gc.fill = 2;
        gc.insets = new Insets(2, 2, 2, 2);
        this.sitePanel.add(this.selectCategoryButton, gc);
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
        this.getContentPane().add(this.sitePanel, gridBagConstraints5);
        this.autoRunCheckBox.setText(bundle.getString("Auto-run_on_start"));
        // Every toggle is saved at once through saveAutoRunSetting, so the change persists even if
        // the dialog is then cancelled.
        this.autoRunCheckBox.addActionListener(e->onAutoRunToggled(SiteSyncDialog.this,e));
        this.buttonPanel.add(this.autoRunCheckBox);
        this.inputUrlButton.setText(bundle.getString("Input_URL"));
        this.inputUrlButton.addActionListener(e->onInputUrlClicked(SiteSyncDialog.this, e));
        this.buttonPanel.add(this.inputUrlButton);
        this.okButton.setText(bundle.getString("ok"));
        this.okButton.addActionListener((e)->onOkClicked(SiteSyncDialog.this,e));
        this.buttonPanel.add(this.okButton);
        this.cancelButton.setText(bundle.getString("cancel"));
        this.cancelButton.addActionListener((e)->onCancelClicked(SiteSyncDialog.this,e));
        this.buttonPanel.add(this.cancelButton);
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = 13;
        gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
        this.getContentPane().add(this.buttonPanel, gridBagConstraints5);
        // Packs to the preferred sizes; the constructor afterwards overrides the size with
        // setSize.
        this.pack();
    }

    /**
     * Opens a SiteChooserDialog with true as its last argument, where chooseSite passes false, and
     * reads the tree's selected category only when result is 0; a null selection keeps the current
     * category.
     */
    private void chooseCategory() {
        SiteChooserDialog dialog = new SiteChooserDialog(this.parentFrame, null, true);
        dialog.setVisible(true);
        if(dialog.result == 0) {
            CategoryHandler category = dialog.tree.getSelectedCategory();
            if(category != null) {
                this.selectedCategory = category;
                this.categoryField.setText(category.getName());
            }
        }

    }

    /**
     * Looks the chosen node's id up in siteTable. An id missing there sets selectedShare to null
     * while the site field keeps its old text; otherwise the field shows the node's label rather
     * than getDisplayName.
     */
    private void chooseSite() {
        SiteChooserDialog dialog = new SiteChooserDialog(this.parentFrame, null, false);
        dialog.setVisible(true);
        if(dialog.result == 0) {
            BookmarkNode site = dialog.tree.getSelectedNode();
            if(site != null) {
                String id = site.getUniqueId();
                this.selectedShare = (SiteProfile)AppSettings.getInstance().siteTable.get(id);
                if(this.selectedShare != null) {
                    this.remoteSiteField.setText(site.getLabel());
                }
            }
        }

    }

    /**
     * Disposes without saving anything; only auto-run toggles made while the dialog was open have
     * been persisted.
     */
    private void closeDialog() {
        this.dispose();
    }

    /**
     * Checks that a site is chosen, then that the trimmed path starts with that site's separator;
     * with a separator of "/", the path "pub/x" warns and "/pub/x" passes. A failed check shows a
     * WARNING_MESSAGE (type 2) and leaves the dialog open; a passed one queues one transfer, saves
     * the choices and disposes.
     */
    private void confirm() {
        if(this.selectedShare == null) {
            JOptionPane.showMessageDialog(this, StringUtil.tran("Site has not been selected"), StringUtil.tran("Site Not Selected"), 2);
        } else if(!this.remotePathField.getText().trim().startsWith(this.selectedShare.getSeparator())) {
            JOptionPane.showMessageDialog(this, StringUtil.tran("Path should start with")+" " + this.selectedShare.getSeparator(), StringUtil.tran("Path Not Correct"), 2);
        } else {
            if(this.commitMode) {
                // The local file is written synchronously from the selected category, as the first
                // entry of SiteFileWriter.fileTypes in UTF-8, before the upload job that sends it
                // is queued.
                SiteFileWriter.writeSiteFile(SiteFileWriter.fileTypes[0], getBookmarkFile().getPath(), this.selectedCategory, "UTF-8");
                FtpFile parent = FtpFile.fromSitePath(this.selectedShare, this.remotePathField.getText().trim());
                FtpFile target1 = FtpFile.resolve(parent, siteSyncFileName);
                TransferTask action = new TransferTask();
                action.source = getBookmarkFile();
                action.target = target1;
                action.transferType = 5;
                AppSettings.getInstance().menuBar.queueModel.appendItems(new TransferTask[]{action});
                AppSettings.getInstance().menuBar.refresh();
            } else {
                // Retrieve mode builds the same download job as runAutoSync, but from the dialog's
                // current site, path and category.
                FtpFile parent1 = FtpFile.fromSitePath(this.selectedShare, this.remotePathField.getText().trim());
                FtpFile target2 = FtpFile.resolve(parent1, siteSyncFileName);
                target2.setType((short)1);
                target2.setSize(-1);
                CategoryAttribute action1 = new CategoryAttribute();
                action1.target = getBookmarkFile();
                action1.source = target2;
                if(this.selectedCategory == null) {
                    action1.category = "0";
                } else {
                    action1.category = this.selectedCategory.getId();
                }

                action1.transferType = 5;
                action1.overwriteMode = 5;
                AppSettings.getInstance().menuBar.queueModel.appendItems(new TransferTask[]{action1});
                AppSettings.getInstance().menuBar.refresh();
            }

            // The choices are stored only after a job is queued; a null category is saved as "",
            // which populateFields and runAutoSync read back as the "Site" category.
            BookmarkStore.getInstance().siteId = this.selectedShare.getUniqueId();
            BookmarkStore.getInstance().remotePath = this.remotePathField.getText().trim();
            BookmarkStore.getInstance().bookmarksCategory = this.selectedCategory == null?"":this.selectedCategory.getId();
            BookmarkStore.getInstance().autoRetrieve = this.autoRunCheckBox.isSelected();
            BookmarkStore.getInstance().saveSettings();
            this.dispose();
        }

    }

    /**
     * Persists just the checkbox state, leaving site, path and category as last saved.
     */
    private void saveAutoRunSetting() {
        BookmarkStore.getInstance().autoRetrieve = this.autoRunCheckBox.isSelected();
        BookmarkStore.getInstance().saveSettings();
    }

    private void requestUrlInput() {
        this.promptForUrl();
    }

    /**
     * Asks for an FTP URL, defaulting to the URL of the editable site's current file or else to a
     * template. An accepted URL selects an existing site that isSameAs it, or else registers a new
     * site; the path field takes the URL's path, or the separator when that is empty.
     */
    public final void promptForUrl() {
        RemotePanel site = AppSettings.getEditableSite();
        String defaultUrl = "ftp://user@hostname:port/";
        String defaultPath = "/";
        if(site != null) {
            FtpFile url = (FtpFile)site.currentFile;
            if(url != null) {
                defaultUrl = url.toUri(false, true);
                defaultPath = url.getPath();
            }
        }

        String input = JOptionPane.showInputDialog(this, StringUtil.tran("Please input the bookmarks' share point (FTP URL) to import"), defaultUrl);
        // A cancelled prompt returns null and an empty answer is ignored; both leave the dialog
        // unchanged.
        if(input != null && !input.equals("")) {
            SiteProfile profile = SiteProfile.createNew();

            try {
                profile.setUrl(input);
                defaultPath = profile.path2;
            } catch (MalformedURLException e) {
                JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame, e.getMessage());
                return;
            }

            Collection sites = AppSettings.getInstance().siteTable.values();
            SiteProfile match = null;
            Iterator iterator = sites.iterator();

            // Reuse an existing site that matches the entered URL
            while(iterator.hasNext()) {
                SiteProfile candidate = (SiteProfile)iterator.next();
                match = candidate;
                if(candidate.isSameAs(profile)) {
                    profile = candidate;
                    break;
                }

                match = null;
            }

            if(match == null) {
                // A new site is saved into a fresh node, made reachable through siteTable and the
                // quick category, and then the site manager is saved.
                BookmarkNode node = BookmarkNode.newInstance();
                profile.saveTo(node, true);
                AppSettings.getInstance().siteTable.put(profile.getUniqueId(), profile);
                SiteManager.getInstance().getQuickCategory().addSite(node);
                SiteManager.getInstance().save(true);
            } else {
                profile = match;
            }

            this.selectedShare = profile;
            this.remoteSiteField.setText(this.selectedShare.getDisplayName());
            // A URL without a path falls back to the site's separator, which satisfies confirm's
            // prefix check.
            if(defaultPath == null || defaultPath.equals("")) {
                defaultPath = this.selectedShare.getSeparator();
            }

            this.remotePathField.setText(defaultPath);
            // An already chosen category is kept; only a missing one is replaced by the "Site"
            // entry.
            if(this.selectedCategory == null) {
                this.selectedCategory = (CategoryHandler)AppSettings.getInstance().sessionTable.get("Site");
            }

            this.categoryField.setText(this.selectedCategory.getName());
        }
    }

    static {
        // Defaults set at class loading; bookmarkFile starts null so that getBookmarkFile builds
        // it on first use.
        log = LogFactory.getLog(SiteSyncDialog.class);
        siteSyncFileName = "SiteSync.xml";
        bookmarkFile = null;
    }

    /**
     * Static entry points used by the button listeners; each ignores the event and calls the
     * matching private method.
     */
    public static void onSelectSiteClicked(SiteSyncDialog dialog, ActionEvent event) {
        dialog.chooseSite();
    }

    public static void onSelectCategoryClicked(SiteSyncDialog dialog, ActionEvent event) {
        dialog.chooseCategory();
    }

    public static void onAutoRunToggled(SiteSyncDialog dialog, ActionEvent event) {
        dialog.saveAutoRunSetting();
    }

    public static void onInputUrlClicked(SiteSyncDialog dialog, ActionEvent event) {
        dialog.requestUrlInput();
    }

    public static void onOkClicked(SiteSyncDialog dialog, ActionEvent event) {
        dialog.confirm();
    }

    /**
     * Also called by CancelAction with a null event, so the registered keystroke and the Cancel
     * button close the dialog the same way.
     */
    public static void onCancelClicked(SiteSyncDialog dialog, ActionEvent event) {
        dialog.closeDialog();
    }
}

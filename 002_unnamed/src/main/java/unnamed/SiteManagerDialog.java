/*
 * Builds the modal site manager: a bookmark tree panel on the left, a site settings editor in the
 * centre and a button row at the bottom. The buttons reuse the tree panel's actions and this
 * dialog's close, connect and help actions. The constructor must run createComponents before
 * layoutComponents, since layout binds buttons to siteToolbar's actions, and layoutComponents
 * before initSelection, which fills mainPanel. connect and close both check the selected site for
 * unsaved edits, ask whether to save, honour pending delete requests and then dispose the dialog,
 * though some early returns leave it open.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SiteManagerDialog extends JDialog {
    private static Log log = LogFactory.getLog(SiteManagerDialog.class);
    private JButton deleteButton;
    private JButton closeButton;
    private JButton connectButton;
    private JButton removeButton;
    private JButton helpButton;
    private JButton copyButton;
    private JButton newButton;
    private JPanel rightButtonPanel;
    private JPanel leftButtonPanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    public SiteSettingsPanel siteEditor;
    public BookmarkTreePanel siteToolbar;
    public JFrame owner;
    public CloseAction closeAction;
    public ConnectAction connectAction;
    public HelpAction helpAction;

    public SiteManagerDialog(JFrame owner) {
        super(owner, StringUtil.tran("Site Manager"), true);
        this.owner = null;
        this.closeAction = new CloseAction(this);
        this.connectAction = new ConnectAction(this);
        this.helpAction = new HelpAction(this);
        this.owner = owner;
        this.createComponents();
        this.layoutComponents();
        this.initSelection();
        // The width of 800 matches the 500 and 300 preferred widths of the editor and the tree
        // panel.
        this.setSize(800, 490);
        Utils.centerDialog(this);
    }

    private void layoutComponents() {
        this.buttonPanel = new JPanel();
        this.leftButtonPanel = new JPanel();
        this.newButton = new JButton();
        this.copyButton = new JButton();
        this.removeButton = new JButton();
        this.rightButtonPanel = new JPanel();
        this.helpButton = new JButton();
        this.deleteButton = new JButton();
        this.connectButton = new JButton();
        this.closeButton = new JButton();
        this.mainPanel = new JPanel();
        // Closing the window disposes it without going through close().
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.buttonPanel.setLayout(new BorderLayout());
        // siteToolbar must already exist here, which is why createComponents runs first.
        this.newButton.setAction(this.siteToolbar.newAction);
        this.leftButtonPanel.add(this.newButton);
        this.copyButton.setAction(this.siteToolbar.copyAction);
        this.leftButtonPanel.add(this.copyButton);
        this.removeButton.setAction(this.siteToolbar.removeAction);
        this.leftButtonPanel.add(this.removeButton);
        this.buttonPanel.add(this.leftButtonPanel, "West");
        this.helpButton.setAction(this.helpAction);
        this.rightButtonPanel.add(this.helpButton);
        this.deleteButton.setAction(this.siteToolbar.deleteAction);
        this.rightButtonPanel.add(this.deleteButton);
        this.connectButton.setAction(this.connectAction);
        this.rightButtonPanel.add(this.connectButton);
        this.closeButton.setAction(this.closeAction);
        this.rightButtonPanel.add(this.closeButton);
        this.buttonPanel.add(this.rightButtonPanel, "East");
        this.getContentPane().add(this.buttonPanel, "South");
        this.mainPanel.setLayout(new BorderLayout());
        this.getContentPane().add(this.mainPanel, "Center");
        this.pack();
    }

    /**
     * Links to the manual section for the current editor tab when tabs are shown: tab index 0
     * gives manualUrl followed by #2_5_1, and hidden tabs give #2_5.
     */
    public final void showHelp() {
        String url;
        if (this.siteEditor.isTabsVisible()) {
            url = AppSettings.manualUrl + "#2_5_" + (this.siteEditor.getSelectedTabIndex() + 1);
        } else {
            url = AppSettings.manualUrl + "#2_5";
        }

        Utils.openUrl(url);
    }

    /**
     * Connects to the selected bookmark's site and closes the dialog; without a selected node it
     * only handles a pending delete and disposes.
     */
    public final void connect() {
        BookmarkNode node;
        if ((node = this.siteToolbar.getSelectedNode()) != null) {
            String siteId;
            if ((siteId = node.getSiteId()) == null) {
                log.error("Ftp site id is null!");
                return;
            }

            // The stored profile is looked up by id so that the editor's values can be compared
            // against it.
            SiteProfile site = AppSettings.getInstance().getSite(siteId);
            boolean changed;
            if (changed = this.siteEditor.isSiteChanged(site)) {
                int answer;
                // Yes saves the edits to the profile and the node, No connects without saving, and
                // Cancel keeps the dialog open.
                if ((answer = JOptionPane.showConfirmDialog(this, StringUtil.tran("Do you want to save the changes for the site?"), StringUtil.tran("Confirm Saving"), JOptionPane.YES_NO_CANCEL_OPTION)) == JOptionPane.YES_OPTION) {
                    this.siteEditor.saveSite(site);
                    site.saveTo(node, true);
                    this.siteToolbar.markSaved(true);
                } else if (answer == JOptionPane.CANCEL_OPTION) {
                    return;
                }
            }

            RemotePanel remotePanel;
            // Without an editable remote panel it asks the browser to connect, passing true as the
            // second argument when there is no active site or it is closed. It then looks again,
            // and if there is still none it gives up and leaves the dialog open.
            if ((remotePanel = AppSettings.getEditableSite()) == null) {
                StateHandler activeSite = AppSettings.getInstance().activeSite;
                AppSettings.getInstance().browser.connect(true, activeSite == null || activeSite.isClosed(), null, null);
                if ((remotePanel = AppSettings.getEditableSite()) == null) {
                    return;
                }
            }

            // On No the stored profile is used unchanged, so the unsaved editor values are not
            // applied.
            remotePanel.connectTo(site, false);
        }

        // A pending save runs before dispose, even when no node is selected.
        if (this.siteToolbar.deleteRequested) {
            this.siteToolbar.deleteAction.actionPerformed(null);
        }

        this.dispose();
    }

    /**
     * Unlike connect, the Yes answer here does not call saveSite; it only sets the tree panel's
     * saved mark.
     */
    public final void close() {
        BookmarkNode node;
        if ((node = this.siteToolbar.getSelectedNode()) != null) {
            String siteId;
            if ((siteId = node.getSiteId()) == null) {
                log.error("Ftp site id is null!");
                return;
            }

            SiteProfile site = AppSettings.getInstance().getSite(siteId);
            boolean changed;
            if (changed = this.siteEditor.isSiteChanged(site)) {
                int answer;
                // Yes asks for the save, which deleteSelected below carries out.
                if ((answer = JOptionPane.showConfirmDialog(this, StringUtil.tran("Do you want to save the changes for the site?"), StringUtil.tran("Confirm Saving"), JOptionPane.YES_NO_CANCEL_OPTION)) == JOptionPane.YES_OPTION) {
                    this.siteToolbar.markSaved(true);
                } else if (answer == JOptionPane.CANCEL_OPTION) {
                    return;
                }
            }
        }

        if (this.siteToolbar.deleteRequested) {
            this.siteToolbar.deleteSelected();
        }

        // The shared SiteManager tree is rebuilt only when the tree panel has flagged a change.
        if (this.siteToolbar.refreshNeeded) {
            SiteManager.getInstance().refreshTree();
        }

        this.dispose();
    }

    public final void createComponents() {
        // The editor is built first because the tree panel's constructor takes it.
        this.siteEditor = new SiteSettingsPanel(this.owner);
        this.siteEditor.setPreferredSize(new Dimension(500, 420));
        this.siteToolbar = new BookmarkTreePanel(SiteManager.getInstance(), this.siteEditor, false);
        this.siteToolbar.setPreferredSize(new Dimension(300, 420));
    }

    public final void initSelection() {
        this.connectAction.setEnabled(this.connectAction.isEnabled());
        this.mainPanel.add(this.siteToolbar, "West");
        StateHandler state;
        // When there is no active site, or it is a DisconnectedState, the other site is used to
        // find a preselection.
        if ((state = AppSettings.getInstance().activeSite) == null || state instanceof DisconnectedState) {
            state = AppSettings.getInstance().getOtherSite();
        }

        this.mainPanel.add(this.siteEditor, "Center");
        MenuAction.registerKey(this.mainPanel, this.closeAction, 1);

        // preselect the site of the currently selected remote file, if any
        boolean siteSelected = false;
        FtpFile selectedFile;
        // The instanceof test also covers null; a site is preselected only from a RemotePanel with
        // a selected file, whose site is cast to SiteProfile.
        if (state != null && state instanceof RemotePanel && (selectedFile = (FtpFile)((RemotePanel)state).selectedFile) != null) {
            this.siteToolbar.selectSite((SiteProfile)selectedFile.getSite());
            siteSelected = true;
        }

        // Tabs are shown only when a site was preselected, which also decides the help anchor in
        // showHelp.
        this.siteEditor.setTabsVisible(siteSelected);
    }
}

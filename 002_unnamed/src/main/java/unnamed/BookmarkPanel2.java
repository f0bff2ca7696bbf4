/*
 * Shows the bookmark tree with a row of buttons under it and turns user actions into calls on the
 * host panel and the site manager dialog. Button clicks and a double-click on the tree go through
 * the static handle methods to private methods, which copy the selected tree node into a new
 * SiteProfile before using it. The popup button rebuilds its menu on every left press.
 * initComponents has to run before setupListeners.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import resources.bundle.StringUtil;

public final class BookmarkPanel2 extends JPanel {
    /**
     * Receives connect requests; every action below does nothing while it is null.
     */
    public RemotePanel host;
    /**
     * Created in setupListeners, then emptied and refilled by rebuildPopupMenu on each left press
     * of the popup button.
     */
    public JPopupMenu popupMenu;
    public BookmarkTreePanel treePanel;
    private JButton popupButton;
    private JButton connectButton;
    private JButton editButton;
    private JButton newButton;
    private JPanel buttonPanel;

    public BookmarkPanel2(final RemotePanel host) {
        this.host = null;
        this.popupMenu = null;
        this.treePanel = new BookmarkTreePanel(SiteManager.getInstance(), null, true);
        this.host = host;
        this.initComponents();
        // setupListeners calls addMouseListener on popupButton, which stays null until
        // initComponents creates it, so this order is required.
        this.setupListeners();
    }

    private void setupListeners() {
        this.add(this.treePanel, "Center");
        this.popupMenu = new JPopupMenu();
        this.treePanel.tree.addMouseListener(new MouseListener() {
            public final void mouseClicked(final MouseEvent mouseEvent) {
                // Only a double-click connects. The null event is fine because handleConnect never
                // reads it and takes the selection from the tree.
                if (mouseEvent.getClickCount() == 2) {
                    BookmarkPanel2.handleConnect(BookmarkPanel2.this, null);
                }
            }

            public final void mousePressed(final MouseEvent mouseEvent) {
            }

            public final void mouseReleased(final MouseEvent mouseEvent) {
            }

            public final void mouseEntered(final MouseEvent mouseEvent) {
            }

            public final void mouseExited(final MouseEvent mouseEvent) {
            }
        });
        this.popupButton.addMouseListener(new MouseAdapter() {
            public final void mousePressed(final MouseEvent mouseEvent) {
                this.showPopup(mouseEvent);
            }

            public final void mouseReleased(final MouseEvent mouseEvent) {
            }

            private void showPopup(final MouseEvent mouseEvent) {
                // Button 1 is MouseEvent.BUTTON1, the primary button; other buttons do nothing.
                if (mouseEvent.getButton() == 1) {
                    BookmarkPanel2.this.rebuildPopupMenu();
                    // A y offset equal to the button's height puts the menu's top-left corner at
                    // the button's bottom-left, so the menu opens just below the button.
                    BookmarkPanel2.this.popupMenu.show(mouseEvent.getComponent(), 0, BookmarkPanel2.getPopupButton(BookmarkPanel2.this).getHeight());
                }
            }
        });
    }

    private void initComponents() {
        this.buttonPanel = new JPanel();
        this.connectButton = new JButton();
        this.popupButton = new JButton();
        this.newButton = new JButton();
        this.editButton = new JButton();
        this.setLayout(new BorderLayout());
        // The Connect label and the popup button's label come from this bundle; the New and Edit
        // labels go through StringUtil.tran with "..." appended.
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.connectButton.setText(bundle.getString("Connect"));
        this.connectButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent actionEvent) {
                BookmarkPanel2.handleConnect(BookmarkPanel2.this, actionEvent);
            }
        });
        this.buttonPanel.add(this.connectButton);
        this.popupButton.setText(bundle.getString("Bonjour"));
        this.buttonPanel.add(this.popupButton);
        this.newButton.setText(StringUtil.tran("New") + "...");
        this.newButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent actionEvent) {
                BookmarkPanel2.handleNew(BookmarkPanel2.this, actionEvent);
            }
        });
        this.buttonPanel.add(this.newButton);
        this.editButton.setText(StringUtil.tran("Edit") + "...");
        this.editButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent actionEvent) {
                BookmarkPanel2.handleEdit(BookmarkPanel2.this, actionEvent);
            }
        });
        this.buttonPanel.add(this.editButton);
        this.add(this.buttonPanel, "South");
    }

    /**
     * Copies the selected node into a fresh SiteProfile and passes it to host.connectTo with false
     * as the second argument; with no host or no selection nothing happens.
     */
    private void connectSelected() {
        if (this.host != null) {
            final BookmarkNode selectedNode = this.treePanel.getSelectedNode();
            if (selectedNode != null) {
                final SiteProfile createNew = SiteProfile.createNew();
                createNew.loadFrom(selectedNode);
                this.host.connectTo(createNew, false);
            }
        }
    }

    /**
     * Opens a SiteManagerDialog owned by the main frame, with a copy of the selected node selected
     * in its toolbar and the editor tabs shown. Like connectSelected it does nothing without a
     * host or a selection, although the dialog is never given host.
     */
    private void editSelected() {
        if (this.host != null) {
            final BookmarkNode selectedNode = this.treePanel.getSelectedNode();
            if (selectedNode != null) {
                final SiteProfile createNew = SiteProfile.createNew();
                createNew.loadFrom(selectedNode);
                final SiteManagerDialog siteManagerDialog = new SiteManagerDialog(AppSettings.getInstance().mainFrame);
                siteManagerDialog.siteToolbar.selectSite(createNew);
                siteManagerDialog.siteEditor.setTabsVisible(true);
                siteManagerDialog.setVisible(true);
            }
        }
    }

    public final void rebuildPopupMenu() {
        // Clearing first stops items from piling up, since this runs on every left press.
        this.popupMenu.removeAll();
        // discovery starts the first time the services are asked for
        BonjourDiscovery.setActive(true);
        this.popupMenu.add(new BonjourMenu(this.host));
    }

    /**
     * With a selection, the dialog first selects a copy of it, then adds and selects a new profile
     * named with the translated "Untitled", so it opens on that blank entry. Without a selection,
     * the host is made the active site in AppSettings and Dialogs.showMessage runs instead. With
     * no host nothing happens.
     */
    private void createNew() {
        if (this.host != null) {
            final BookmarkNode selectedNode = this.treePanel.getSelectedNode();
            if (selectedNode != null) {
                final SiteProfile createNew = SiteProfile.createNew();
                createNew.loadFrom(selectedNode);
                final SiteManagerDialog siteManagerDialog = new SiteManagerDialog(AppSettings.getInstance().mainFrame);
                siteManagerDialog.siteToolbar.selectSite(createNew);
                siteManagerDialog.siteEditor.setTabsVisible(true);
                final SiteProfile site = SiteProfile.createNew();
                site.name = StringUtil.tran("Untitled");
                siteManagerDialog.siteToolbar.addItem(site);
                siteManagerDialog.siteToolbar.selectSite(site);
                siteManagerDialog.setVisible(true);
            }
            else {
                AppSettings.getInstance().setActiveSite(this.host);
                Dialogs.showMessage();
            }
        }
    }

    /**
     * The event argument is never read, so the tree's double-click handler can pass null.
     */
    public static void handleConnect(final BookmarkPanel2 bookmarkPanel2, final ActionEvent actionEvent) {
        bookmarkPanel2.connectSelected();
    }

    public static void handleNew(final BookmarkPanel2 bookmarkPanel2, final ActionEvent actionEvent) {
        bookmarkPanel2.createNew();
    }

    public static void handleEdit(final BookmarkPanel2 bookmarkPanel2, final ActionEvent actionEvent) {
        bookmarkPanel2.editSelected();
    }

    /**
     * Static accessor that lets the anonymous popup listener read the private button's height.
     */
    public static JButton getPopupButton(final BookmarkPanel2 bookmarkPanel2) {
        return bookmarkPanel2.popupButton;
    }
}

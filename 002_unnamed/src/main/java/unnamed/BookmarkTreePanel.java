/*
 * Shows the saved sites and their categories as a tree over a SiteManager model, and edits that
 * tree through popup actions and drag moves. Each edit changes the CategoryHandler data behind a
 * node and then goes through changed(), which sets refreshNeeded and asks the model to save. When
 * an editor is given, every selection change reaches showSelected. showSelected uses shownNode to
 * track which site the editor holds, so that leaving a changed site can offer to save it. Moves
 * come in through moveNode as tree paths, while dragNode holds the node handed over by
 * setDragNode.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import resources.bundle.StringUtil;

/**
 * The tree of saved sites: the Quick and Site categories, their sub-categories and sites. In the
 * site manager it drives the editor: selecting a site loads it, after asking whether to keep the
 * changes made to the site shown before.
 * <p>
 * Saving: deleteAction is the Save action, which stores the edited site in its node and writes
 * the site file. markSaved(true) asks for such a save, deleteRequested tells that one is pending,
 * and deleteSelected carries it out. refreshNeeded tells that the tree changed, so the other views
 * of it are rebuilt.
 */
public class BookmarkTreePanel extends JPanel
{
    public BookmarkTree tree;
    /**
     * Set by markSaved and cleared at the end of deleteSelected, whichever branch that method
     * takes.
     */
    public boolean deleteRequested = false;
    /**
     * Set by changed() and moveNode; no code in this class clears it.
     */
    public boolean refreshNeeded = false;
    private final SiteManager model;
    private final SiteSettingsPanel editor;
    /**
     * Compared by identity in showSelected, so selecting the node already shown does not reload
     * the editor or ask about saving.
     */
    private DefaultMutableTreeNode shownNode = null;
    /**
     * Holds the node given to setDragNode; moveNode resets it to null after a successful move.
     */
    private DefaultMutableTreeNode dragNode = null;

    public Action newAction = new AbstractAction(StringUtil.tran("New Site"))
    {
        public void actionPerformed(ActionEvent e)
        {
            // addItem places the fresh profile in the category that selectedCategoryNode picks.
            SiteProfile site = SiteProfile.createNew();
            site.name = StringUtil.tran("New Site");
            addItem(site);
        }
    };

    public Action newCategoryAction = new AbstractAction(StringUtil.tran("New Category"))
    {
        public void actionPerformed(ActionEvent e)
        {
            // The target is taken before the dialog opens, so the category selected when the
            // action started receives the new one.
            DefaultMutableTreeNode parent = selectedCategoryNode();
            String name = JOptionPane.showInputDialog(BookmarkTreePanel.this, StringUtil.tran("Name"),
                    StringUtil.tran("New Category"), JOptionPane.QUESTION_MESSAGE);
            // Cancel gives null and a blank or whitespace-only name is rejected, so the dialog
            // then does nothing; parent is null only when nothing fits and no Site category is
            // found.
            if (parent == null || name == null || name.trim().length() == 0)
            {
                return;
            }
            CategoryHandler category = CategoryHandler.newInstance();
            category.setName(name.trim());
            // The id is the current time in milliseconds as decimal text.
            category.setId(String.valueOf(System.currentTimeMillis()));
            // A negative result from insertCategory skips changed(), so nothing is saved or marked
            // for refresh.
            if (model.insertCategory(parent, category) >= 0)
            {
                changed();
            }
        }
    };

    public Action copyAction = new AbstractAction(StringUtil.tran("Copy"))
    {
        public void actionPerformed(ActionEvent e)
        {
            BookmarkNode node = getSelectedNode();
            if (node != null)
            {
                // The copy takes the selected site's settings and then a new unique id, so it is
                // kept as a separate site named "Copy of" plus the old name.
                SiteProfile copy = SiteProfile.of(node);
                copy.generateUniqueId();
                copy.name = StringUtil.tran("Copy of") + " " + node.getName();
                addItem(copy);
            }
        }
    };

    public Action removeAction = new AbstractAction(StringUtil.tran("Remove"))
    {
        public void actionPerformed(ActionEvent e)
        {
            DefaultMutableTreeNode node = selectedTreeNode();
            // With short-circuit ||, the confirm dialog appears only after the other checks pass:
            // a selection, a parent node, and not a top category. Any answer but Yes leaves the
            // tree unchanged.
            if (node == null || !(node.getParent() instanceof DefaultMutableTreeNode) || isTopCategory(node)
                    || JOptionPane.showConfirmDialog(BookmarkTreePanel.this,
                            StringUtil.tran("Do you want to remove") + " " + node.getUserObject() + "?",
                            StringUtil.tran("Confirm"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            {
                return;
            }
            // Both sites and sub-categories sit under category nodes, so the parent's user object
            // is cast to CategoryHandler.
            CategoryHandler parent = (CategoryHandler) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
            Object item = node.getUserObject();
            if (item instanceof BookmarkNode)
            {
                parent.removeSite((BookmarkNode) item);
                // The site's profile also leaves siteTable, looked up by its id.
                AppSettings.getInstance().siteTable.remove(((BookmarkNode) item).getSiteId());
            }
            else
            {
                parent.removeSubCategory((CategoryHandler) item);
            }
            // Cleared before the node goes, so the next showSelected does not offer to save a site
            // that no longer exists.
            shownNode = null;
            // The data is removed first, then the tree node, and changed() saves the result.
            model.removeNodeFromParent(node);
            changed();
        }
    };

    public Action deleteAction = new AbstractAction(StringUtil.tran("Save"))
    {
        public void actionPerformed(ActionEvent e)
        {
            // The Save action delegates entirely to deleteSelected.
            deleteSelected();
        }
    };

    public BookmarkTreePanel(SiteManager model, SiteSettingsPanel editor, boolean compact)
    {
        super(new BorderLayout());
        this.model = model;
        this.editor = editor;
        tree = new BookmarkTree(model, this);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Top categories are recognised by id: Quick and Site get fixed labels, and any other
        // category shows its name. The Quick category gets the bookmarks icon and other categories
        // the folder icon. A site keeps the default text and takes its profile's icon, or the
        // generic icon when siteTable has no profile for it.
        tree.setCellRenderer(new DefaultTreeCellRenderer()
        {
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean focus)
            {
                super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, focus);
                Object item = ((DefaultMutableTreeNode) value).getUserObject();
                if (item instanceof CategoryHandler)
                {
                    CategoryHandler category = (CategoryHandler) item;
                    setText("Quick".equals(category.getId()) ? SiteManager.quickLabel
                            : "Site".equals(category.getId()) ? SiteManager.sitesLabel : category.getName());
                    setIcon("Quick".equals(category.getId()) ? AppSettings.bookmarksQuickIcon : AppSettings.directoryIcon);
                }
                else if (item instanceof BookmarkNode)
                {
                    SiteProfile site = (SiteProfile) AppSettings.getInstance().siteTable.get(((BookmarkNode) item).getSiteId());
                    setIcon(site == null ? AppSettings.bookmarksGenericIcon : site.getIcon());
                }
                return this;
            }
        });
        // Without an editor, selection changes load nothing; showSelected calls the editor
        // unconditionally, so it must not run then.
        if (editor != null)
        {
            tree.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    showSelected();
                }
            });
        }
        final JPopupMenu menu = new JPopupMenu();
        menu.add(newAction);
        menu.add(newCategoryAction);
        menu.add(copyAction);
        menu.add(removeAction);
        tree.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                popup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                popup(e);
            }

            private void popup(MouseEvent e)
            {
                // Both press and release are checked because the popup trigger comes on different
                // events on different platforms; compact panels never show the menu.
                if (e.isPopupTrigger() && !compact)
                {
                    menu.show(tree, e.getX(), e.getY());
                }
            }
        });
        // getRowCount is read again on each pass and grows as rows open, so nested categories are
        // reached too. For example, with Quick and Site on rows 0 and 1, expanding row 0 inserts
        // Quick's children from row 1 on, and the loop continues through them.
        for (int row = 0; row < tree.getRowCount(); row++)
        {
            tree.expandRow(row);
        }
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    private DefaultMutableTreeNode selectedTreeNode()
    {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /**
     * The category selected, or the one that holds the selected site; the Site category when
     * nothing is selected.
     */
    private DefaultMutableTreeNode selectedCategoryNode()
    {
        DefaultMutableTreeNode node = selectedTreeNode();
        if (node != null && node.getUserObject() instanceof BookmarkNode)
        {
            node = (DefaultMutableTreeNode) node.getParent();
        }
        // This also covers a site whose parent's user object is not a category; findNode may still
        // give null if the Site category is absent, and the callers check for that.
        if (node == null || !(node.getUserObject() instanceof CategoryHandler))
        {
            node = findNode(model.getSiteCategory());
        }
        return node;
    }

    private boolean isTopCategory(DefaultMutableTreeNode node)
    {
        // The root is hidden, so the top categories are exactly the category nodes directly under
        // it.
        return node.getUserObject() instanceof CategoryHandler && node.getParent() == model.getRoot();
    }

    private DefaultMutableTreeNode findNode(Object item)
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // The search is breadth-first, so a shallower match wins; a null root skips the loop and
        // gives null.
        for (Enumeration e = root == null ? null : root.breadthFirstEnumeration(); e != null && e.hasMoreElements();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object user = node.getUserObject();
            // A match is either by identity, or for a String key by a BookmarkNode's site id;
            // findNode("abc") returns the first site node whose id equals "abc".
            if (user == item || (item instanceof String && user instanceof BookmarkNode
                    && item.equals(((BookmarkNode) user).getSiteId())))
            {
                return node;
            }
        }
        return null;
    }

    private void changed()
    {
        refreshNeeded = true;
        model.save(false);
    }

    /**
     * Loads the selected site into the editor, after asking whether to keep the changes made to the
     * site shown before. Without a selected site the editor's form is hidden.
     */
    private void showSelected()
    {
        DefaultMutableTreeNode node = selectedTreeNode();
        // Also returns when both are null, so clearing an empty selection does nothing.
        if (node == shownNode)
        {
            return;
        }
        if (shownNode != null && shownNode.getUserObject() instanceof BookmarkNode)
        {
            BookmarkNode shown = (BookmarkNode) shownNode.getUserObject();
            SiteProfile site = AppSettings.getInstance().getSite(shown.getSiteId());
            // The save is offered only when the editor differs from the stored profile; answering
            // No drops the edits, because the next site replaces them in the editor.
            if (editor.isSiteChanged(site) && JOptionPane.showConfirmDialog(this,
                    StringUtil.tran("Do you want to save the changes for the site?"), StringUtil.tran("Confirm Saving"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                save(shown, site);
            }
        }
        // Updated before loading, so a selection event fired during the load sees the new node as
        // shown.
        shownNode = node;
        if (node != null && node.getUserObject() instanceof BookmarkNode)
        {
            editor.loadSite(AppSettings.getInstance().getSite(getSelectedNode().getSiteId()));
            editor.setTabsVisible(true);
        }
        else
        {
            editor.setTabsVisible(false);
        }
    }

    private void save(BookmarkNode node, SiteProfile site)
    {
        // The order matters: the editor's fields go into the profile, the profile into the node,
        // then changed() writes the file and the repaint shows the new name and icon.
        editor.saveSite(site);
        site.saveTo(node, true);
        changed();
        tree.repaint();
    }

    public BookmarkNode getSelectedNode()
    {
        DefaultMutableTreeNode node = selectedTreeNode();
        return node != null && node.getUserObject() instanceof BookmarkNode ? (BookmarkNode) node.getUserObject() : null;
    }

    public CategoryHandler getSelectedCategory()
    {
        DefaultMutableTreeNode node = selectedTreeNode();
        if (node != null && node.getUserObject() instanceof BookmarkNode)
        {
            node = (DefaultMutableTreeNode) node.getParent();
        }
        // Unlike selectedCategoryNode, this gives null instead of falling back to the Site
        // category.
        return node != null && node.getUserObject() instanceof CategoryHandler ? (CategoryHandler) node.getUserObject() : null;
    }

    /**
     * Selects the site's node, which loads it into the editor.
     */
    public void selectSite(SiteProfile site)
    {
        // With a String key, findNode looks the node up by site id.
        DefaultMutableTreeNode node = site == null ? null : findNode(site.getUniqueId());
        if (node != null)
        {
            TreePath path = new TreePath(node.getPath());
            // Setting the selection fires the tree selection listener, which loads the site when
            // an editor is present.
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * Adds the site to the selected category, saves the site file and selects the new site.
     */
    public void addItem(SiteProfile site)
    {
        DefaultMutableTreeNode parent = selectedCategoryNode();
        // A negative result from insertSite means nothing was inserted; on success
        // model.selectedPath holds the new node's path.
        if (parent != null && model.insertSite(parent, site) >= 0)
        {
            changed();
            TreePath path = new TreePath(model.selectedPath);
            // This selection runs showSelected, which may first ask about saving the site shown
            // before.
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    public void markSaved(boolean pending)
    {
        deleteRequested = pending;
    }

    /**
     * Carries out the save: the site shown in the editor goes into its node and the site file.
     */
    public void deleteSelected()
    {
        BookmarkNode node = getSelectedNode();
        // With no editor or no site selected, only the model is saved.
        if (node != null && editor != null)
        {
            save(node, AppSettings.getInstance().getSite(node.getSiteId()));
        }
        else
        {
            model.save(false);
        }
        deleteRequested = false;
    }

    public void setDragNode(DefaultMutableTreeNode node)
    {
        dragNode = node;
    }

    /**
     * Moves the dragged site or category into the category at the target, or into the category that
     * holds the target site, and saves. The top categories stay, a category does not move into
     * itself or below itself, and nothing moves into the Quick category but sites.
     */
    public boolean moveNode(TreePath target, TreePath source)
    {
        if (target == null || source == null)
        {
            return false;
        }
        DefaultMutableTreeNode moved = (DefaultMutableTreeNode) source.getLastPathComponent();
        DefaultMutableTreeNode into = (DefaultMutableTreeNode) target.getLastPathComponent();
        // A drop on a site means a drop into the category holding it.
        if (into.getUserObject() instanceof BookmarkNode)
        {
            into = (DefaultMutableTreeNode) into.getParent();
        }
        Object item = moved.getUserObject();
        // A move is refused onto a non-category, for a top category, into the moved node itself or
        // below it, into its own parent (which would change nothing), or for a category into
        // Quick. For example, dragging category A onto its child B fails, because B is a
        // descendant of A.
        if (!(into.getUserObject() instanceof CategoryHandler) || isTopCategory(moved) || moved.isNodeDescendant(into)
                || into == moved.getParent()
                || (item instanceof CategoryHandler && "Quick".equals(((CategoryHandler) into.getUserObject()).getId())))
        {
            return false;
        }
        // Only the CategoryHandler data moves here, and refreshNeeded marks the tree for
        // rebuilding; the tree nodes themselves are not moved by this method.
        CategoryHandler from = (CategoryHandler) ((DefaultMutableTreeNode) moved.getParent()).getUserObject();
        CategoryHandler to = (CategoryHandler) into.getUserObject();
        if (item instanceof BookmarkNode)
        {
            from.removeSite((BookmarkNode) item);
            to.addSite((BookmarkNode) item);
        }
        else
        {
            from.removeSubCategory((CategoryHandler) item);
            to.addSubCategory((CategoryHandler) item);
        }
        dragNode = null;
        refreshNeeded = true;
        // The result of save(true) becomes the result of the move.
        return model.save(true);
    }
}

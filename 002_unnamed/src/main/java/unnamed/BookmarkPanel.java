package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * A file panel, one tab of the main window: the file table of a folder with its path bar, the
 * bookmark, history and open menus, the filter field, the status line and the pop-up menu of
 * actions. The local panel (DisconnectedState) and the remote panel (RemotePanel) fill it with
 * their folder listing; the actions are the BookmarkPanel$N classes, each bound to one method.
 */
public abstract class BookmarkPanel extends JPanel implements StateHandler
{
    public static Log log = LogFactory.getLog(BookmarkPanel.class);

    public JTable fileTable = new JTable();
    public boolean remote = false;
    public boolean local = false;
    public boolean leftSide = true;
    /**
     * A transfer thread is bundled with this panel.
     */
    public boolean active = false;
    public TransferThread sessionHolder = null;
    public Component transferPanel = fileTable;
    public JPopupMenu rightPopup = new JPopupMenu();
    public JPopupMenu bookmarkMenu = new JPopupMenu();
    public JPopupMenu historyMenu = new JPopupMenu();
    public JPopupMenu openMenu = new JPopupMenu();
    public JButton bookmarkButton = new JButton(new BookmarkPanel$18(this));
    public JButton historyButton = new JButton(new BookmarkPanel$26(this));
    public JButton openButton = new JButton(new BookmarkPanel$7(this));
    public JButton optionsButton = new JButton(AppSettings.actionsIcon);
    public SearchField searchField = new SearchField();
    public int searchRow = -1;
    public Collator collator = Collator.getInstance();
    /**
     * The files to select again once the listing has been reloaded.
     */
    public Map pendingSelection = new HashMap();
    /**
     * The folder shown.
     */
    public SiteFile currentFile = null;
    protected JTextField pathField = new JTextField();
    protected JPanel pathBar = new JPanel(new BorderLayout());
    protected JScrollPane scrollPane = new JScrollPane(fileTable);
    private JLabel statusLabel = new JLabel(" ");
    private JLabel infoLabel = new JLabel();
    private FileCellEditor nameEditor;

    /**
     * The folder listed when the panel opens, and the sites it can reach: the local computer for
     * the local panel, the connected site for the remote one.
     */
    public abstract ServerProfile getProfile();

    /**
     * Shows another folder of the panel's site.
     */
    public abstract void changeDirectory(String path);

    /**
     * Lists the folder shown again.
     */
    /**
     * The order the panel's listing shows.
     */
    public abstract Comparator getComparator();

    /**
     * Shows the files as the listing of the folder.
     */
    public abstract void setListing(SiteFile[] files, FtpFile folder, boolean update, boolean keep);

    public abstract void refresh();

    /**
     * Sends the selected files to the other side, at once or into the queue, and removes the
     * sources after a move.
     */
    protected abstract void deleteFiles(SiteFile[] files);

    protected abstract String getStatusText();

    protected BookmarkPanel(boolean leftSide)
    {
        super(new BorderLayout());
        this.leftSide = leftSide;
        fileTable.setShowGrid(false);
        fileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fileTable.setDefaultRenderer(Object.class, new FileRenderer(this));
        fileTable.setFont(GlobalOptions.getInstance().getTablesFont());
        fileTable.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        fileTable.setDragEnabled(true);
        fileTable.setTransferHandler(new FileTableTransferHandler(fileTable));
        nameEditor = new FileCellEditor(fileTable, new FocusAdapter()
        {
        });
        fileTable.setDefaultEditor(Object.class, nameEditor);
        fileTable.addMouseListener(new BookmarkPanel$2(this));
        fileTable.addMouseListener(new BookmarkPanel$38(this));
        fileTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
                {
                    onEnter();
                }
            }
        });
        fileTable.addKeyListener(new BookmarkPanel$43(this));
        fileTable.addFocusListener(new BookmarkPanel$49(this));
        MenuAction enter = new BookmarkPanel$61(this);
        fileTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter_pressed");
        fileTable.getActionMap().put("enter_pressed", enter);
        scrollPane.getViewport().setBackground(fileTable.getBackground());
        scrollPane.addComponentListener(new BookmarkPanel$45(this));
        scrollPane.addMouseListener(new BookmarkPanel$38(this));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        for (JButton b : new JButton[] { bookmarkButton, historyButton, openButton, optionsButton })
        {
            Utils.flattenButton(b);
            buttons.add(b);
        }
        JButton refreshButton = new JButton(AppSettings.refreshIcon);
        refreshButton.setToolTipText(StringUtil.tran("Refresh"));
        refreshButton.addActionListener(new BookmarkPanel$16(this));
        Utils.flattenButton(refreshButton);
        buttons.add(refreshButton);
        bookmarkButton.addMouseListener(new BookmarkPanel$29(this));
        historyButton.addMouseListener(new BookmarkPanel$30(this));
        openButton.addMouseListener(new BookmarkPanel$44(this));
        optionsButton.addMouseListener(new BookmarkPanel$46(this));
        pathField.addActionListener(e -> changeDirectory(pathField.getText().trim()));
        pathField.addMouseListener(new EditorMouseListener(pathField));
        pathBar.add(pathField, BorderLayout.CENTER);
        pathBar.add(buttons, BorderLayout.EAST);

        searchField.addKeyListener(new BookmarkPanel$21(this));
        searchField.addMouseListener(new EditorMouseListener(searchField));
        searchField.setToolTipText(StringUtil.tran("Filter"));
        JPanel south = new JPanel(new BorderLayout());
        south.add(searchField, BorderLayout.NORTH);
        JPanel status = new JPanel(new BorderLayout());
        status.add(statusLabel, BorderLayout.CENTER);
        status.add(infoLabel, BorderLayout.EAST);
        south.add(status, BorderLayout.SOUTH);

        add(pathBar, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    /**
     * Joins the table to the panel's model; the status line follows the table.
     */
    protected void setTableModel(TableModel model)
    {
        fileTable.setModel(model);
        model.addTableModelListener(new FileBrowserFrame$2(this));
        // A click on a column header sorts by that column, a second one reverses the order.
        SortHeaderRenderer sortRenderer = new SortHeaderRenderer(0, false);
        for (int i = 0; i < fileTable.getColumnCount(); i++)
        {
            fileTable.getColumnModel().getColumn(i).setHeaderRenderer(sortRenderer);
        }
        fileTable.getTableHeader().addMouseListener(new HeaderClickListener(fileTable.getTableHeader(), sortRenderer));
        setColumnWidth(this, scrollPane.getViewport().getWidth());
    }

    public static JLabel getStatusLabel(BookmarkPanel panel)
    {
        return panel.statusLabel;
    }

    /**
     * The first column takes half the width; the others share the rest.
     */
    public static void setColumnWidth(BookmarkPanel panel, int width)
    {
        int columns = panel.fileTable.getColumnCount();
        if (columns == 0 || width <= 0)
        {
            return;
        }
        panel.fileTable.getColumnModel().getColumn(0).setPreferredWidth(width / 2);
        for (int i = 1; i < columns; i++)
        {
            panel.fileTable.getColumnModel().getColumn(i).setPreferredWidth(width / 2 / (columns - 1));
        }
    }

    /**
     * Closes the panel's tab.
     */
    public static void onClose(BookmarkPanel panel, ActionEvent e)
    {
        AppSettings.getInstance().browser.closeTab(panel);
    }

    /**
     * Opens the site in the remote panel, connecting it.
     */
    public static void openSite(RemotePanel panel, SiteProfile site)
    {
        panel.activate();
        panel.connectTo(site, false);
    }

    /**
     * Adds the site to the quick history of the site manager and opens it in the panel.
     */
    public static void addProfile(BookmarkPanel panel, SiteProfile site)
    {
        SiteManager.getInstance().addToQuick(site);
        SiteManager.getInstance().save(false);
        RemotePanel target = panel instanceof RemotePanel ? (RemotePanel) panel : AppSettings.getEditableSite();
        if (target != null)
        {
            openSite(target, site);
        }
    }

    /**
     * Opens the file with the program of the association.
     */
    public static void openWith(FileAction action, SiteFile file)
    {
        action.perform(file);
    }

    /* the state of the panel */

    public void reset()
    {
        pendingSelection.clear();
        searchField.setText("");
    }

    public boolean isClosed()
    {
        return getParent() == null;
    }

    public boolean isConnecting()
    {
        return false;
    }

    public boolean getLogOption()
    {
        return true;
    }

    /**
     * Bundles the transfer thread with this panel; false when another one holds it.
     */
    public boolean attachTransfer(TransferThread thread)
    {
        if (sessionHolder != null && sessionHolder != thread)
        {
            return false;
        }
        sessionHolder = thread;
        active = true;
        return true;
    }

    public void setActive(boolean active)
    {
        this.active = active;
        if (!active)
        {
            sessionHolder = null;
        }
    }

    public void setInfo(String info)
    {
        infoLabel.setText(info);
    }

    public void setInfo(ServerProfile site)
    {
        infoLabel.setText(site == null ? "" : site.getDisplayName());
    }

    /**
     * Makes this panel the active one of its side.
     */
    public void activate()
    {
        if (leftSide)
        {
            AppSettings.getInstance().leftSite = this;
        }
        else
        {
            AppSettings.getInstance().rightSite = this;
        }
        if (AppSettings.getInstance().activeSite != this)
        {
            AppSettings.getInstance().setActiveSite(this);
        }
    }

    public SiteFile getCurrentFile()
    {
        return currentFile;
    }

    public String getCurrentPath()
    {
        return currentFile == null ? null : currentFile.getPath();
    }

    protected void showPath()
    {
        pathField.setText(getCurrentPath() == null ? "" : getCurrentPath());
    }

    /**
     * The selected files, in table order; the parent row is left out.
     */
    public SiteFile[] getSelectedFiles()
    {
        int[] rows = fileTable.getSelectedRows();
        Vector files = new Vector();
        for (int i = 0; i < rows.length; i++)
        {
            Object file = fileTable.getValueAt(rows[i], 0);
            if (file != null)
            {
                files.add(file);
            }
        }
        return (SiteFile[]) files.toArray(new SiteFile[files.size()]);
    }

    private SiteFile getSelectedFile()
    {
        SiteFile[] files = getSelectedFiles();
        return files.length == 1 ? files[0] : null;
    }

    /**
     * Selects the file in the table, if it is listed.
     */
    public void select(SiteFile file)
    {
        for (int row = 0; row < fileTable.getRowCount(); row++)
        {
            if (file.equals(fileTable.getValueAt(row, 0)))
            {
                fileTable.setRowSelectionInterval(row, row);
                Utils.scrollToRow(fileTable, row);
                return;
            }
        }
    }

    private BookmarkPanel otherPanel()
    {
        StateHandler other = leftSide ? AppSettings.getInstance().rightSite : AppSettings.getInstance().leftSite;
        return other instanceof BookmarkPanel ? (BookmarkPanel) other : null;
    }

    /* the focus, the filter and the Enter key */

    /**
     * The filter field's Escape clears the filter.
     */
    public void clearFilter()
    {
        searchField.setText("");
        applyFilter("");
        updateFilterState();
    }

    public void onFocusGained()
    {
        activate();
    }

    public abstract void applyFilter(String text);

    /**
     * A non-empty filter shows in its field's colour.
     */
    public void updateFilterState()
    {
        searchField.setBackground(searchField.getSearchText().length() > 0
                ? GlobalOptions.getInstance().getLinkAndArchiveColor() : fileTable.getBackground());
    }

    /**
     * Whether a name passes the filter: a glob when it holds '*' or '?', else a part of the name, in
     * any case.
     */
    public boolean accepts(String name)
    {
        String filter = searchField.getSearchText().toLowerCase();
        if (filter.length() == 0)
        {
            return true;
        }
        name = name.toLowerCase();
        return filter.indexOf('*') >= 0 || filter.indexOf('?') >= 0 ? new WildcardMatcher(filter).matches(name)
                : name.indexOf(filter) >= 0;
    }

    /**
     * Enter or a double click: a folder is entered, a file goes by the Double Click / Enter setting
     * of its side (GlobalOptionsDialog.localDoubleClickActions: Queue, Transfer, nothing, Open).
     */
    public void onEnter()
    {
        if (fileTable.getSelectedRow() == 0 && fileTable.getValueAt(0, 0) == null && currentFile != null
                && currentFile.getParent() != null)
        {
            changeDirectory(currentFile.getParent().getPath());
            return;
        }
        SiteFile file = getSelectedFile();
        if (file == null)
        {
            return;
        }
        // a local archive is entered like a folder
        if (file.isDirectory() || file.isLink() || local && LocalFileNode.isArchive(file.getPath()))
        {
            changeDirectory(file.getPath());
        }
        else
        {
            int action = local ? GlobalOptions.getInstance().doubleClickLocal : GlobalOptions.getInstance().doubleClickRemote;
            if (action == 0)
            {
                queueSelected();
            }
            else if (action == 1)
            {
                transfer();
            }
            else if (action == 3)
            {
                openFile(file);
            }
        }
    }

    /* bookmarks and history */

    private String siteId()
    {
        return getProfile() == null ? "0" : getProfile().getUniqueId();
    }

    public void addCurrentDirectory()
    {
        List bookmarks = BookmarkStore.getInstance().getBookmarks(siteId());
        if (currentFile != null && !bookmarks.contains(currentFile.getPath()))
        {
            bookmarks.add(currentFile.getPath());
            BookmarkStore.getInstance().saveSettings();
        }
    }

    public void removeBookmark()
    {
        if (currentFile != null && BookmarkStore.getInstance().getBookmarks(siteId()).remove(currentFile.getPath()))
        {
            BookmarkStore.getInstance().saveSettings();
        }
    }

    /**
     * Opens the bookmarks of the site in the site manager.
     */
    public void editBookmark()
    {
        SiteManagerDialog dialog = new SiteManagerDialog(AppSettings.getInstance().mainFrame);
        if (getProfile() instanceof SiteProfile)
        {
            dialog.siteToolbar.selectSite((SiteProfile) getProfile());
        }
        dialog.setVisible(true);
    }

    public void updateBookmarkMenu()
    {
        bookmarkMenu.removeAll();
        populateMenu(bookmarkMenu, null);
    }

    /**
     * Puts the bookmark actions and the bookmarked folders of the panel's site into the pop-up menu,
     * or into the menu when one is given.
     */
    public void populateMenu(JPopupMenu popup, JMenu menu)
    {
        JComponent target = menu != null ? menu : popup;
        target.add(new javax.swing.JMenuItem(new BookmarkPanel$1(this)));
        target.add(new javax.swing.JMenuItem(new BookmarkPanel$64(this)));
        target.add(new javax.swing.JMenuItem(new BookmarkPanel$28(this)));
        if (getProfile() instanceof SiteProfile)
        {
            target.add(new javax.swing.JMenuItem(new BookmarkPanel$31(this, true)));
            target.add(new javax.swing.JMenuItem(new BookmarkPanel$31(this, false)));
        }
        List bookmarks = BookmarkStore.getInstance().getBookmarks(siteId());
        if (!bookmarks.isEmpty())
        {
            target.add(new javax.swing.JSeparator());
        }
        for (int i = 0; i < bookmarks.size(); i++)
        {
            target.add(new javax.swing.JMenuItem(new BookmarkPanel$42(this, (String) bookmarks.get(i))));
        }
    }

    /**
     * The folders visited on the panel's site, newest first, and clearing them.
     */
    public void prepareHistoryMenu()
    {
        historyMenu.removeAll();
        List history = BookmarkStore.getInstance().getSiteHistory(siteId());
        for (int i = history.size() - 1; i >= 0; i--)
        {
            SiteFile file = SiteFile.parse((String) history.get(i));
            try
            {
                if (file != null)
                {
                    historyMenu.add(new BookmarkPanel$4(this, file));
                }
            }
            catch (IOException e)
            {
                log.debug(e.getMessage());
            }
        }
        historyMenu.addSeparator();
        historyMenu.add(new BookmarkPanel$62(this));
    }

    protected void addHistory(SiteFile folder)
    {
        getProfile().addHistory(folder);
        // the form and the depth that the site's history is saved in
        BookmarkStore.getInstance().setSiteHistory(siteId(), getProfile().getHistoryNames());
    }

    public void clearHistory()
    {
        getProfile().getHistory().clear();
        BookmarkStore.getInstance().setSiteHistory(siteId(), new Vector());
        BookmarkStore.getInstance().saveSettings();
    }

    /**
     * Keeps the folder as the site's local or remote start folder.
     */
    public void savePath(boolean remoteSide)
    {
        if (currentFile == null || !(getProfile() instanceof SiteProfile))
        {
            return;
        }
        SiteProfile site = (SiteProfile) getProfile();
        if (remoteSide)
        {
            site.path2 = currentFile.getPath();
        }
        else
        {
            StateHandler other = otherPanel();
            if (other instanceof BookmarkPanel && ((BookmarkPanel) other).currentFile != null)
            {
                site.localDirectory = ((BookmarkPanel) other).currentFile.getPath();
            }
        }
        BookmarkNode node = SiteManager.getInstance().findSite(site.getUniqueId());
        if (node != null)
        {
            site.saveTo(node, true);
            SiteManager.getInstance().save(false);
        }
    }

    /* menus */

    /**
     * Selects the row under the pointer when it is not selected, as a pop-up is about to show.
     */
    public void beforePopup()
    {
        activate();
        fileTable.requestFocus();
    }

    /**
     * Rebuilds the pop-up menu of actions for the selection.
     */
    public void updateMenus()
    {
        rightPopup.removeAll();
        SiteFile file = getSelectedFile();
        boolean selected = getSelectedFiles().length > 0;
        rightPopup.add(new BookmarkPanel$6(this)).setEnabled(selected && isTransferable());
        rightPopup.add(new BookmarkPanel$24(this)).setEnabled(selected && isTransferable());
        JMenu queueTo = new JMenu(StringUtil.tran("Queue to"));
        BookmarkPanel other = otherPanel();
        if (other != null && other.currentFile != null)
        {
            for (SiteFile dir = other.currentFile; dir != null; dir = dir.getParent())
            {
                queueTo.add(new BookmarkPanel$32(this, dir));
            }
        }
        queueTo.setEnabled(selected && queueTo.getItemCount() > 0);
        rightPopup.add(queueTo);
        rightPopup.add(new BookmarkPanel$25(this, false)).setEnabled(selected && isTransferable());
        rightPopup.addSeparator();
        if (file != null && !file.isDirectory())
        {
            rightPopup.add(new BookmarkPanel$23(this));
            rightPopup.add(new BookmarkPanel$37(this));
            rightPopup.add(new BookmarkPanel$41(this, file));
            prepareOpenMenu();
            JMenu openWith = new JMenu(StringUtil.tran("Open with"));
            while (openMenu.getComponentCount() > 0)
            {
                openWith.add(openMenu.getComponent(0));
            }
            rightPopup.add(openWith);
        }
        if (local && file != null && !file.isDirectory())
        {
            rightPopup.add(new BookmarkPanel$54(this));
        }
        rightPopup.addSeparator();
        rightPopup.add(new BookmarkPanel$13(this, false)).setEnabled(selected && canDelete());
        rightPopup.add(new BookmarkPanel$63(this)).setEnabled(file != null && isWritable());
        rightPopup.add(new BookmarkPanel$10(this, true)).setEnabled(selected);
        rightPopup.add(new FileBrowserFrame$4(this)).setEnabled(selected && remote);
        JMenu create = new JMenu(StringUtil.tran("New"));
        create.add(new BookmarkPanel$14(this, StringUtil.tran("Folder"), null));
        create.add(new BookmarkPanel$14(this, StringUtil.tran("File"), ""));
        rightPopup.add(create);
        rightPopup.addSeparator();
        rightPopup.add(new BookmarkPanel$66(this)).setEnabled(selected);
        rightPopup.add(new BookmarkPanel$17(this)).setEnabled(selected && remote);
        if (remote && getProfile() instanceof SiteProfile && ((SiteProfile) getProfile()).isS3())
        {
            rightPopup.add(new BookmarkPanel$9(this)).setEnabled(selected);
            rightPopup.add(new BookmarkPanel$33(this)).setEnabled(selected);
            rightPopup.add(new BookmarkPanel$20(this));
        }
        rightPopup.add(new BookmarkPanel$27(this)).setEnabled(file != null && remote);
        // Add To Archive takes every selected file, the archive actions the one archive selected.
        SiteFile first = selected ? getSelectedFiles()[0] : null;
        if (local && first != null)
        {
            LocalFileNode node = first instanceof LocalFileNode ? (LocalFileNode) first : LocalFileNode.fromPath(first.getPath());
            rightPopup.addSeparator();
            if (file != null && LocalFileNode.isArchive(node.getName2()))
            {
                rightPopup.add(new BookmarkPanel$57(this, node));
                rightPopup.add(new BookmarkPanel$60(this, node));
                rightPopup.add(new BookmarkPanel$53(this, node));
            }
            rightPopup.add(new BookmarkPanel$55(this, node));
        }
        if (remote)
        {
            rightPopup.addSeparator();
            rightPopup.add(new BookmarkPanel$35(this));
            rightPopup.add(new BookmarkPanel$47(this));
            rightPopup.add(new BookmarkPanel$58(this));
        }
        rightPopup.addSeparator();
        rightPopup.add(new BookmarkPanel$11(this));
        rightPopup.add(new BookmarkPanel$48(this, file == null ? "" : file.getName2(), true));
        rightPopup.add(new BookmarkPanel$22(this)).setEnabled(remote && isConnected());
        rightPopup.add(new BookmarkPanel$19(this));
        if (local)
        {
            rightPopup.add(new BookmarkPanel$34(this, file != null ? file : currentFile));
            rightPopup.add(new BookmarkPanel$8(this));
        }
        rightPopup.addSeparator();
        rightPopup.add(new BookmarkPanel$15(this));
        if (remote && !isConnected() && currentFile instanceof FtpFile)
        {
            rightPopup.add(new BookmarkPanel$3(this, (FtpFile) currentFile));
        }
        rightPopup.add(new BookmarkPanel$51(this));
        rightPopup.add(new BookmarkPanel$39(this));
        rightPopup.add(new FileBrowserFrame$8(this));
    }

    /**
     * The programs associated with the selected file's extension, and choosing another.
     */
    public void prepareOpenMenu()
    {
        openMenu.removeAll();
        SiteFile file = getSelectedFile();
        if (file == null)
        {
            return;
        }
        String name = file.getName2();
        Vector actions = FileAssociations.getInstance().getOrCreateAssociations(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        for (int i = 0; i < actions.size(); i++)
        {
            openMenu.add(new BookmarkPanel$40(this, (FileAction) actions.get(i), file));
        }
        openMenu.addSeparator();
        openMenu.add(new BookmarkPanel$5(this));
    }

    /* transfers */

    public boolean isTransferable()
    {
        BookmarkPanel other = otherPanel();
        return other != null && other.currentFile != null && other.currentFile.canWrite() | other.remote;
    }

    private void transferTo(SiteFile target, int mode)
    {
        BookmarkPanel other = otherPanel();
        SiteFile[] files = getSelectedFiles();
        if (files.length > 0 && target != null)
        {
            AppSettings.getInstance().menuBar.transferEntries(files, this, target, other, mode);
        }
    }

    public void transfer()
    {
        BookmarkPanel other = otherPanel();
        transferTo(other == null ? null : other.currentFile, 0);
    }

    public void queueSelected()
    {
        BookmarkPanel other = otherPanel();
        transferTo(other == null ? null : other.currentFile, 1);
    }

    public void queueFile(SiteFile target)
    {
        transferTo(target, 1);
    }

    public void moveTo(boolean queued)
    {
        BookmarkPanel other = otherPanel();
        transferTo(other == null ? null : other.currentFile, queued ? 3 : 2);
    }

    /**
     * Asks for a command and runs it in the folder shown: a raw command on the site, or a program
     * on the local computer.
     */
    public void sendCommand()
    {
        String command = JOptionPane.showInputDialog(this, StringUtil.tran("Command"),
                StringUtil.tran("Send command"), JOptionPane.QUESTION_MESSAGE);
        if (command != null && command.trim().length() > 0 && currentFile != null)
        {
            runCommand(command.trim());
        }
    }

    protected abstract void runCommand(String command);

    /* file operations */

    public boolean canDelete()
    {
        return currentFile != null && currentFile.canWrite();
    }

    public boolean isWritable()
    {
        return currentFile != null && currentFile.canWrite();
    }

    public void deleteSelected(boolean queued)
    {
        SiteFile[] files = getSelectedFiles();
        if (files.length == 0 || JOptionPane.showConfirmDialog(this,
                StringUtil.tran("Do you want to delete") + " " + files.length + " " + StringUtil.tran("file(s)/folder(s)") + "?",
                StringUtil.tran("Delete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
            return;
        }
        deleteFiles(files);
    }

    /**
     * Starts editing the selected file's name in the table.
     */
    public void renameSelected()
    {
        int row = fileTable.getSelectedRow();
        if (row >= 0 && fileTable.getValueAt(row, 0) != null)
        {
            nameEditor.editable = true;
            fileTable.editCellAt(row, 0);
            nameEditor.editable = false;
        }
    }

    /**
     * Shows the selected files' size, date and permissions; with change, the permissions can be set.
     */
    public void showProperties(boolean change)
    {
        SiteFile file = getSelectedFile();
        if (file == null)
        {
            return;
        }
        if (change && remote)
        {
            changePermissions();
            return;
        }
        JOptionPane.showMessageDialog(this, file.getPath() + "\n" + StringUtil.tran("Size") + ": "
                + Utils.formatSize(file.fetchLength()) + "\n" + StringUtil.tran("Modified") + ": "
                + GlobalOptions.getInstance().getDateTimeFormat().format(file.getLastModified() == null ? new Date(0) : file.getLastModified())
                + "\n" + StringUtil.tran("Attributes") + ": " + file.getUnixPermissions(), StringUtil.tran("Properties"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks for the permission mode of the selected files, as octal digits, and sets it.
     */
    public void changePermissions()
    {
        SiteFile file = getSelectedFile();
        String current = file == null ? "644" : currentPermissions(file);
        String mode = JOptionPane.showInputDialog(this, StringUtil.tran("Change the files permission"), current);
        if (mode != null && mode.trim().matches("[0-7]{3,4}"))
        {
            applyPermissions(getSelectedFiles(), mode.trim());
        }
    }

    /**
     * The permission mode of the file, as octal digits, as it was listed.
     */
    protected String currentPermissions(SiteFile file)
    {
        return Integer.toOctalString(SiteFile.parsePermissions(file.getUnixPermissions()));
    }

    protected abstract void applyPermissions(SiteFile[] files, String mode);

    /**
     * Creates a folder, or a file when a template path is given (empty for an empty file), under the
     * name the user gives.
     */
    public void createEntry(SiteFile dir, String label, String templatePath)
    {
        String name = JOptionPane.showInputDialog(this, StringUtil.tran("Name"), StringUtil.tran("New") + " " + label,
                JOptionPane.QUESTION_MESSAGE);
        if (dir == null || name == null || name.trim().length() == 0)
        {
            return;
        }
        SiteFile entry = SiteFile.resolveChild(dir, name.trim());
        createEntry(entry, templatePath == null);
    }

    protected abstract void createEntry(SiteFile entry, boolean folder);

    public abstract void sortByColumn(int column, boolean ascending);

    /**
     * A file that a registered viewer shows opens in the last such viewer, a remote one once it is
     * downloaded for viewing; any other file opens with its program.
     */
    public void viewFile(SiteFile file)
    {
        List viewers = QueueRegistry.getInstance().list;
        for (int i = viewers.size() - 1; i >= 0; i--)
        {
            OptionSpec spec = (OptionSpec) viewers.get(i);
            if (spec.target.canHandle(file))
            {
                if (!remote)
                {
                    // the viewer browses the listed files that it takes
                    List files = new Vector();
                    for (int row = 0; row < fileTable.getRowCount(); row++)
                    {
                        SiteFile listed = (SiteFile) fileTable.getValueAt(row, 0);
                        if (listed != null && spec.target.canHandle(listed))
                        {
                            files.add(listed);
                        }
                    }
                    new QueueRunner(spec, file, files).run();
                    return;
                }
                TransferTask task = new TransferTask();
                task.source = file;
                task.target = SiteFile.resolveChild(SiteFile.parse(GlobalOptions.getInstance().defaultDownloadPath), file.getName2());
                task.transferType = 3;
                AppSettings.getInstance().menuBar.queueModel.appendItems(new TransferTask[] { task });
                return;
            }
        }
        openFile(file);
    }

    public void editFile(SiteFile file)
    {
        FileAction editor = new FileAction(null, GlobalOptions.getInstance().f4Editor,
                GlobalOptions.getInstance().f4EditorParameter, 0);
        openWithProgram(editor, file);
    }

    /**
     * A local file opens with its program; a remote one is downloaded first and opened then.
     */
    public void openFile(SiteFile file)
    {
        Vector actions = FileAssociations.getInstance().getOrCreateAssociations(
                file.getName2().substring(file.getName2().lastIndexOf('.') + 1).toLowerCase());
        openWithProgram((FileAction) actions.get(0), file);
    }

    public void open(SiteFile file)
    {
        openFile(file);
    }

    public abstract void openWithProgram(FileAction action, SiteFile file);

    public void chooseProgram()
    {
        SiteFile file = getSelectedFile();
        if (file == null)
        {
            return;
        }
        String name = file.getName2();
        ProgramChooserDialog chooser = new ProgramChooserDialog(AppSettings.getInstance().mainFrame,
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        chooser.setVisible(true);
        if (chooser.selectedProgram != null)
        {
            openWithProgram(chooser.selectedProgram, file);
        }
    }

    public void execute()
    {
        SiteFile file = getSelectedFile();
        if (file != null)
        {
            new FileAction(null, null, null, 1).perform(file);
        }
    }

    public void revealFile(SiteFile file)
    {
        if (file != null)
        {
            DesktopLauncher.openTarget(file);
        }
    }

    public void openShell()
    {
        Utils.runCommandWithArgs(GlobalOptions.getInstance().shellCommand, GlobalOptions.getInstance().shellParameters,
                currentFile == null ? null : currentFile.getLocalFile(), null);
    }

    /* URLs and search */

    /**
     * Copies the URL of the selected file: 1 its URL, 2 its torrent URL, 3 a signed URL, 4 its web
     * URL.
     */
    public void copyToClipboard(int kind)
    {
        SiteFile file = getSelectedFile();
        if (file == null)
        {
            file = currentFile;
        }
        if (file == null)
        {
            return;
        }
        String url = urlOf(file, kind);
        if (url != null)
        {
            new ClipboardHelper().copyToClipboard(url);
        }
    }

    protected String urlOf(SiteFile file, int kind)
    {
        return file.toUri(false, true);
    }

    public void previewInWebBrowser()
    {
        SiteFile file = getSelectedFile();
        if (file != null)
        {
            Utils.openUrl(urlOf(file, 4));
        }
    }

    /**
     * Finds files below the folder shown.
     */
    public void search()
    {
        if (currentFile != null)
        {
            new FindFilesDialog(this).setVisible(true);
        }
    }

    /**
     * Searches the web for the text; an indirect search lets the user edit it first.
     */
    public void searchWeb(String text, boolean direct)
    {
        if (!direct)
        {
            text = JOptionPane.showInputDialog(this, StringUtil.tran("Search"), text);
        }
        if (text != null && text.trim().length() > 0)
        {
            Utils.searchGoogle(text.trim());
        }
    }

    private static boolean synchronizedBrowsing = false;

    /**
     * While on, entering a folder on one side enters the folder of the same name on the other.
     */
    public void toggleSynchronizedBrowsing()
    {
        synchronizedBrowsing = !synchronizedBrowsing;
    }

    protected void followOnOtherSide(SiteFile oldFolder, SiteFile newFolder)
    {
        BookmarkPanel other = otherPanel();
        if (!synchronizedBrowsing || other == null || other.currentFile == null || oldFolder == null || newFolder == null)
        {
            return;
        }
        if (newFolder.equals(oldFolder.getParent()) && other.currentFile.getParent() != null)
        {
            other.changeDirectory(other.currentFile.getParent().getPath());
        }
        else if (oldFolder.equals(newFolder.getParent()))
        {
            other.changeDirectory(SiteFile.resolveChild(other.currentFile, newFolder.getName2()).getPath());
        }
    }

    public void manageDistributions()
    {
        if (currentFile instanceof FtpFile)
        {
            new DistributionListDialog(AppSettings.getInstance().mainFrame, (FtpFile) currentFile, this).setVisible(true);
        }
    }

    public abstract void showRawDirectory();

    /* connection: the site manager, a new tab */

    /**
     * Connects the site in the remote panel that may take it.
     */
    public void connectTo(SiteProfile site, boolean reconnect)
    {
        RemotePanel panel = AppSettings.getEditableSite();
        if (panel != null)
        {
            panel.activate();
            panel.connectTo(site, reconnect);
        }
    }

    public void connectPopup()
    {
        activate();
        new SiteManagerDialog(AppSettings.getInstance().mainFrame).setVisible(true);
    }

    /**
     * With On New Tab: Duplicate Content of this side's pane, the new tab opens on the panel's site
     * and folder.
     */
    public void newTab()
    {
        activate();
        if ((remote ? GlobalOptions.getInstance().duplicateRemote : GlobalOptions.getInstance().duplicateLocal) && currentFile != null)
        {
            AppSettings.getInstance().browser.open(remote, false, siteId(), currentFile.getPath());
        }
        else
        {
            AppSettings.getInstance().browser.open(remote, false, null, null);
        }
    }

    public abstract void disconnect();

    /* archives */

    public void addToArchive(LocalFileNode archive)
    {
        BookmarkPanel other = otherPanel();
        if (other != null)
        {
            other.transferTo(archive, 0);
        }
    }

    /**
     * Asks for the name of a new zip archive in the folder shown and adds the selected files to it.
     */
    public void showArchiveDialog(LocalFileNode first)
    {
        SaveDialog dialog = new SaveDialog(AppSettings.getInstance().mainFrame, true, StringUtil.tran("Add To Archive"),
                StringUtil.tran("Archive"), new Object[0], first.getName2() + ".zip", true);
        dialog.directory = currentFile == null ? null : currentFile.getLocalFile();
        Utils.centerDialog(dialog);
        dialog.setVisible(true);
        if (dialog.result == 0 && dialog.text.trim().length() > 0 && currentFile != null)
        {
            LocalFileNode archive = LocalFileNode.resolveChild(LocalFileNode.fromPath(currentFile.getPath()), dialog.text.trim(), true);
            transferTo(archive, 0);
        }
    }

    public void extractArchive(LocalFileNode archive, SiteFile dest)
    {
        SiteFile[] entries = archive.listFiles();
        if (dest != null && entries.length > 0)
        {
            AppSettings.getInstance().menuBar.transferEntries(entries, this, dest, this, 0);
        }
    }

    /**
     * A text field for the filter, whose text is read trimmed.
     */
    public static class SearchField extends JTextField
    {
        public String getSearchText()
        {
            return getText().trim();
        }
    }

    /**
     * Draws a file table cell: the name with its icon, the size, the type, the date or the
     * attributes, as the column's place in the panel's column order says.
     */
    public static class FileRenderer extends DefaultTableCellRenderer
    {
        private final BookmarkPanel panel;

        FileRenderer(BookmarkPanel panel)
        {
            this.panel = panel;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
                int row, int column)
        {
            // the table's colour, which links and archives change below
            setForeground(null);
            super.getTableCellRendererComponent(table, null, selected, false, row, column);
            setIcon(null);
            setHorizontalAlignment(LEADING);
            int[] order = panel.remote ? AppSettings.rightColumnOrder : AppSettings.leftColumnOrder;
            int kind = order[table.convertColumnIndexToModel(column)];
            if (!(value instanceof SiteFile))
            {
                if (kind == 0)
                {
                    setText("..");
                    setIcon(AppSettings.upFolderIcon);
                }
                return this;
            }
            SiteFile file = (SiteFile) value;
            if (!selected && (file.isLink() || LocalFileNode.isArchive(file.getPath())))
            {
                setForeground(GlobalOptions.getInstance().getLinkAndArchiveColor());
            }
            switch (kind)
            {
            case 0:
                setText(file.getName2());
                setIcon(AppSettings.getInstance().getFileChooserView().getNodeIcon(file));
                break;
            case 1:
                setHorizontalAlignment(TRAILING);
                setText(file.isDirectory() ? "" : Utils.formatSize(file.fetchLength()));
                break;
            case 2:
                setText(AppSettings.getInstance().getFileChooserView().getTypeDescription(file));
                break;
            case 3:
                setText(file.getLastModified() == null ? "" : GlobalOptions.getInstance().getDateTimeFormat().format(file.getLastModified()));
                break;
            default:
                setText(file.getUnixPermissions());
            }
            return this;
        }
    }
}

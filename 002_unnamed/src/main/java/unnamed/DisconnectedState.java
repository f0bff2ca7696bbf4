/*
 * Lists local folders in a FileListModel that is registered for this panel's "directoryChanged"
 * property change, which changeDirectory fires after updating currentFile, the path bar, the
 * history and the roots combo. The constructor builds that model, the table model and a roots
 * combo in the path bar whose rows are indented by their depth in SiteComboBoxModel. Sorting,
 * filtering, deleting, reloading and raw listing go to the listing model. Creating entries and
 * writing modes work on the files directly and then refresh the listing.
 */
package unnamed;

import java.util.Comparator;
import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.TableModelListener;

import resources.bundle.StringUtil;

/**
 * The file panel of the local computer: the roots of its file systems in a combo, the folder
 * shown listed by the local listing model, archives entered like folders, files opened with their
 * programs. It holds no connection.
 */
public class DisconnectedState extends BookmarkPanel
{
    public FileListModel fileSystem;
    /**
     * The roots of the file systems, and the user's home folder.
     */
    public SiteFile[] items;
    /**
     * The folder shown when the panel opens.
     */
    public SiteFile initialItem;
    private SiteComboBoxModel rootsModel;

    public DisconnectedState(boolean leftSide, SiteFile start)
    {
        super(leftSide);
        local = true;
        Vector roots = new Vector();
        File[] fileRoots = File.listRoots();
        for (int i = 0; i < fileRoots.length; i++)
        {
            roots.add(SiteFile.fromFile(fileRoots[i]));
        }
        // The home folder is appended after every root, so it is always the last element of items,
        // even when it also lies under one of the roots.
        roots.add(SiteFile.parse(FileUtils.getHomeDirectory()));
        items = (SiteFile[]) roots.toArray(new SiteFile[roots.size()]);
        // A null start falls back to a separately parsed home folder.
        initialItem = start != null ? start : SiteFile.parse(FileUtils.getHomeDirectory());
        currentFile = initialItem;
        fileSystem = new FileListModel(this, new EntryComparator(0, true));
        // Registered before any folder change, so the model hears every later changeDirectory.
        addPropertyChangeListener("directoryChanged", fileSystem);
        setTableModel(new FileNameTableModel(this));
        rootsModel = new SiteComboBoxModel(this);
        JComboBox roots2 = new JComboBox(rootsModel);
        roots2.setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                super.getListCellRendererComponent(list, value, index, selected, focus);
                if (value instanceof SiteFile)
                {
                    SiteFile file = (SiteFile) value;
                    // A root can have an empty name, in which case its full path is shown instead.
                    String name = file.getName2().length() == 0 ? file.getPath() : file.getName2();
                    // A negative index is the closed combo's own display and gets no indent; list
                    // rows get four spaces per depth level, so depth 2 gives eight spaces before
                    // the name.
                    setText(index < 0 ? name : "    ".repeat(rootsModel.getDepth(index)) + name);
                    setIcon(AppSettings.directoryIcon);
                }
                return this;
            }
        });
        pathBar.add(roots2, BorderLayout.WEST);
        showPath();
    }

    public TableModelListener getTableModelListener()
    {
        // Every table model event rewrites the status label with the current folder and file
        // counts.
        return e -> BookmarkPanel.getStatusLabel(this).setText(getStatusText());
    }

    public ServerProfile getProfile()
    {
        return SystemInfo.getInstance();
    }

    public boolean isConnected()
    {
        return false;
    }

    /**
     * The local computer needs no connection, so there is none to close.
     */
    public void disconnect()
    {
    }

    /**
     * The roots combo's choice: the folder is shown when it is not already.
     */
    public void selectItem(SiteFile folder)
    {
        if (folder != null && !folder.equals(currentFile))
        {
            changeDirectory(folder);
        }
    }

    /**
     * Shows the folder, or the archive as a folder, and lists it.
     */
    public void changeDirectory(SiteFile folder)
    {
        // The previous folder is kept for followOnOtherSide and as the old value of the event.
        // currentFile is set before showPath so that the path bar shows the new folder.
        SiteFile old = currentFile;
        currentFile = folder;
        showPath();
        addHistory(folder);
        rootsModel.addItem(folder);
        followOnOtherSide(old, folder);
        firePropertyChange("directoryChanged", old, folder);
    }

    public void changeDirectory(String path)
    {
        // Archives and the folders inside them are entered through TrueZIP.
        SiteFile folder = LocalFileNode.isArchive(path) || new NativeFile(path, LocalFileNode.ARCHIVES).isEntry()
                ? LocalFileNode.fromPath(path) : SiteFile.parse(path);
        // A null result or a plain file is ignored without a message; reference-only entries pass
        // even when they are not directories.
        if (folder != null && (folder.isDirectory() || folder.referenceOnly))
        {
            changeDirectory(folder);
        }
    }

    public Comparator getComparator()
    {
        return fileSystem.comparator;
    }

    public void setListing(SiteFile[] files, FtpFile folder, boolean update, boolean keep)
    {
        // Only files is used; folder, update and keep have no effect here.
        FileListModel.setFiles(fileSystem, files);
    }

    public void refresh()
    {
        fileSystem.reload();
    }

    public void sortByColumn(int column, boolean ascending)
    {
        // The table column is mapped through leftColumnOrder to the comparator's key, and the
        // comparator is replaced before the model re-sorts.
        fileSystem.comparator = new EntryComparator(AppSettings.leftColumnOrder[column], ascending);
        fileSystem.resort();
    }

    public void applyFilter(String text)
    {
        // The text argument is not read; the model restarts its own search.
        fileSystem.restartSearch();
    }

    protected String getStatusText()
    {
        return fileSystem.getFolderCount() + " " + StringUtil.tran("Folders") + ", " + fileSystem.getFileCount() + " "
                + StringUtil.tran("Files");
    }

    protected void deleteFiles(SiteFile[] files)
    {
        // The files argument is ignored; the model deletes its own selection.
        fileSystem.deleteSelected();
    }

    protected void applyPermissions(SiteFile[] files, String mode)
    {
        try
        {
            // A cancel ends the loop, leaving the remaining files untouched, but the listing is
            // still refreshed.
            for (int i = 0; i < files.length; i++)
            {
                files[i].writeString(mode, false);
            }
        }
        catch (UserCanceledException e)
        {
            log.info(e.getMessage());
        }
        refresh();
    }

    protected void createEntry(SiteFile entry, boolean folder)
    {
        try
        {
            // A false result, for example when the entry already exists, is reported as a failure;
            // the listing is refreshed either way.
            if (!(folder ? entry.mkdirs() : entry.createNewFile()))
            {
                AppSettings.getInstance().createStatusView(this).showError(StringUtil.tran("Failed to create") + " " + entry.getPath());
            }
        }
        catch (IOException e)
        {
            AppSettings.getInstance().createStatusView(this).showError(e.getMessage());
        }
        refresh();
    }

    protected void runCommand(String command)
    {
        // The command runs against the local file of the folder currently shown.
        Utils.runCommand(command, currentFile.getLocalFile(), null);
    }

    public void showRawDirectory()
    {
        fileSystem.showRawListing();
    }

    public void openWithProgram(FileAction action, SiteFile file)
    {
        action.perform(file);
    }
}

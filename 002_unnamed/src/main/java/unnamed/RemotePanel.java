package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Comparator;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import resources.bundle.StringUtil;

/**
 * The file panel of a remote site: it connects to a site profile through the listing model, lists
 * the folder shown, and takes the connection state that the sessions report. The first row of its
 * table leads to the parent folder.
 */
public class RemotePanel extends BookmarkPanel
{
    public RemoteFileModel fileModel;
    public boolean readOnly = false;
    /**
     * The row to select once the listing has been reloaded.
     */
    public Object pendingRow = null;
    /**
     * The S3 bucket whose location is being set.
     */
    public FtpFile selectedBucket = null;
    /**
     * The file last selected in the table.
     */
    public SiteFile selectedFile = null;
    /**
     * The saved sites to connect from, shown in place of the files while no site is connected.
     */
    public BookmarkPanel2 bookmarks;
    private boolean connected = false;
    private SiteProfile site = null;
    private ParentDirTableModel tableModel;

    public RemotePanel(boolean leftSide)
    {
        super(leftSide);
        remote = true;
        fileModel = new RemoteFileModel(this, new EntryComparator(0, true));
        addPropertyChangeListener("directoryChanged", fileModel);
        tableModel = new ParentDirTableModel(this);
        setTableModel(tableModel);
        fileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int row = fileTable.getSelectedRow();
                selectedFile = row < 0 ? null : (SiteFile) fileTable.getValueAt(row, 0);
            }
        });
        bookmarks = new BookmarkPanel2(this);
        setConnectionState(false);
    }

    public TableModelListener getTableModelListener()
    {
        return e -> refreshView();
    }

    public ServerProfile getProfile()
    {
        return site;
    }

    /* the connection */

    /**
     * Connects to the site: a new connection opens at the site's start folder; a reconnection
     * returns to the folder shown when it is on the same site.
     */
    public void connectTo(SiteProfile site, boolean reconnect)
    {
        FtpFile folder;
        if (reconnect && currentFile instanceof FtpFile && site.equals(currentFile.getSite()))
        {
            folder = (FtpFile) currentFile;
        }
        else
        {
            folder = FtpFile.fromSitePath(site, site.path2 == null || site.path2.trim().length() == 0 ? site.getSeparator() : site.path2);
            folder.setType((short) 2);
        }
        this.site = site;
        AppSettings.getInstance().siteTable.put(site.getUniqueId(), site);
        BookmarkStore.getInstance().addRecentSite(site.getUniqueId());
        AppSettings.getInstance().browser.updateBookmarks(null);
        fileModel.connect(folder, !reconnect);
        setInfo(site);
    }

    public void disconnect()
    {
        fileModel.disconnectPane(this, (FtpFile) currentFile);
        setConnectionState(false);
    }

    public boolean isConnected()
    {
        return connected;
    }

    public boolean wasConnected()
    {
        return connected;
    }

    public boolean isConnecting()
    {
        return fileModel.connectThread != null;
    }

    /**
     * A transfer is bundled with the panel, so it keeps its site.
     */
    public boolean isLocked()
    {
        return sessionHolder != null;
    }

    /**
     * Connected, and neither connecting nor busy with another command.
     */
    public boolean isReady()
    {
        return connected && !isConnecting() && !fileModel.hasSession();
    }

    public void setConnectionState(boolean connected)
    {
        this.connected = connected;
        if (!connected)
        {
            pendingSelection.clear();
        }
        searchField.setEnabled(connected);
        Component shown = connected ? scrollPane : bookmarks;
        if (shown.getParent() != this)
        {
            remove(connected ? bookmarks : scrollPane);
            add(shown, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
        refreshView();
    }

    public void reset()
    {
        super.reset();
        if (connected)
        {
            disconnect();
        }
    }

    public boolean isClosed()
    {
        return super.isClosed() || (!connected && !isConnecting());
    }

    /* the folder shown */

    /**
     * Shows the folder and lists it.
     */
    public void setCurrentFile(SiteFile folder)
    {
        SiteFile old = currentFile;
        currentFile = folder;
        showPath();
        if (folder != null)
        {
            addHistory(folder);
            followOnOtherSide(old, folder);
        }
        firePropertyChange("directoryChanged", old, folder);
    }

    /**
     * Shows the folder; with load it is listed too, else the listing the caller brings is shown.
     */
    public void navigateTo(FtpFile folder, boolean load)
    {
        if (load)
        {
            setCurrentFile(folder);
            return;
        }
        currentFile = folder;
        showPath();
    }

    public void handlePropertyChange(PropertyChangeEvent event)
    {
        fileModel.propertyChange(event);
    }

    /**
     * Brings the status line and the title of the tab up to date.
     */
    public void refreshView()
    {
        BookmarkPanel.getStatusLabel(this).setText(getStatusText());
        AppSettings.getInstance().browser.refreshView();
        repaint();
    }

    public void changeDirectory(String path)
    {
        if (currentFile instanceof FtpFile && path.length() > 0)
        {
            FtpFile folder = FtpFile.resolve((FtpFile) currentFile, path);
            folder.setType((short) 2);
            fileModel.changeDirectory(folder);
        }
    }

    public Comparator getComparator()
    {
        return fileModel.sortComparator;
    }

    public void setListing(SiteFile[] files, FtpFile folder, boolean update, boolean keep)
    {
        fileModel.setFiles(files, folder, update, keep);
    }

    public void refresh()
    {
        fileModel.startLoading(true);
    }

    public void applyFilter(String text)
    {
        fileModel.startSearch();
    }

    public boolean matchesFilter(String name)
    {
        return accepts(name);
    }

    protected String getStatusText()
    {
        if (!connected)
        {
            return isConnecting() ? StringUtil.tran("Connecting") : StringUtil.tran("Disconnected");
        }
        return fileModel.getDirectoryCount() + " " + StringUtil.tran("Folders") + ", " + fileModel.getFileCount() + " "
                + StringUtil.tran("Files");
    }

    public void sortByColumn(int column, boolean ascending)
    {
        tableModel.sortByColumn(column, ascending);
    }

    /* the operations */

    public boolean canDelete()
    {
        return connected && !readOnly;
    }

    public boolean isWritable()
    {
        return connected && !readOnly;
    }

    protected void deleteFiles(SiteFile[] files)
    {
        fileModel.deleteSelected(false);
    }

    /**
     * The permissions that the server holds for the file (on S3, its access control list), else
     * those listed.
     */
    protected String currentPermissions(SiteFile file)
    {
        DavLock lock = null;
        FtpSession session = fileModel.openSession((FtpFile) file, this);
        if (session != null)
        {
            try
            {
                lock = session.getFileInfo((FtpFile) file);
            }
            finally
            {
                fileModel.releaseSession();
            }
        }
        if (lock == null)
        {
            return super.currentPermissions(file);
        }
        boolean[][] grid = { lock.ownerPermissions, lock.authenticatedPermissions, lock.allUsersPermissions };
        String mode = "";
        for (int i = 0; i < grid.length; i++)
        {
            mode += (grid[i][0] ? 4 : 0) + (grid[i][1] ? 2 : 0) + (grid[i][2] ? 1 : 0);
        }
        return mode;
    }

    protected void applyPermissions(SiteFile[] files, String mode)
    {
        fileModel.chmodSelected(mode, false);
    }

    /**
     * A folder is made on the site (at an S3 site's root, a bucket in the location asked for); a
     * file is uploaded from an empty one through the queue.
     */
    protected void createEntry(final SiteFile entry, boolean folder)
    {
        if (!folder)
        {
            try
            {
                File empty = File.createTempFile("new", ".tmp");
                empty.deleteOnExit();
                TransferTask task = new TransferTask();
                task.source = SiteFile.fromFile(empty);
                task.target = entry;
                AppSettings.getInstance().menuBar.queueModel.appendItems(new TransferTask[] { task });
            }
            catch (IOException e)
            {
                log.error(e.getMessage());
            }
            return;
        }
        fileModel.setS3BucketLocation(entry.getName2());
    }

    protected void runCommand(String command)
    {
        fileModel.sendRawCommand(command);
    }

    public void showRawDirectory()
    {
        fileModel.showRawListing();
    }

    /**
     * A remote file is downloaded into the download folder, and opened there once it has arrived.
     */
    public void openWithProgram(FileAction action, SiteFile file)
    {
        SiteFile target = SiteFile.resolveChild(SiteFile.parse(GlobalOptions.getInstance().defaultDownloadPath), file.getName2());
        RequestQueue.enqueue(file, target, action);
        TransferTask task = new TransferTask();
        task.source = file;
        task.target = target;
        task.transferType = 4;
        AppSettings.getInstance().menuBar.queueModel.appendItems(new TransferTask[] { task });
    }

    /**
     * 3 gives a signed URL, valid for the minutes asked for, and 2 a torrent URL of an S3 object; 4
     * its web URL over HTTP.
     */
    protected String urlOf(SiteFile file, int kind)
    {
        if (((SiteProfile) file.getSite()).isS3() && kind != 1)
        {
            if (kind == 3)
            {
                String minutes = JOptionPane.showInputDialog(this, StringUtil.tran("Minutes"), "60");
                return minutes == null ? null : S3FileClient.getSignedUrl((FtpFile) file,
                        System.currentTimeMillis() / 1000 + 60L * FileUtils.parseInt(minutes.trim(), 60));
            }
            String url = S3FileClient.getUrl((FtpFile) file);
            return url != null && kind == 2 ? url + "?torrent" : url;
        }
        if (kind == 4)
        {
            return "http://" + file.getSite().getHost() + file.getPath();
        }
        return file.toUri(false, true);
    }
}

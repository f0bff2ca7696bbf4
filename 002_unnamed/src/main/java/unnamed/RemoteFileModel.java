/*
 * List model behind a remote file pane, with directories listed first, followed by files. The
 * complete listing in fileArray is filtered by the pane into dirList and fileList. New listings
 * come from FileLoadingThread and are applied on the Swing event thread by FileListUpdateTask;
 * loadSequence makes sure only the newest load's result lands. The session field acts as a
 * single-holder lock: openSession returns null while another operation holds it, and each holder
 * must call releaseSession. Rename, transfer, delete, chmod, lock, unlock, listing, folder
 * creation, directory change and raw commands each run on their own thread, take the session, act,
 * release it, then reload or re-navigate the pane.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class RemoteFileModel
  extends AbstractListModel
  implements PropertyChangeListener
{
  public static Log log = LogFactory.getLog(RemoteFileModel.class);
  private RemotePanel pane = null;
  /**
   * Complete unfiltered listing last applied. It starts as an empty array, so getSize and
   * rebuildFileLists work before any load, and it is replaced only through setFileArray.
   */
  private SiteFile[] fileArray = new FtpFile[0];
  private FileLoadingThread loadThread = null;
  /**
   * Guards interrupting the previous loader, raising loadSequence and starting the next loader, so
   * two concurrent startLoading calls cannot both keep an older thread running.
   */
  private final Object loadLock = new Object();
  private SortFilesThread sortThread = null;
  private SearchFilesThread searchThread = null;
  /**
   * Filtered views rebuilt from fileArray; dirList takes list indices 0 to d-1 and fileList
   * follows it.
   */
  private Vector fileList = new Vector();
  private Vector dirList = new Vector();
  /**
   * Sum of fetchLength over the filtered non-directory entries, recomputed by rebuildFileLists.
   */
  public long totalSize = 0L;
  /**
   * Each counter rises when a new worker of its kind starts; loadSequence is also stamped on every
   * FileListUpdateTask so a stale result can recognise itself.
   */
  private int loadSequence = 0;
  private int sortSequence = 0;
  private int searchSequence = 0;
  /**
   * When null, FileListUpdateTask skips sorting and keeps the listing order.
   */
  public Comparator sortComparator = null;
  /**
   * Connect attempt in progress, if any; ConnectThread clears this only while it still refers to
   * itself.
   */
  public ConnectThread connectThread = null;
  /**
   * Non-null while some operation holds the connection; set only by openSession and cleared by
   * releaseSession or disconnectPane.
   */
  public FtpSession session = null;
  /**
   * Update tasks posted to the event thread; cancelTasks cancels and empties it, and every element
   * must be a FileListUpdateTask.
   */
  public Vector pendingTasks = new Vector(10);
  
  /**
   * Starts a first load at once; startLoading returns without effect if the pane has no current
   * file yet.
   */
  public RemoteFileModel(RemotePanel pane, Comparator paramComparator)
  {
    this.pane = pane;
    this.sortComparator = paramComparator;
    startLoading(false);
  }
  
  /**
   * Folder, view, filter, hiding and selection changes reload without the flag; other events are
   * ignored. Names are compared with ==, so a reload happens only when the event carries the same
   * string instance.
   */
  public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent)
  {
    String str;
    if (((str = paramPropertyChangeEvent.getPropertyName()) == "directoryChanged") || (str == "fileViewChanged") || (str == "fileFilterChanged") || (str == "FileHidingChanged") || (str == "fileSelectionChanged")) {
      startLoading(false);
    }
  }
  
  public final int getDirectoryCount()
  {
    return this.dirList.size();
  }
  
  /**
   * Interrupts any earlier search thread before starting one tagged with the next search sequence.
   */
  public final void startSearch()
  {
    if (this.searchThread != null) {
      this.searchThread.interrupt();
    }
    this.searchSequence += 1;
    this.searchThread = new SearchFilesThread(this, this.searchSequence);
    this.searchThread.start();
  }
  
  /**
   * Rebuilds both views from fileArray through the pane's name filter. Example: [dirA, f1 of 100
   * bytes, f2 of 50 bytes] with all names matching gives dirList [dirA], fileList [f1, f2] and
   * totalSize 150, so getElementAt(0) is dirA and getElementAt(2) is f2.
   */
  public final void rebuildFileLists()
  {
    this.fileList = new Vector();
    this.dirList = new Vector();
    this.totalSize = 0L;
    for (int i = 0; i < this.fileArray.length; i++) {
      // Null entries are logged and skipped; an entry with a null site is only logged and still
      // filtered.
      if (this.fileArray[i] == null)
      {
        log.error("getSearchFilesWithoutThread error: File in File cache is null");
      }
      else
      {
        if (this.fileArray[i].getSite() == null) {
          log.error("Site is null in getSearchFilesWithoutThread, file: " + this.fileArray[i].getName());
        }
        if (this.pane.matchesFilter(this.fileArray[i].getName())) {
          if (this.fileArray[i].isDirectory()) {
            this.dirList.add(this.fileArray[i]);
          } else {
            this.totalSize += this.fileArray[i].fetchLength();
            this.fileList.add(this.fileArray[i]);
          }
        }
      }
    }
    log.debug("Search time in doChangeContents thread: " + FileUtils.elapsedMillis());
  }
  
  public final long getFileCount()
  {
    return this.fileList.size();
  }
  
  /**
   * The flag is passed through as the first argument of the loader's listTree call. If the pane
   * has no current file, nothing is loaded.
   */
  public final void startLoading(boolean paramBoolean)
  {
    FtpFile localFtpFile;
    if ((localFtpFile = (FtpFile)this.pane.currentFile) == null) {
      return;
    }
    // The old loader is interrupted and the sequence raised, so any result it still queues fails
    // the sequence check in FileListUpdateTask.
    synchronized (this.loadLock)
    {
      if (this.loadThread != null) {
        this.loadThread.interrupt();
      }
      this.loadSequence += 1;
      this.loadThread = new FileLoadingThread(this, localFtpFile, this.loadSequence, paramBoolean);
      this.loadThread.start();
    }
  }
  
  /**
   * Signals a change over every row, 0 to getSize()-1; with an empty list the range is 0 to -1.
   */
  public final void notifyContentsChanged()
  {
    fireContentsChanged(this, 0, getSize() - 1);
  }
  
  /**
   * Row count is directories plus files; the null check covers a null array stored through
   * setFileArray.
   */
  public int getSize()
  {
    if (this.fileArray == null) {
      return 0;
    }
    return this.fileList.size() + this.dirList.size();
  }
  
  /**
   * Indices below the directory count map to dirList, and the rest map into fileList, e.g. with
   * two directories index 3 is fileList.get(1).
   */
  public Object getElementAt(int paramInt)
  {
    if (paramInt >= this.dirList.size()) {
      return this.fileList.get(paramInt - this.dirList.size());
    }
    return this.dirList.get(paramInt);
  }
  
  /**
   * Check and set happen under the model's monitor, so only one caller gets a session at a time;
   * every other caller gets null until releaseSession runs, and each caller must release what it
   * receives.
   */
  public final synchronized FtpSession openSession(FtpFile paramFtpFile, StateHandler paramStateHandler)
  {
    if (this.session != null)
    {
      log.warn("Cannot lock the session. Current session is still in use.");
      return null;
    }
    this.session = FtpSession.getSession(paramFtpFile, paramStateHandler);
    return this.session;
  }
  
  public final boolean hasSession()
  {
    if (this.session != null) {
      return true;
    }
    return false;
  }
  
  /**
   * Unlocks the held session, detaches its owner panel and frees the slot; called with nothing
   * held, it only logs.
   */
  public final synchronized void releaseSession()
  {
    if (this.session != null)
    {
      this.session.unlock();
      this.session.setOwnerPanel((StateHandler)null);
      this.session = null;
    }
    else
    {
      log.debug("Try to unlock a free null session");
    }
  }
  
  /**
   * Interrupts any earlier sort thread and starts a new one with the current comparator and the
   * next sort sequence.
   */
  public final void startSorting()
  {
    if (this.sortThread != null) {
      this.sortThread.interrupt();
    }
    this.sortSequence += 1;
    this.sortThread = new SortFilesThread(this, this.sortComparator, this.sortSequence);
    this.sortThread.start();
  }
  
  /**
   * When the pane is not connected, only a connect attempt can be in progress, so that attempt is
   * aborted and nothing else happens.
   */
  public final void disconnectPane(RemotePanel paramRemotePanel, FtpFile paramFtpFile)
  {
    FtpSession localFtpSession = null;
    if (!this.pane.isConnected())
    {
      abortConnect();
      return;
    }
    // The instanceof test also rejects null, which leads to the warning dialog.
    if ((paramRemotePanel != null) && ((paramRemotePanel instanceof RemotePanel)))
    {
      // Uses the session already held or takes the slot itself; either way this.session is set
      // when a session was obtained.
      if ((localFtpSession = this.session) == null) {
        localFtpSession = openSession(paramFtpFile, paramRemotePanel);
      }
      if (localFtpSession != null)
      {
        // Any connect attempt is aborted and the slot emptied directly before the session is
        // handed to closeInBackground.
        if (this.session != null)
        {
          abortConnect();
          this.session = null;
        }
        FtpSession.closeInBackground(localFtpSession, false);
      }
      else
      {
        log.error("Cannot get current session in the disconnect.");
      }
    }
    else
    {
      JOptionPane.showMessageDialog(this.pane, StringUtil.tran("The current pane is not a remote pane."), StringUtil.tran("Warning"), 2);
    }
  }
  
  /**
   * Aborts any earlier attempt and clears the pane's folder before starting a ConnectThread with
   * this pane as its handler; the flag becomes the thread's navigateToHome.
   */
  public final void connect(FtpFile paramFtpFile, boolean paramBoolean)
  {
    abortConnect();
    if (this.pane != null) {
      this.pane.setCurrentFile(null);
    }
    ConnectThread localConnectThread;
    (localConnectThread = new ConnectThread(this, paramFtpFile, this.pane, paramBoolean)).start();
    this.connectThread = localConnectThread;
  }
  
  public final void abortConnect()
  {
    if (this.connectThread != null) {
      this.connectThread.abort();
    }
  }
  
  /**
   * Renames sourceList[i] to targetList[i] on a background thread, stopping at the end of the
   * shorter list.
   */
  public final void renameFiles(List paramList1, List paramList2)
  {
    Thread local1;
    (local1 = new Thread()
    {
      public List sourceList;
      public List targetList;
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      {
        this.sourceList = paramList1;
        this.targetList = paramList2;
      }
      
      public final void run()
      {
        // An empty source list makes the thread do nothing.
        if (this.sourceList.size() > 0)
        {
          // Captured before any work so the pane can be brought back to this folder afterwards.
          FtpFile localFtpFile1 = (FtpFile)RemoteFileModel.getPane(this.owner).currentFile;
          FtpFile localFtpFile2 = (FtpFile)this.sourceList.get(0);
          ProgressDialog localProgressDialog;
          (localProgressDialog = new ProgressDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Move to"), StringUtil.tran("Move"))).setDetailsVisible(false, true);
          localProgressDialog.setVisible(true);
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
          FtpSession localFtpSession;
          if ((localFtpSession = this.owner.openSession(localFtpFile2, RemoteFileModel.getPane(this.owner))) == null)
          {
            String str = "Failed to get a session connection to rename " + localFtpFile2.getName();
            AppSettings.getInstance().createStatusView((StateHandler)null).showError(str);
            RemoteFileModel.log.warn(str);
            RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
            localProgressDialog.dispose();
            return;
          }
          try
          {
            // Each target's parent is evicted from EntryCache so the next listing of that folder
            // is fetched fresh.
            for (int j = 0; (j < this.sourceList.size()) && (j < this.targetList.size()); j++)
            {
              FtpFile localFtpFile3 = (FtpFile)this.sourceList.get(j);
              FtpFile localFtpFile4 = (FtpFile)this.targetList.get(j);
              EntryCache.getInstance().remove(localFtpFile4.getParent());
              boolean bool = true;
              localProgressDialog.handle(localFtpFile3);
              localFtpFile3.progressListener = localProgressDialog;
              localFtpFile3.session = localFtpSession;
              SiteFile localSiteFile;
              // Changes to the source's parent first when it has one; a failed change only adds an
              // error line, leaves bool true and moves on to the next pair.
              if (((localSiteFile = localFtpFile3.getParent()) == null) || (localFtpFile3.changeDirectory(localSiteFile.getPath()))) {
                bool = localFtpFile3.renameTo(localFtpFile4);
              } else {
                localProgressDialog.addMessage(StringUtil.tran("Error") + " " + localFtpFile3.getPath());
              }
              // A failed rename stops the remaining pairs.
              if (!bool) {
                break;
              }
            }
            // The dialog closes only when the loop ends normally; after a user cancel it is kept
            // and marked finished.
            localProgressDialog.dispose();
          }
          catch (UserCanceledException localUserCanceledException)
          {
            AppSettings.getInstance().createStatusView((StateHandler)null).showError(localUserCanceledException.getMessage());
            localProgressDialog.markFinished();
          }
          finally
          {
            this.owner.releaseSession();
            RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          }
          // The same folder is not a change that the pane would fire, so it is listed again.
          if (!localFtpFile1.equals(RemoteFileModel.getPane(this.owner).currentFile)) {
            RemoteFileModel.getPane(this.owner).setCurrentFile(localFtpFile1);
          } else {
            this.owner.startLoading(false);
          }
          RemoteFileModel.getPane(this.owner).refreshView();
        }
      }
    }).start();
  }
  
  /**
   * Walks the given entries on a background thread, attaching the held session and the callback to
   * each, and passes messages and matcher on to walkTree at depth 0.
   */
  public final void transferFiles(OperationCallback paramOperationCallback, SiteFile[] paramArrayOfSiteFile, MessageListModel paramMessageListModel, FileMatcher paramFileMatcher)
  {
    Thread local2;
    (local2 = new Thread()
    {
      public SiteFile[] files = null;
      public FileMatcher matcher = null;
      public MessageListModel messages = null;
      public OperationCallback callback = null;
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      {
        this.files = paramArrayOfSiteFile;
        this.matcher = paramFileMatcher;
        this.messages = paramMessageListModel;
        this.callback = paramOperationCallback;
      }
      
      public final void run()
      {
        FtpFile localFtpFile = (FtpFile)RemoteFileModel.getPane(this.owner).currentFile;
        FtpSession localFtpSession = null;
        try
        {
          // The session is opened on the first entry; an empty array makes files[0] throw inside
          // the try, the generic catch reports it, and finish still runs.
          localFtpSession = this.owner.openSession((FtpFile)this.files[0], RemoteFileModel.getPane(this.owner));
          if (localFtpSession == null)
          {
            RemoteFileModel.log.warn("Failed to get session in transfer");
            AppSettings.getInstance().createStatusView((StateHandler)null).showError("Failed to get a session connection");
            return;
          }
          for (int i = 0; i < this.files.length; i++)
          {
            FtpFile localFtpFile2;
            (localFtpFile2 = (FtpFile)this.files[i]).session = localFtpSession;
            localFtpFile2.progressListener = this.callback;
            // A directory is entered and listed with listTree(true, true), and each listed entry
            // is walked; a directory that cannot be entered is skipped without a message.
            if (localFtpFile2.isDirectory())
            {
              if (localFtpFile2.changeDirectory(localFtpFile2.getPath()))
              {
                SiteFile[] arrayOfSiteFile;
                // A null listing is reported through the session's listener when one exists, and
                // the walk continues with the next entry.
                if ((arrayOfSiteFile = localFtpFile2.listTree(true, true)) == null)
                {
                  if (localFtpSession.listener != null) {
                    localFtpSession.listener.showError("Failed to retrieve the content of directory " + localFtpFile2.getPath());
                  }
                }
                else
                {
                  for (int j = 0; j < arrayOfSiteFile.length; j++)
                  {
                    ((FtpFile)arrayOfSiteFile[j]).session = localFtpSession;
                    arrayOfSiteFile[j].progressListener = this.callback;
                    arrayOfSiteFile[j].walkTree(this.messages, 0, this.matcher);
                  }
                }
              }
            }
            else {
              localFtpFile2.walkTree(this.messages, 0, this.matcher);
            }
          }
        }
        catch (UserCanceledException localUserCanceledException)
        {
          RemoteFileModel.log.info(localUserCanceledException.getMessage());
          AppSettings.getInstance().createStatusView((StateHandler)null).showInfo(localUserCanceledException.getMessage());
        }
        catch (PatternSyntaxException localPatternSyntaxException)
        {
          RemoteFileModel.log.warn(localPatternSyntaxException.getMessage());
          AppSettings.getInstance().createStatusView((StateHandler)null).showError(localPatternSyntaxException.getMessage());
        }
        catch (Exception localException)
        {
          RemoteFileModel.log.info(localException.getMessage());
          AppSettings.getInstance().createStatusView((StateHandler)null).showInfo(localException.getMessage());
        }
        finally
        {
          // callback.finish runs whatever happened, so the caller always learns that the walk
          // has ended.
          if (localFtpSession != null) {
            this.owner.releaseSession();
          }
          this.callback.finish();
        }
        // Restores the folder captured at start; the early return for a missing session leaves
        // through finally and never reaches this line.
        RemoteFileModel.getPane(this.owner).setCurrentFile(localFtpFile);
      }
    }).start();
  }
  
  /**
   * Locks each selected file on a background thread with options taken from a
   * TransferOptionsDialog.
   */
  public final void runCommandOnSelected()
  {
    Runnable localRunnable = new Runnable()
    {
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      public final void run()
      {
        int[] arrayOfInt = RemoteFileModel.getPane(this.owner).fileTable.getSelectedRows();
        FtpFile localFtpFile = (FtpFile)RemoteFileModel.getPane(this.owner).currentFile;
        SiteProfile localSiteProfile;
        // Requires selected rows, a current folder and a site protocol code of 6 or 7, the same
        // codes under which the client is cast to WebDavClient below.
        if ((arrayOfInt.length > 0) && (localFtpFile != null) && (((localSiteProfile = (SiteProfile)localFtpFile.getSite()).protocol == 6) || (localSiteProfile.protocol == 7)))
        {
          TransferOptionsDialog localTransferOptionsDialog;
          (localTransferOptionsDialog = new TransferOptionsDialog(AppSettings.getInstance().mainFrame, localFtpFile)).setVisible(true);
          FtpSession localFtpSession;
          // confirmed is read after setVisible returns; a confirmed dialog with a busy session
          // does nothing.
          if ((localTransferOptionsDialog.confirmed) && ((localFtpSession = this.owner.openSession(localFtpFile, RemoteFileModel.getPane(this.owner))) != null))
          {
            RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
            // A timeout of zero or less becomes 120, e.g. 0 gives "-t120" and 30 gives "-t30".
            String str1 = "-t" + (localTransferOptionsDialog.timeoutSeconds > 0 ? localTransferOptionsDialog.timeoutSeconds : 120);
            String str2 = "-s" + localTransferOptionsDialog.sizeOption;
            String str3 = null;
            // The output option is sent only when non-empty; otherwise null is passed to lock.
            if ((localTransferOptionsDialog.outputOption != null) && (!localTransferOptionsDialog.outputOption.equals(""))) {
              str3 = "-o" + localTransferOptionsDialog.outputOption;
            }
            try
            {
              // Rows are read from column 0 of the file table; the first failure ends the loop,
              // and finally still releases the session.
              for (int i = 0; i < arrayOfInt.length; i++)
              {
                int j = arrayOfInt[i];
                FtpFile localFtpFile2 = (FtpFile)RemoteFileModel.getPane(this.owner).fileTable.getValueAt(j, 0);
                ((WebDavClient)localFtpSession.client).lock(localFtpFile2.getPath(), str1, str2, str3);
              }
            }
            catch (ServiceException localServiceException)
            {
              this.owner.showPaneError(localServiceException.getMessage());
            }
            catch (IOException localIOException)
            {
              // Both failures are shown in the pane's status view; the return still runs finally.
              this.owner.showPaneError(localIOException.getMessage());
              return;
            }
            finally
            {
              this.owner.releaseSession();
              RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
            }
          }
        }
      }
    };
    Thread local8;
    (local8 = new Thread(localRunnable)).start();
  }
  
  /**
   * Unlocks each selected file on a background thread, under the same selection and protocol
   * checks as runCommandOnSelected.
   */
  public final void editSelectedFiles()
  {
    Runnable localRunnable = new Runnable()
    {
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      public final void run()
      {
        int[] arrayOfInt = RemoteFileModel.getPane(this.owner).fileTable.getSelectedRows();
        FtpFile localFtpFile = (FtpFile)RemoteFileModel.getPane(this.owner).currentFile;
        SiteProfile localSiteProfile;
        FtpSession localFtpSession;
        if ((arrayOfInt.length > 0) && (localFtpFile != null) && (((localSiteProfile = (SiteProfile)localFtpFile.getSite()).protocol == 6) || (localSiteProfile.protocol == 7)) && ((localFtpSession = this.owner.openSession(localFtpFile, RemoteFileModel.getPane(this.owner))) != null))
        {
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
          int i = 0;
          try
          {
            for (; i < arrayOfInt.length; i++)
            {
              int j = arrayOfInt[i];
              FtpFile localFtpFile2 = (FtpFile)RemoteFileModel.getPane(this.owner).fileTable.getValueAt(j, 0);
              // The file's note string is passed with its path to unlock; the first failure ends
              // the loop.
              String str = localFtpFile2.note;
              ((WebDavClient)localFtpSession.client).unlock(localFtpFile2.getPath(), str);
            }
          }
          catch (ServiceException localServiceException)
          {
            this.owner.showPaneError(localServiceException.getMessage());
          }
          catch (IOException localIOException)
          {
            this.owner.showPaneError(localIOException.getMessage());
            return;
          }
          finally
          {
            this.owner.releaseSession();
            RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          }
        }
      }
    };
    Thread local10;
    (local10 = new Thread(localRunnable)).start();
  }
  
  /**
   * Runs lockDiscovery for one selected file on a background thread and reports failures in the
   * pane's status view.
   */
  public final void showSelectedInfo()
  {
    Runnable localRunnable = new Runnable()
    {
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      public final void run()
      {
        int i;
        FtpFile localFtpFile1;
        SiteProfile localSiteProfile;
        FtpSession localFtpSession;
        // Proceeds only when getSelectedRow is above zero, so no selection, which yields -1, does
        // nothing; the protocol and session checks match the other lock actions.
        if (((i = RemoteFileModel.getPane(this.owner).fileTable.getSelectedRow()) > 0) && ((localFtpFile1 = (FtpFile)RemoteFileModel.getPane(this.owner).fileTable.getValueAt(i, 0)) != null) && (((localSiteProfile = (SiteProfile)localFtpFile1.getSite()).protocol == 6) || (localSiteProfile.protocol == 7)) && ((localFtpSession = this.owner.openSession(localFtpFile1, RemoteFileModel.getPane(this.owner))) != null))
        {
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
          try
          {
            ((WebDavClient)localFtpSession.client).lockDiscovery(localFtpFile1.getPath());
          }
          catch (ServiceException localServiceException)
          {
            this.owner.showPaneError(localServiceException.getMessage());
          }
          catch (IOException localIOException)
          {
            this.owner.showPaneError(localIOException.getMessage());
            return;
          }
          finally
          {
            this.owner.releaseSession();
            RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          }
        }
      }
    };
    Thread local11;
    (local11 = new Thread(localRunnable)).start();
  }
  
  /**
   * Deletes the selected entries after confirmation, either by queuing delete tasks when the flag
   * is set or directly over the model's session on a background thread.
   */
  public final void deleteSelected(boolean paramBoolean)
  {
    Thread local15;
    (local15 = new Thread()
    {
      private boolean queued = false;
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      {
        this.queued = paramBoolean;
      }
      
      public final void run()
      {
        int[] arrayOfInt;
        if ((arrayOfInt = RemoteFileModel.getPane(this.owner).fileTable.getSelectedRows()).length == 0)
        {
          RemoteFileModel.log.debug("No file was selected to delete.");
          return;
        }
        // Rows are resolved through the table model and null values are dropped, so the list can
        // be shorter than the selection.
        List localList1 = new Vector(arrayOfInt.length);
        for (int i = 0; i < arrayOfInt.length; i++)
        {
          FtpFile localFtpFile;
          if ((localFtpFile = (FtpFile)RemoteFileModel.getPane(this.owner).fileTable.getModel().getValueAt(arrayOfInt[i], 0)) != null) {
            localList1.add(localFtpFile);
          }
        }
        // Preview of at most three names, e.g. five files show three names followed by a line with
        // "...".
        String str = "";
        for (int i = 0; (i < localList1.size()) && (i < 3); i++) {
          str = str + "\n   " + ((SiteFile)localList1.get(i)).getName();
        }
        if (localList1.size() > 3) {
          str = str + "\n   ...";
        }
        // Checked after building the preview; with nothing to delete no dialog appears.
        if (localList1.size() == 0) {
          return;
        }
        // One file is named in the question, several are counted with the preview appended; the
        // dialog offers yes and no with a warning icon.
        int k = JOptionPane.showConfirmDialog(null, StringUtil.tran("Do you really want to PERMANENTLY delete") + " " + (localList1.size() == 1 ? ((SiteFile)localList1.get(0)).getName() + "?" : new StringBuilder().append(StringUtil.tran("these")).append(" ").append(localList1.size()).append(" ").append(StringUtil.tran("file(s)/folder(s)")).append("?").append(str).toString()) + "\n" + StringUtil.tran("Deleted files CANNOT be recovered") + "!", StringUtil.tran("Confirm"), 0, 2);
        // 0 is JOptionPane's YES_OPTION; any other answer leaves everything untouched.
        if (k == 0)
        {
          // Queued mode creates one task per file with transferType 2 and this pane as localEntry,
          // hands them to the queue model and returns without taking the session.
          if (this.queued)
          {
            List localList2 = new Vector();
            for (int i = 0; i < localList1.size(); i++)
            {
              TransferTask localTransferTask;
              (localTransferTask = new TransferTask()).source = ((SiteFile)localList1.get(i));
              localTransferTask.localEntry = RemoteFileModel.getPane(this.owner);
              localTransferTask.transferType = 2;
              localList2.add(localTransferTask);
            }
            TransferTask[] arrayOfTransferTask = new TransferTask[localList2.size()];
            localList2.toArray(arrayOfTransferTask);
            AppSettings.getInstance().menuBar.queueModel.appendItems(arrayOfTransferTask);
            return;
          }
          ProgressDialog localProgressDialog;
          (localProgressDialog = new ProgressDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Delete"), StringUtil.tran("Deleting"))).setDetailsVisible(false, true);
          localProgressDialog.setVisible(true);
          FtpFile localFtpFile1 = (FtpFile)RemoteFileModel.getPane(this.owner).currentFile;
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
          // A null session is not fatal here: every file is then marked with an error in the
          // dialog and j drops to 0.
          FtpSession localFtpSession = this.owner.openSession((FtpFile)localList1.get(0), RemoteFileModel.getPane(this.owner));
          List localList2 = new Vector();
          try
          {
            // j starts at 1 and drops to 0 on any failure; it decides between closing the dialog
            // and keeping it marked finished.
            int j = 1;
            for (int m = 0; m < localList1.size(); m++)
            {
              SiteFile localSiteFile = (SiteFile)localList1.get(m);
              if (localFtpSession == null)
              {
                localProgressDialog.handle(localSiteFile);
                j = 0;
                localProgressDialog.addMessage(StringUtil.tran("Error") + " " + localSiteFile.getPath());
              }
              else
              {
                localProgressDialog.handle(localSiteFile);
                localSiteFile.progressListener = localProgressDialog;
                ((FtpFile)localSiteFile).session = localFtpSession;
                SiteFile localSiteFile2 = localSiteFile.getParent();
                boolean bool = false;
                // Changes to the parent directory when there is one, then deletes recursively
                // through deleteAll; a failed directory change also counts as a failed delete.
                if ((localSiteFile2 == null) || (((FtpFile)localSiteFile).changeDirectory(localSiteFile2.getPath()))) {
                  bool = localSiteFile.deleteAll();
                }
                // Failures are collected for a second attempt through the session's removePath.
                if (!bool) {
                  localList2.add(localSiteFile);
                }
              }
            }
            FtpFile localFtpFile2 = null;
            try
            {
              // The second pass first changes to the pane's folder through its relative path; any
              // ServiceException or IOException during it counts as failure.
              if (localList2.size() > 0)
              {
                localFtpFile1.session = localFtpSession;
                localFtpFile1.changeDirectory(localFtpFile1.getRelativePath());
                for (int n = 0; n < localList2.size(); n++)
                {
                  localFtpFile2 = (FtpFile)localList2.get(n);
                  localFtpSession.removePath(localFtpFile2);
                }
              }
            }
            catch (ServiceException | IOException localException)
            {
              j = 0;
            }
            // The status view names the entry being removed when the failure hit; with a null
            // session no entry is left for this pass, so only the dialog shows the errors.
            if (j == 0)
            {
              if ((localFtpFile2 != null) && (AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner)) != null)) {
                AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner)).showError("Failed to delete " + localFtpFile2.getName() + ".");
              }
            }
            else
            {
              // Nulling the dialog after disposing it keeps markFinished below from touching it.
              localProgressDialog.dispose();
              localProgressDialog = null;
            }
          }
          catch (UserCanceledException localUserCanceledException)
          {
            if (AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner)) != null) {
              AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner)).showInfo(localUserCanceledException.getMessage());
            }
          }
          if (localProgressDialog != null) {
            localProgressDialog.markFinished();
          }
          if (localFtpSession != null) {
            this.owner.releaseSession();
          }
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          // The folder's cached listing is evicted so the reload fetches it from the server; then
          // the pane is brought back to it, or the same folder is reloaded.
          EntryCache.getInstance().remove(localFtpFile1);
          if (!localFtpFile1.equals(RemoteFileModel.getPane(this.owner).currentFile))
          {
            RemoteFileModel.getPane(this.owner).setCurrentFile(localFtpFile1);
            return;
          }
          this.owner.startLoading(false);
        }
      }
    }).start();
  }
  
  /**
   * Applies the mode string to every selected entry through writeString on a background thread,
   * passing the recursive flag.
   */
  public final void chmodSelected(String paramString, boolean paramBoolean)
  {
    Thread local12;
    (local12 = new Thread()
    {
      public String mode;
      public boolean recursive;
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      {
        this.mode = paramString;
        this.recursive = paramBoolean;
      }
      
      public final void run()
      {
        FtpFile localFtpFile = (FtpFile)RemoteFileModel.getPane(this.owner).currentFile;
        int[] arrayOfInt;
        if ((arrayOfInt = RemoteFileModel.getPane(this.owner).fileTable.getSelectedRows()).length == 0)
        {
          RemoteFileModel.log.debug("No file was selected to chmod.");
          return;
        }
        // The dialog is shown before the entries are collected and disposed again if no session
        // can be taken.
        ProgressDialog localProgressDialog;
        (localProgressDialog = new ProgressDialog(AppSettings.getInstance().mainFrame, "CHMOD", "CHMOD")).setDetailsVisible(false, true);
        localProgressDialog.setVisible(true);
        SiteFile[] arrayOfSiteFile = new SiteFile[arrayOfInt.length];
        for (int i = 0; i < arrayOfInt.length; i++) {
          arrayOfSiteFile[i] = ((FtpFile)RemoteFileModel.getPane(this.owner).fileTable.getModel().getValueAt(arrayOfInt[i], 0));
        }
        RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
        // The session is opened on the first selected entry; the selection was checked non-empty
        // above.
        FtpSession localFtpSession = this.owner.openSession((FtpFile)arrayOfSiteFile[0], RemoteFileModel.getPane(this.owner));
        if (localFtpSession == null)
        {
          RemoteFileModel.log.warn("Failed to get session in chmod");
          localProgressDialog.dispose();
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          return;
        }
        boolean bool = true;
        try
        {
          for (int j = 0; j < arrayOfSiteFile.length; j++)
          {
            localProgressDialog.handle(arrayOfSiteFile[j]);
            arrayOfSiteFile[j].progressListener = localProgressDialog;
            ((FtpFile)arrayOfSiteFile[j]).session = localFtpSession;
            // A failure is reported in the status view and in a modal error dialog, and the loop
            // continues with the next entry.
            if (!arrayOfSiteFile[j].writeString(this.mode, this.recursive))
            {
              if (AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner)) != null) {
                AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner)).showError("Failed to CHMOD " + arrayOfSiteFile[j].getName() + ".");
              }
              JOptionPane.showMessageDialog(RemoteFileModel.getPane(this.owner), StringUtil.tran("Failed to CHMOD") + ": " + arrayOfSiteFile[j].getName(), StringUtil.tran("Error"), 0);
              bool = false;
            }
          }
          // All successful closes the dialog; any failure keeps it open, marked finished.
          if (bool) {
            localProgressDialog.dispose();
          } else {
            localProgressDialog.markFinished();
          }
        }
        catch (UserCanceledException localUserCanceledException)
        {
          if (AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner)) != null) {
            AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner)).showInfo("User Aborted");
          }
          localProgressDialog.markFinished();
        }
        // Release, cache eviction and reload follow the same order as in deleteSelected.
        this.owner.releaseSession();
        RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
        EntryCache.getInstance().remove(localFtpFile);
        if (!localFtpFile.equals(RemoteFileModel.getPane(this.owner).currentFile))
        {
          RemoteFileModel.getPane(this.owner).setCurrentFile(localFtpFile);
          return;
        }
        this.owner.startLoading(false);
      }
    }).start();
  }
  
  /**
   * Shows the server's raw listing of the pane's folder through the session listener; does nothing
   * without a current folder.
   */
  public final void showRawListing()
  {
    FtpFile localFtpFile;
    if ((localFtpFile = (FtpFile)this.pane.currentFile) == null) {
      return;
    }
    // The work is kept in a RemoteFileAction, and a carrier thread below calls perform with the
    // target folder.
    RemoteFileAction local13 = new RemoteFileAction()
    {
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      public final void perform(FtpFile paramFtpFile)
      {
        RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
        FtpSession localFtpSession;
        if ((localFtpSession = this.owner.openSession(paramFtpFile, RemoteFileModel.getPane(this.owner))) == null) {
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          return;
        }
        try
        {
          String str = null;
          // getListing is called with null; any exception is shown through the session's listener
          // when one exists.
          str = localFtpSession.getListing(null);
          if (localFtpSession.listener != null) {
            localFtpSession.listener.showInfo("Raw Directory Content for \"" + paramFtpFile.toString() + "\"" + System.getProperty("line.separator") + str);
          }
        }
        catch (Exception localException)
        {
          if (localFtpSession.listener != null) {
            localFtpSession.listener.showError(localException.getMessage());
          }
        }
        finally
        {
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          this.owner.releaseSession();
        }
      }
    };
    // Carrier thread that holds the action and its file and calls perform in run.
    Thread local14;
    (local14 = new Thread()
    {
      public RemoteFileAction action = null;
      public FtpFile file = null;
      public FtpFile placeholder = null;
      
      {
        this.action = local13;
        this.file = localFtpFile;
        this.placeholder = null;
      }
      
      public final void run()
      {
        this.action.perform(this.file);
      }
    }).start();
  }
  
  /**
   * Creates a folder with the given name under the pane's current folder on a background thread,
   * asking for a location when the site's protocol code is 8 or 9 and the folder is at the top
   * level.
   */
  public final void setS3BucketLocation(String paramString)
  {
    // Resolved before the thread starts, so the target follows the current folder at call time.
    FtpFile localFtpFile = (FtpFile)FtpFile.resolveChild(this.pane.currentFile, paramString);
    RemoteFileAction local17 = new RemoteFileAction()
    {
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      public final void perform(FtpFile paramFtpFile)
      {
        String str1 = null;
        String str2;
        // The top-level test requires the separator only at index 0, e.g. "/photos" prompts while
        // "/a/photos" does not; without a prompt the location stays null.
        if (((((SiteProfile)paramFtpFile.getSite()).protocol == 8) || (((SiteProfile)paramFtpFile.getSite()).protocol == 9)) && ((str2 = paramFtpFile.getPath()) != null) && (str2.length() > 1) && (str2.lastIndexOf(paramFtpFile.getSeparator()) == 0))
        {
          Object[] arrayOfObject = { "US", "EU" };
          // Offers "US" and "EU" with "US" preselected; cancelling the choice returns before the
          // session is taken.
          if ((str1 = (String)JOptionPane.showInputDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("S3 bucket location"), StringUtil.tran("Question"), -1, null, arrayOfObject, "US")) == null) {
            return;
          }
        }
        RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
        int i = 0;
        // The session is opened on the parent, where makeDirectory creates the named folder.
        FtpSession localFtpSession = this.owner.openSession((FtpFile)paramFtpFile.getParent(), RemoteFileModel.getPane(this.owner));
        if (localFtpSession == null)
        {
          RemoteFileModel.log.warn("Failed to get session in mkdir");
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          return;
        }
        try
        {
          if (localFtpSession.makeDirectory(paramFtpFile.getName(), str1))
          {
            RemoteFileModel.getPane(this.owner).selectedBucket = paramFtpFile;
            i = 1;
          }
        }
        catch (Exception localException)
        {
          if (localFtpSession.listener != null) {
            localFtpSession.listener.showError(localException.getMessage());
          }
        }
        finally
        {
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          this.owner.releaseSession();
        }
        // A successful creation records the folder as the pane's selected bucket and reloads
        // uncached, once the session is free for the listing.
        if (i != 0) {
          this.owner.startLoading(true);
        }
      }
    };
    Thread local30;
    (local30 = new Thread()
    {
      public RemoteFileAction action = null;
      public FtpFile file = null;
      public FtpFile placeholder = null;
      
      {
        this.action = local17;
        this.file = localFtpFile;
        this.placeholder = null;
      }
      
      public final void run()
      {
        this.action.perform(this.file);
      }
    }).start();
  }
  
  /**
   * Changes the remote directory on a background thread and navigates the pane to wherever the
   * server ends up.
   */
  public final void changeDirectory(FtpFile paramFtpFile)
  {
    RemoteFileAction local23 = new RemoteFileAction()
    {
      private final RemoteFileModel owner = RemoteFileModel.this;
      
      public final void perform(FtpFile paramFtpFile)
      {
        RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
        FtpSession localFtpSession;
        if ((localFtpSession = this.owner.openSession(paramFtpFile, RemoteFileModel.getPane(this.owner))) == null)
        {
          RemoteFileModel.log.warn("Failed to get session in chdir");
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          return;
        }
        paramFtpFile.session = localFtpSession;
        FtpFile localFtpFile1 = (FtpFile)paramFtpFile.getParent();
        String str1;
        // When the target's parent is the pane's folder and the session is already there, the bare
        // name suffices; otherwise the relative path is used.
        if ((localFtpFile1 != null) && (localFtpFile1.equals(RemoteFileModel.getPane(this.owner).currentFile)) && (localFtpFile1.getPath().equals(localFtpSession.currentDirectory))) {
          str1 = paramFtpFile.getName();
        } else {
          try
          {
            // An IOException falls back to the bare name.
            str1 = paramFtpFile.getRelativePath();
          }
          catch (IOException localIOException)
          {
            RemoteFileModel.log.error(localIOException.getMessage());
            str1 = paramFtpFile.getName();
          }
        }
        boolean bool;
        if (bool = paramFtpFile.changeDirectory(str1))
        {
          // The server's directory is read before the session is released, and the pane navigates
          // to a folder resolved from it; a null directory means no navigation.
          String str2 = localFtpSession.currentDirectory;
          this.owner.releaseSession();
          RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
          if (str2 != null)
          {
            FtpFile localFtpFile2;
            (localFtpFile2 = FtpFile.resolve(paramFtpFile, str2)).setType((short)2);
            RemoteFileModel.getPane(this.owner).navigateTo(localFtpFile2, true);
          }
          return;
        }
        this.owner.releaseSession();
        RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
        // On failure within the same site the pane re-navigates to its own folder; on another site
        // the list is cleared and a directoryChanged event from the old folder to the target is
        // raised.
        if ((RemoteFileModel.getPane(this.owner).currentFile != null) && (RemoteFileModel.getPane(this.owner).currentFile.getSite().getUniqueId().equals(paramFtpFile.getSite().getUniqueId())))
        {
          RemoteFileModel.getPane(this.owner).navigateTo((FtpFile)RemoteFileModel.getPane(this.owner).currentFile, false);
          return;
        }
        this.owner.clearList();
        RemoteFileModel.getPane(this.owner).handlePropertyChange(new PropertyChangeEvent(RemoteFileModel.getPane(this.owner), "directoryChanged", RemoteFileModel.getPane(this.owner).currentFile, paramFtpFile));
      }
    };
    Thread local36;
    (local36 = new Thread()
    {
      public RemoteFileAction action = null;
      public FtpFile file = null;
      public FtpFile placeholder = null;
      
      {
        this.action = local23;
        this.file = paramFtpFile;
        this.placeholder = null;
      }
      
      public final void run()
      {
        this.action.perform(this.file);
      }
    }).start();
  }
  
  /**
   * Shows an already known listing for a folder: the pane navigates first, then the new sequence
   * drops any running load's result and the queued tasks are cancelled before the array is queued.
   */
  public final void setFiles(SiteFile[] paramArrayOfSiteFile, FtpFile paramFtpFile, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.pane.navigateTo(paramFtpFile, false);
    this.loadSequence += 1;
    cancelTasks(this.pendingTasks);
    // The copy flag protects the caller's array from the in-place sort that FileListUpdateTask
    // runs when the last flag is set.
    if (paramBoolean1)
    {
      SiteFile[] arrayOfSiteFile = new SiteFile[paramArrayOfSiteFile.length];
      System.arraycopy(paramArrayOfSiteFile, 0, arrayOfSiteFile, 0, paramArrayOfSiteFile.length);
      enqueueTask(new FileListUpdateTask(this, arrayOfSiteFile, 0, this.fileArray, 0, this.loadSequence, paramBoolean2));
    }
    else
    {
      enqueueTask(new FileListUpdateTask(this, paramArrayOfSiteFile, 0, this.fileArray, 0, this.loadSequence, paramBoolean2));
    }
  }
  
  /**
   * Raising the sequence makes any earlier queued result stale, so once this task runs on the
   * event thread the view is empty.
   */
  public final void clearList()
  {
    this.loadSequence += 1;
    enqueueTask(new FileListUpdateTask(this, new SiteFile[0], 0, this.fileArray, 0, this.loadSequence, false));
  }
  
  /**
   * Interprets a typed command against the connected pane: the first space-separated word chooses
   * the action and the trimmed rest is its argument.
   */
  public final void sendRawCommand(String paramString)
  {
    if ((this.pane.currentFile == null) || (!this.pane.isConnected())) {
      return;
    }
    // Example: "cd  /pub " is trimmed to "cd  /pub", gives the verb "cd" and the argument "/pub";
    // empty input yields no token and does nothing.
    String str = paramString.trim();
    Object localObject = new StringTokenizer(str, " ");
    if (((StringTokenizer)localObject).hasMoreTokens())
    {
      paramString = ((StringTokenizer)localObject).nextToken();
      localObject = str.substring(paramString.length()).trim();
      // cd and CWD in any case resolve the argument against the current folder and move the pane
      // there when it resolves.
      if ((paramString.equalsIgnoreCase("cd")) || (paramString.equalsIgnoreCase("CWD")))
      {
        if ((localObject = FtpFile.resolve((FtpFile)this.pane.currentFile, (String)localObject)) != null) {
          this.pane.setCurrentFile((SiteFile)localObject);
        }
      }
      else if ((paramString.equals("ls")) || (paramString.equalsIgnoreCase("list")))
      {
        // Exactly "ls", or "list" in any case, reloads the folder with the flag set.
        startLoading(true);
      }
      else
      {
        // Any other command runs on its own thread, which passes the full trimmed text to the
        // session's deleteFile call.
        Thread local39;
        (local39 = new Thread()
        {
          public String commandText = null;
          private final RemoteFileModel owner = RemoteFileModel.this;
          
          {
            this.commandText = str;
          }
          
          public final void run()
          {
            RemoteFileModel.getPane(this.owner).setCursor(AppSettings.waitCursor);
            FtpSession localFtpSession;
            if ((RemoteFileModel.getPane(this.owner) != null) && (RemoteFileModel.getPane(this.owner).currentFile != null))
            {
              if ((localFtpSession = this.owner.openSession((FtpFile)RemoteFileModel.getPane(this.owner).currentFile, RemoteFileModel.getPane(this.owner))) == null)
              {
                RemoteFileModel.log.warn("Failed to get session in sending raw command");
                RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
                return;
              }
              try
              {
                // Errors go to the pane's status view when one exists; the returns still run
                // finally, which releases the session.
                localFtpSession.deleteFile(this.commandText);
              }
              catch (ServiceException localServiceException)
              {
                OutputPane localOutputPane;
                if ((localOutputPane = AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner))) != null) {
                  localOutputPane.showError(localServiceException.getMessage());
                }
                return;
              }
              catch (IOException localIOException)
              {
                OutputPane localOutputPane;
                if ((localOutputPane = AppSettings.getInstance().createStatusView(RemoteFileModel.getPane(this.owner))) != null) {
                  localOutputPane.showError(localIOException.getMessage());
                }
                return;
              }
              finally
              {
                this.owner.releaseSession();
                RemoteFileModel.getPane(this.owner).setCursor(AppSettings.defaultCursor);
              }
            }
          }
        }).start();
      }
    }
  }
  
  /**
   * Recording before posting lets cancelTasks reach a task that is waiting on the event thread;
   * tasks run in the order they were posted.
   */
  public final void enqueueTask(Runnable paramRunnable)
  {
    this.pendingTasks.addElement(paramRunnable);
    SwingUtilities.invokeLater(paramRunnable);
  }
  
  /**
   * Cancels and removes every pending task; each element is cast to FileListUpdateTask.
   */
  public static void cancelTasks(Vector paramVector)
  {
    for (int i = 0; i < paramVector.size(); i++)
    {
      ((FileListUpdateTask)paramVector.elementAt(i)).cancel();
      // Stepping i back keeps it on the element that shifted into place, so with three tasks each
      // pass works on index 0.
      paramVector.remove(i--);
    }
  }
  
  /**
   * The message is dropped when the status view comes back null.
   */
  private void showPaneError(String paramString)
  {
    OutputPane localOutputPane;
    if ((localOutputPane = AppSettings.getInstance().createStatusView(this.pane)) != null) {
      localOutputPane.showError(paramString);
    }
  }
  
  
  /**
   * Static accessors give FileListUpdateTask, FileLoadingThread and the anonymous workers access
   * to private state; the setters return the value they store.
   */
  public static RemotePanel getPane(RemoteFileModel paramRemoteFileModel)
  {
    return paramRemoteFileModel.pane;
  }
  
  public static SiteFile[] getFileArray(RemoteFileModel paramRemoteFileModel)
  {
    return paramRemoteFileModel.fileArray;
  }
  
  public static Vector setFileList(RemoteFileModel paramRemoteFileModel, Vector paramVector)
  {
    paramRemoteFileModel.fileList = paramVector;
    return paramVector;
  }
  
  public static Vector setDirList(RemoteFileModel paramRemoteFileModel, Vector paramVector)
  {
    paramRemoteFileModel.dirList = paramVector;
    return paramVector;
  }
  
  public static Vector getDirList(RemoteFileModel paramRemoteFileModel)
  {
    return paramRemoteFileModel.dirList;
  }
  
  public static Vector getFileList(RemoteFileModel paramRemoteFileModel)
  {
    return paramRemoteFileModel.fileList;
  }
  
  public static int getLoadSequence(RemoteFileModel paramRemoteFileModel)
  {
    return paramRemoteFileModel.loadSequence;
  }
  
  public static SiteFile[] setFileArray(RemoteFileModel paramRemoteFileModel, SiteFile[] paramArrayOfSiteFile)
  {
    paramRemoteFileModel.fileArray = paramArrayOfSiteFile;
    return paramArrayOfSiteFile;
  }
  
  public static long setTotalSize(RemoteFileModel paramRemoteFileModel, long paramLong)
  {
    paramRemoteFileModel.totalSize = paramLong;
    return paramLong;
  }
}

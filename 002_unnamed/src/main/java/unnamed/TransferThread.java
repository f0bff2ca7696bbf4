/*
 * Runs queued transfer tasks on a worker thread: run() loops over a small status machine, scans
 * the QueueTableModel items, locks the first item this thread may handle, opens the sessions it
 * needs and hands it to one job method (upload, download, FXP, same-site move, local copy,
 * synchronize, delete, chmod or custom command). Every job method ends its item through
 * finishItem, which copies the last commands into the item, releases the sessions and unlocks it;
 * failures set status to TO_CONNECT so run() counts retryCountdown down before rescanning. Other
 * threads steer it through wakeUp, pauseTransfer and abortTransfer, which change status and notify
 * the monitor that waitSecond waits on. When bundled to two BookmarkPanels, the thread keeps
 * directory listings (lastSourceDir, lastTargetDir, targetFileList, allTargetFiles) to find
 * existing target files and redraw the panels without listing again.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class TransferThread extends Thread
{
  /**
   * One logger shared by every instance and by the inner StreamCopier, which writes to it through
   * TransferThread.log.
   */
  public static Log log = LogFactory.getLog(TransferThread.class);

  /**
   * Represents the bundled source panel which this thread uses.
   */
  public BookmarkPanel sourcePanel;

  /**
   * Represents the bundled target panel which this thread uses.
   */
  public BookmarkPanel targetPanel;

  /**
   * Indicate whether this connection thread can bundle the local panel and
   * remote panel.  In other words, whether this thread can directly
   * update the listing of the two panels.
   * If it is false, it will never bundle the local panel.
   */
  public boolean toBundle;

  /**
   * True only when this thread's own toBundle field and the global transferToBundle option are
   * both true; setStatus(STATUS_TRANSFERRING) checks it to decide whether to bundle the active
   * panels automatically.
   */
  public final boolean isToBundle()
  {
    if ((toBundle == true) && (GlobalOptions.getInstance().transferToBundle))
      return true;
    else
      return false;
  }

  /**
   * The queue that this thread is running transfer task from.
   */
  public QueueTableModel queue;

  /**
   * The current status of the thread, one of the STATUS_ values.
   */
  public int status;

  /**
   * The thread's ID. The local thread has the ID -1 and the assist thread
   * has the ID -2; otherwise it is the index from 0 to the number of
   * threads available.
   */
  public short threadId;

  /**
   * The <code>file</code> that the thread is currently working on, will be
   * null if not transfering.
   */
  public SiteFile currentFile;

  /**
   * Reverse counter records the remaining time seconds for the tread to stay in
   * waiting status before retry.
   */
  public long retryCountdown;

  /**
   * Holds the source connection session this thread is currently using.
   */
  public FtpSession sourceSession;

  /**
   * Holds the target connection session this thread is currenlty using.
   */
  public FtpSession targetSession;

  /**
   * Holds the streamCopier to copy files.
   */
  public StreamCopier streamCopier;

  /**
   * The queue item on which the thread is currently working.
   */
  public TransferTask currentItem;

  /**
   * The last failed queue item from the previous run. We use it to check
   * if we need to refresh the remote listing after the current run.
   */
  public TransferTask failedItem;

  /**
   * The last target dir in which files are uploaded or downloaded.
   */
  public SiteFile lastTargetDir;

  /**
   * The last source dir in which files are uploaded or downloaded.
   */
  public SiteFile lastSourceDir;

  /**
   * A list of existing files in the target directory. It is used for
   * comparison with the source files. It caches the remote directory
   * listing in order to speed up the check.
   **/
  public ArrayList targetFileList;

  /**
   * A list of existing files in the source directory.
   **/
  public ArrayList sourceFileList;

  /**
   * All files and array of the target dir.
   **/
  public ArrayList allTargetFiles;

  /**
   * The comparator is used to sort the target file list.
   */
  public Comparator fileComparator = new EntryComparator(0, true);

  /**
   * The log for the source session.
   */
  public OutputPane sourceLog;
  /**
   * Remote directories shown by the bundled panels when the thread last entered TRANSFERRING;
   * setStatus(STATUS_IDLE) hands them to refreshListings so those panels are listed again after a
   * run.
   */
  private FtpFile savedSourceDir = null;
  private FtpFile savedTargetDir = null;

  /**
   * The log for the target session.
   */
  public OutputPane targetLog;

  /**
   * Holds the idle counter.
   */
  public long idleCounter;

  /**
   * Both log panes write to the same text pane, with mode telling source output from target
   * output. A null queue is reported through Assertions.bug("Unexpected transfer state") and makes run() return at once.
   */
  public TransferThread(boolean toBundle, QueueTableModel q,
                        JTextPane targetLogArea, short id)
  {
    // The thread name depends only on the toBundle flag, so several threads of a pool can share
    // the same name; toString gives a more specific label.
    super(toBundle ? "ToBundle Thread" : "Not to Bundle Thread");
    // Every field is reset before the arguments are applied, so threadId stays 0 and both logs
    // stay null until the lines below store the real values.
    idleCounter = 0;
    bundled = false;
    this.toBundle = toBundle;
    sourcePanel = null;
    targetPanel = null;
    queue = null;
    status = STATUS_OFFLINE;
    threadId = 0;
    currentFile = null;
    retryCountdown = 0;
    sourceSession = null;
    targetSession = null;
    streamCopier = null;
    currentItem = null;
    failedItem = null;
    lastTargetDir = null;
    lastSourceDir = null;
    targetFileList = null;
    sourceFileList = null;
    allTargetFiles = null;
    sourceLog = null;
    targetLog = null;

    // The queue is stored even when it is null; construction goes on after the bug report, and
    // run() checks the queue again and returns before its loop.
    queue = q;
    if (q == null)
    {
      Assertions.bug("Unexpected transfer state");
    }
    threadId = id;
    sourceLog = new OutputPane(targetLogArea);
    sourceLog.mode = OutputPane.SOURCE;
    targetLog = new OutputPane(targetLogArea);
    targetLog.mode = OutputPane.TARGET;
  }

  /**
   * Indicate whether the two panels of the task are bundled.
   */
  public boolean bundled = false;

  /**
   * Keeps the menu bar's bundle toggle in step with the flag; unbundling also clears toBundle, so
   * isToBundle() turns false and setStatus will not bundle the panels again by itself.
   */
  public final void setBundled(boolean b)
  {
    bundled = b;
    AppSettings.getInstance().menuBar.bundleButton.setSelected(b);
    if (b == false) toBundle = false;
  }

  /**
   * Bundle the local panel and remote panel.
   */
  public final synchronized boolean bundle(BookmarkPanel localEntry,
                                           BookmarkPanel remoteEntry)
  {
    // A second bundle while already bundled changes nothing and reports false.
    if (bundled == true)
    {
      log.debug("QueueExecutorThread already bundled.");
      return false;
    }
    if (localEntry != null)
    {
      // The local panel's attachTransfer result decides the outcome; the remote panel is attached
      // only after that succeeds, and its own result is not checked.
      if (localEntry.attachTransfer(this) == true)
      {
        setBundled(true);
        sourcePanel = localEntry;
        if (remoteEntry != null)
        {
          remoteEntry.attachTransfer(this);
          targetPanel = remoteEntry;
        }
      }
      else return false;
    }
    else
      return false;
    // True also when remoteEntry is null, in which case only the source panel is bundled and
    // targetPanel keeps its old value.
    return true;
  }

  /**
   * Unbundles the local panel and remote panel.  It always succeed.
   */
  public final synchronized void unbundle()
  {
    // Assertions.bug only reports, so an unbundle of an unbundled thread still runs the clean-up
    // below.
    if (bundled == false)
    {
      Assertions.bug("Already unbundled");
    }

    // Any session still held gets both panels back as displayers before the panel references are
    // dropped, so those panels go on showing that session's output.
    if (sourceSession != null)
    {
      sourceSession.addDisplayer(sourcePanel);
      sourceSession.addDisplayer(targetPanel);
    }

    if (targetSession != null)
    {
      targetSession.addDisplayer(sourcePanel);
      targetSession.addDisplayer(targetPanel);
    }

    // Each panel is deactivated and dropped; setBundled(false) comes last and also clears
    // toBundle.
    if (sourcePanel != null)
    {
      sourcePanel.setActive(false);
      sourcePanel = null;
    }

    if (targetPanel != null)
    {
      targetPanel.setActive(false);
      targetPanel = null;
    }
    setBundled(false);
  }

  /**
   * Bundles the panel pair around the active site: the active site when it is a BookmarkPanel,
   * otherwise the other site. The chosen panel becomes the source; the opposite side becomes the
   * target only if it exists and is connected. Example: active is the left panel and the right one
   * is disconnected, so bundle(left, null) attaches the left panel alone.
   */
  public final void bundleActivePanels()
  {
    if (this.bundled == false)
    {
      // The active site, or the other site when the active one is not a BookmarkPanel, becomes the
      // source panel. The opposite side is used as the target only when it is connected.
      StateHandler activeSite = AppSettings.getInstance().activeSite;
      // remoteFrame stays null unless the opposite site is non-null and connected; bundle accepts
      // a null remote panel.
      BookmarkPanel remoteFrame = null;
      BookmarkPanel activeFrame;
      if (activeSite instanceof BookmarkPanel)
      {
        if (activeSite == AppSettings.getInstance().leftSite)
        {
          activeFrame = (BookmarkPanel) activeSite;
          StateHandler rightSite;
          if ((rightSite = AppSettings.getInstance().rightSite) != null)
            if (rightSite.isConnected())
              remoteFrame = (BookmarkPanel) rightSite;
        }
        else if (activeSite == AppSettings.getInstance().rightSite)
        {
          activeFrame = (BookmarkPanel) activeSite;
          StateHandler leftSite;
          if ((leftSite = AppSettings.getInstance().leftSite) != null)
            if (leftSite.isConnected())
              remoteFrame = (BookmarkPanel) leftSite;
        }
        else
        {
          log.error("Cannot find the active panel's remote panel");
          return;
        }
      }
      else
      {
        // Falls back to getOtherSite(); when that one is not a BookmarkPanel either, nothing is
        // bundled.
        StateHandler u;
        if ((u = AppSettings.getInstance().getOtherSite()) instanceof BookmarkPanel)
        {
          if (u == AppSettings.getInstance().leftSite)
          {
            activeFrame = (BookmarkPanel) u;
            StateHandler rightSite;
            if ((rightSite = AppSettings.getInstance().rightSite) != null)
              if (rightSite.isConnected())
                remoteFrame = (BookmarkPanel) rightSite;
          }
          else if (u == AppSettings.getInstance().rightSite)
          {
            activeFrame = (BookmarkPanel) u;
            StateHandler leftSite;
            if ((leftSite = AppSettings.getInstance().leftSite) != null)
              if (leftSite.isConnected())
                remoteFrame = (BookmarkPanel) leftSite;
          }
          else
          {
            log.error("Cannot find the active panel's remote panel");
            return;
          }
        }
        else
          return;
      }

      // Every path that reaches this call has assigned activeFrame; the branches that could not
      // find a panel returned above.
      bundle(activeFrame, remoteFrame);
    }
  }

  /**
   * Replaces the whole content of fileList with files sorted by fileComparator (EntryComparator(0,
   * true)); fileList must already exist, since it is cleared before it is filled.
   */
  public final void sortListing(List fileList, SiteFile[] files)
  {
    fileList.clear();
    for (int i = 0; i < files.length; i++)
    {
      fileList.add(files[i]);
    }
    Collections.sort(fileList, fileComparator);
  }

  /**
   * Releases the native archive only when leaving an archived entry (referenceOnly) for no file or
   * a plain one. Example: current is an archived entry and f is a plain local file, so release()
   * runs; if f is archived too, the archive stays open.
   */
  public final void setCurrentFile(SiteFile f)
  {
    // releases the native archive once the current file is no longer an archived entry
    if ((currentFile != null) && (currentFile.referenceOnly == true)
      && ((f == null) || (f.referenceOnly == false)))
    {
      try
      {
        // A failed release is printed to the status view and logged, but currentFile is still
        // replaced below.
        NativeFile.release();
      }
      catch (ChainedException ex)
      {
        AppSettings.getInstance().createStatusView((StateHandler) null).printError(ex.getMessage());
        log.error(ex.getMessage());
      }
    }
    currentFile = f;
  }

  /**
   * Lists the given directories again when bundled, borrowing a session through openSourceSession
   * with the matching panel as owner. If a directory equals lastSourceDir or lastTargetDir, the
   * cached file list for it is rebuilt and re-sorted from the new listing, so later existence
   * checks see current contents.
   */
  public final void refreshListings(FtpFile sourceFrame,
                                    FtpFile targetFrame)
  {
    // Unbundled threads keep no panel listings, so there is nothing to refresh.
    if (bundled == false)
      return;

    if (sourceFrame != null)
    {
      openSourceSession(sourceFrame, sourcePanel);
      if (sourceSession != null)
      {
        // The frame holds the borrowed session only while it is listed and is reset to null
        // afterwards, so it does not keep a session that is released right after.
        sourceFrame.session = sourceSession;
        sourceFrame.changeDirectory(sourceFrame.getAbsolutePath());
        try
        {
          SiteFile[] files;
          if ((files = sourceFrame.listTree(true, false)) != null)
          {
            if (lastSourceDir != null)
            {
              if (sourceFrame.equals(lastSourceDir))
                sortListing(sourceFileList, files);
            }
            if (lastTargetDir != null)
            {
              if (sourceFrame.equals(lastTargetDir))
                sortListing(targetFileList, files);
            }
          }
        }
        catch (Exception e)
        {
          log.error(e);
        }
        // A second listing runs outside the try, so anything it throws reaches the caller instead
        // of being logged.
        sourceFrame.listTree(true, false);
        sourceFrame.session = null;
        // The session is released after each frame, so the target frame below can open the
        // source-session slot again.
        releaseSourceSession();
      }
    }

    if (targetFrame != null)
    {
      // The target directory is handled through the same source-session slot, with targetPanel as
      // owner, and released the same way.
      openSourceSession(targetFrame, targetPanel);
      if (sourceSession != null)
      {
        targetFrame.session = sourceSession;
        targetFrame.changeDirectory(targetFrame.getAbsolutePath());
        try
        {
          SiteFile[] files;
          if ((files = targetFrame.listTree(true, false)) != null)
          {
            if (lastSourceDir != null)
            {
              if (targetFrame.equals(lastSourceDir))
                sortListing(sourceFileList, files);
            }
            if (lastTargetDir != null)
            {
              if (targetFrame.equals(lastTargetDir))
                sortListing(targetFileList, files);
            }
          }
        }
        catch (Exception ex)
        {
          TransferThread.log.error(ex);
        }
        targetFrame.listTree(true, false);
        targetFrame.session = null;
        releaseSourceSession();
      }
    }
  }

  /**
   * The major function of the thread, running the tasks in the queue until no
   * job available or the user pause/stop the thread.
   */
  public void run()
  {
    if (queue == null)
    {
      Assertions.bug("Unexpected transfer state");
      return;
    }

    // The loop has no exit; each pass acts on the current status once. Waits go through
    // waitSecond, so the notify calls in wakeUp, pauseTransfer and abortTransfer end a wait early
    // and the next pass sees the new status.
    while (true)
    {
      // waits for some seconds if there is error
      if (status == STATUS_TO_CONNECT)
      {
        // retryCountdown counts seconds down to the next scan. Example: getRetryDelay() is 5 and
        // setStatus stored 5; the passes count 4, 3, 2 and 1 with a one-second wait each, and at 0
        // the thread returns to TRANSFERRING, about four seconds later.
        retryCountdown--;
        if (retryCountdown <= 0)
        {
          // restart the transfer
          retryCountdown = GlobalOptions.getInstance().getRetryDelay();
          setStatus(STATUS_TRANSFERRING);
          continue;
        }
        try
        {
          waitSecond();
          continue;
        }
        catch (InterruptedException ex)
        {
          // Only Thread.interrupt lands here; it skips the rest of the countdown and scans at
          // once.
          log.debug("Thread interupted, current status: " + status);
          retryCountdown = GlobalOptions.getInstance().getRetryDelay();
          setStatus(STATUS_TRANSFERRING);
          continue;
        }
      }

      // waits for a second if the thread is idle
      if (status == STATUS_IDLE)
      {
        // Counts idle seconds since setStatus(STATUS_IDLE) reset it to 0.
        idleCounter++;

        try
        {
          waitSecond();
        }
        catch (InterruptedException ex1)
        {
          log.debug("Thread Interupted, current status: " + status);
          // An interrupt while idle resumes transferring; a notify from wakeUp ends the wait
          // normally instead, and wakeUp has already changed the status.
          setStatus(STATUS_TRANSFERRING);
        }

        continue;
      }

      // waits while offline
      if (status == STATUS_OFFLINE)
      {
        // OFFLINE is left only by an interrupt or by another thread changing status. The interrupt
        // path stores countdown 0, so the next TO_CONNECT pass counts to -1 and scans at once.
        try
        {
          waitSecond();
        }
        catch (InterruptedException ex2)
        {
          log.debug("Thread Interupted, current status: " + status);
          retryCountdown = 0;
          setStatus(STATUS_TO_CONNECT);
        }
        continue;
      }

      // pause the thread
      if (status == STATUS_PAUSED)
      {
        // A pause takes effect as IDLE on the next pass; setStatus(STATUS_IDLE) from PAUSED also
        // refreshes the bundled listings and drops the cached directory lists.
        setStatus(STATUS_IDLE);
        continue;
      }

      // start transerring the jobs
      if (status == STATUS_TRANSFERRING)
      {
        // delayedFiles records that an item was kept for later (a scheduled item, a deferred
        // reconnect or a recurring follow-up); it keeps the thread from pausing when the scan
        // ends. i lives outside the loop because its final value tells whether the whole queue was
        // scanned or a job broke out early.
        boolean delayedFiles = false;
        int i;

        // The label lets a job that ran end the whole scan; the next outer pass then starts again
        // at index 0, since the job may have replaced, removed or appended items.
        job_loop:
        for (i = 0; i < queue.items.size(); i++)
        {
          // Cleared on each iteration so lockItem's check that no item is current holds;
          // finishItem has normally cleared it already.
          currentItem = null;

          // pause after the current job.
          if ( (status == STATUS_PAUSED))
            break;

          // Items are read by index from the live list; an item whose lock cannot be taken is
          // passed over by lockItem below, and the scan goes on with the next index.
          TransferTask item = (TransferTask) queue.items.get(i);
          // the local thread only runs local transfers
          if (item.getOperation() != 2
            && threadId == LOCAL_THREAD)
          {
            // Scheduled items that this thread passes over still count as delayed, so the thread
            // does not pause while they wait for another thread or for their start time.
            if (item.schedule != null)
              delayedFiles = true;
            continue;
          }

          // local transfers only run on the local thread
          if (item.getOperation() == 2
            && threadId != LOCAL_THREAD)
          {
            if (item.schedule != null)
              delayedFiles = true;
            continue;
          }

          // the assist thread only runs system jobs.
          if (threadId == ASSIST_THREAD && !item.isSecureType())
            continue;

          // the item is system job but the threads is not the system thread
          if (item.isSecureType() && threadId != ASSIST_THREAD)
            continue;

          // try to lock the item for further processing
          if (lockItem(item) == true)
          {
            // remove the items which are to be skipped, then continue.
            if (item.overwriteMode == 2)
            {
              // overwriteMode 2 is the skip action, so the item is dropped from the queue before
              // finishItem unlocks it.
              queue.deleteItem(item);
              finishItem(null, null, false);
              continue;
            }

            // the item has failed
            if (item.state == 4)
            {
              // Items in state 4 stay in the queue and are only unlocked here; at the end of a
              // scan they do not count as work left over.
              finishItem(null, null, false);
              continue;
            }

            // One timestamp per item serves the schedule check, the reconnect-delay checks and
            // item.startTime.
            long currentTime = System.currentTimeMillis();

            // reset the schdule time
            if (item.schedule != null)
            {
              // Without an initialized application, a scheduled item is finished with an error,
              // which puts it in state 4, and the message is also printed to a status view if one
              // can be created.
              if (AppSettings.getInstance().initialized == false)
              {
                String msg = StringUtil.tran
                    ("Schedule function is available in CrossFTP Pro only.");
                finishItem(msg, null, false);
                OutputPane outputArea;
                if ((outputArea = AppSettings.getInstance().createStatusView((StateHandler) null))
                    != null)
                  outputArea.printError(msg);
                continue;
              }

              // A start time in the future releases the item untouched, schedule included, and
              // marks the scan as delayed so the thread keeps rescanning instead of pausing.
              if (item.schedule.startTime > currentTime)
              {
                delayedFiles = true;
                finishItem(null, null, false);
                continue;
              }
              else if (item.schedule.sessionReuse)
              {
                // A recurring schedule queues a follow-up task built from the item's source,
                // target and option string and carrying a copied schedule with the next start
                // time, while this item runs now.
                TransferTask n = TransferTask.createTask(
                    (short) 2, item.source, item.target, 0L,
                    item.toOptionString());
                n.localEntry = item.localEntry;
                n.remoteEntry = item.remoteEntry;
                ProxySettings3 schedule = new ProxySettings3();
                n.schedule = schedule;
                GregorianCalendar calendar = new
                    GregorianCalendar();
                calendar.setTime(new Date(item.schedule.startTime));
                // An unknown sessionType keeps the default of one day per step.
                int calendarUnit = Calendar.DATE;
                switch (item.schedule.sessionType)
                {
                  case 0:
                    calendarUnit = Calendar.HOUR;
                    break;
                  case 1:
                    calendarUnit = Calendar.DATE;
                    break;
                  case 2:
                    calendarUnit = Calendar.WEEK_OF_YEAR;
                    break;
                  case 3:
                    calendarUnit = Calendar.MONTH;
                    break;
                  case 4:
                    calendarUnit = Calendar.YEAR;
                    break;
                  default:
                    break;
                }
                // Steps the start time forward by sessionIndex units until it passes now;
                // sessionIndex must be positive for the loop to move on. Example: yesterday 08:00,
                // unit HOUR, index 6, now 09:30: 14:00, 20:00, 02:00, 08:00, then 14:00 today is
                // kept.
                while (calendar.getTimeInMillis() < currentTime)
                {
                  calendar.add(calendarUnit, item.schedule.sessionIndex);
                }
                schedule.startTime = calendar.getTimeInMillis();
                schedule.sessionReuse = item.schedule.sessionReuse;
                schedule.sessionIndex = item.schedule.sessionIndex;
                schedule.sessionType = item.schedule.sessionType;
                // The follow-up goes to the end of the queue; delayedFiles keeps the thread
                // scanning until its time comes.
                queue.appendItems(new TransferTask[]
                                             {
                                             n});
                delayedFiles = true;
              }

              // The schedule is cleared so this run is not rescheduled again when the item is
              // retried later.
              item.schedule = null;
            }

            short job = item.getOperation();
            // State 1 marks the item as running; abortTransfer and the exception handlers of the
            // job methods turn state 1 back into 2.
            item.state = 1;

            try
            {
              switch (job)
              {
                // Download file from server
                case 0:
                {
                  // A missing site, or one whose getUniqueId() is "-1", finishes the item with an
                  // error and retry true, so finishItem records progress and the item stays in the
                  // queue.
                  SiteProfile sourceSite = (
                      (SiteProfile) item.source.getSite());
                  if (sourceSite == null
                      || sourceSite.getUniqueId().equals("-1"))
                  {
                    finishItem("Source site is not found", null,
                               true);
                    break;
                  }

                  // Defers the item instead of connecting when three things hold. The site
                  // connected less than getRetryDelay() seconds ago, its effective pool size is 1,
                  // and maxIdle holds a thread index of the pool other than this thread. Example:
                  // getRetryDelay() is 10 and the last connect was 4000 ms ago; 4000 < 10000, so
                  // the item is released with state 2 for a later scan.
                  if ( (currentTime - sourceSite.lastConnected
                        < sourceSite.getRetryDelay() * 1000L)
                      && (sourceSite.getEffectivePoolSize() == 1)
                      && (sourceSite.maxIdle >= 0)
                      && (sourceSite.maxIdle <
                          AppSettings.getInstance().menuBar.threadPool.getThreadCount())
                      && (sourceSite.maxIdle != threadId))
                  {
                    // allow to retry for the connection, but not
                    // right now
                    item.state = 2;
                    finishItem(null, null, false);
                    break;
                  }

                  // Reached the maximum retry time
                  if (item.retryCount >= sourceSite.getRetryCount())
                  {
                    // The item fails for good (state 4) once retryCount reaches the site's
                    // getRetryCount().
                    item.state = 4;
                    finishItem(null, null, true);
                    break;
                  }

                  // open the session
                  if (bundled == true)
                    item.localEntry = sourcePanel;
                  else
                    item.localEntry = null;

                  // When bundled, the session is tied to the source panel. A null session defers
                  // the item (state 2) and the scan goes on to the next item instead of ending.
                  this.openSourceSession( (FtpFile) item.source,
                                         item.localEntry);
                  if (sourceSession == null)
                  {
                    item.state = 2;
                    finishItem(null, null, false);
                    this.queue.refreshStatistics();
                  }
                  else
                  {
                    // Once one job has run, break job_loop ends the scan so the next outer pass
                    // rescans from the head; STATUS_CURRENT_FINISHED only plays the finish sound
                    // in setStatus and leaves status as it is.
                    queue.fireTableDataChanged();
                    item.startTime = currentTime;
                    downloadItem(item);
                    setStatus(STATUS_CURRENT_FINISHED);
                    break job_loop;
                  }
                  break;
                }

                //  uploads to FTP server
                case 1:
                {
                  SiteProfile targetSite = (
                      (SiteProfile) item.target.getSite());
                  if (targetSite == null
                      || targetSite.getUniqueId().equals("-1"))
                  {
                    finishItem("Target site is not found", null,
                               true);
                    break;
                  }

                  if ( (currentTime - targetSite.lastConnected
                        < targetSite.getRetryDelay() * 1000L)
                      && (targetSite.getEffectivePoolSize() == 1)
                      && (targetSite.maxIdle >= 0)
                      && (targetSite.maxIdle < AppSettings.getInstance().menuBar.threadPool.getThreadCount())
                      && (targetSite.maxIdle != threadId))
                  {
                    // allow to retry for the connection, but
                    // not right now
                    item.state = 2;
                    finishItem(null, null, false);
                    break;
                  }

                  if (item.retryCount >= targetSite.getRetryCount())
                  {
                    item.state = 4;
                    // Unlike the download branch, an upload that has used up its retries is
                    // finished with retry false, so recordProgress is not called for it.
                    finishItem(null, null, false);
                    break;
                  }

                  // The upload opens the target site in the source-session slot, with sourcePanel
                  // as owner when bundled; uploadItem works only with sourceSession.
                  if (bundled == true)
                    item.remoteEntry = sourcePanel;
                  else
                    item.remoteEntry = null;
                  this.openSourceSession( (FtpFile) item.target,
                                         item.remoteEntry);
                  if (sourceSession != null)
                  {
                    queue.fireTableDataChanged();
                    item.startTime = currentTime;
                    uploadItem(item);
                    this.setStatus(STATUS_CURRENT_FINISHED);
                    break job_loop;
                  }
                  else
                  {
                    item.state = 2;
                    finishItem(null, null, false);
                    this.queue.refreshStatistics();
                  }
                  break;
                }

                //  local to local
                case 2:
                {
                  // Only LOCAL_THREAD reaches this case because of the routing checks at the top
                  // of the scan; local copies need no session.
                  queue.fireTableDataChanged();
                  item.startTime = currentTime;
                  transferLocalItem(item);
                  setStatus(STATUS_CURRENT_FINISHED);
                  this.queue.refreshStatistics();
                  break job_loop;
                }

                //  FXP
                case 3:
                {
                  // singleMode means one session is enough, so only the source session is opened
                  // and checked.
                  boolean singleMode = false;

                  SiteProfile sourceSite = (
                      (SiteProfile) item.source.getSite());
                  if (sourceSite == null
                      || sourceSite.getUniqueId().equals("-1"))
                  {
                    finishItem("Source site is not found", null,
                               true);
                    break;
                  }

                  if ( (currentTime - sourceSite.lastConnected
                        < sourceSite.getRetryDelay() * 1000L)
                      && (sourceSite.getEffectivePoolSize() == 1)
                      && (sourceSite.maxIdle >= 0)
                      && (sourceSite.maxIdle < AppSettings.getInstance().menuBar.threadPool.getThreadCount())
                      && (sourceSite.maxIdle != threadId))
                  {
                    // allow to retry for the connection, but
                    // not now
                    item.state = 2;
                    finishItem(null, null, false);
                    break;
                  }

                  if (item.retryCount >= sourceSite.getRetryCount())
                  {
                    item.state = 4;
                    finishItem(null, null, false);
                    break;
                  }

                  SiteProfile targetSite = (
                      (SiteProfile) item.target.getSite());
                  if (targetSite == null
                      || targetSite.getUniqueId().equals("-1"))
                  {
                    finishItem(null, "Target site is not found",
                               true);
                    break;
                  }

                  if ( (currentTime - targetSite.lastConnected
                        < targetSite.getRetryDelay() * 1000L)
                      && (targetSite.getEffectivePoolSize() == 1)
                      && (targetSite.maxIdle >= 0)
                      && (targetSite.maxIdle
                          < AppSettings.getInstance().menuBar.threadPool.getThreadCount())
                      && (targetSite.maxIdle != threadId))
                  {
                    // allow to retry for the connection, but
                    // not now
                    item.state = 2;
                    finishItem(null, null, false);
                    break;
                  }

                  if (item.retryCount >= targetSite.getRetryCount())
                  {
                    item.state = 4;
                    finishItem(null, null, false);
                    break;
                  }

                  if (bundled == true)
                  {
                    item.localEntry = sourcePanel;
                    item.remoteEntry = targetPanel;
                  }
                  else
                  {
                    item.localEntry = null;
                    item.remoteEntry = null;
                  }

                  // The source session is opened first; for a move within one site (transferType
                  // 8) the target session is never opened.
                  openSourceSession( (FtpFile) item.source, item.localEntry);
                  // a move within the same site needs one session only
                  if (item.transferType == 8
                      && item.source.getSite().equals(item.target.getSite()))
                    singleMode = true;
                  else
                    openTargetSession( (FtpFile) item.target, item.remoteEntry);

                  // A missing session defers the item; finishItem releases both session slots for
                  // this operation, including one that did open.
                  if (sourceSession == null)
                  {
                    item.state = 2;
                    finishItem(null, null, false);
                    queue.refreshStatistics();
                  }
                  else if (this.targetSession == null && singleMode == false)
                  {
                    item.state = 2;
                    finishItem(null, null, false);
                    queue.refreshStatistics();
                  }
                  else
                  {
                    queue.fireTableDataChanged();
                    item.startTime = currentTime;

                    // A same-site move uses transferWithinSession on the source session; every
                    // other case copies between two sessions with fxpItem.
                    if (singleMode)
                      transferWithinSession(item);
                    else
                      fxpItem(item);
                    setStatus(STATUS_CURRENT_FINISHED);
                    queue.refreshStatistics();
                    break job_loop;
                  }
                  break;
                }

                // synchronize
                case 4:
                {
                  // Synchronize opens no session here; synchronizeItem passes the panels and logs
                  // to SyncTask.runSync. Only the remote ends get the reconnect-delay check, and
                  // without the pool-size condition used by transfers.
                  SiteFile sourceFile = item.source;
                  if (sourceFile == null
                      || sourceFile.getSite().getUniqueId().equals("-1"))
                  {
                    finishItem("Source site is not found", null,
                               true);
                    break;
                  }

                  if (sourceFile.remote)
                  {
                    SiteProfile sourceSite = (SiteProfile) item.source.getSite();
                    if ( (currentTime - sourceSite.lastConnected
                          < sourceSite.getRetryDelay() * 1000L)
                        && (sourceSite.maxIdle >= 0)
                        && (sourceSite.maxIdle
                            < AppSettings.getInstance().menuBar.threadPool.getThreadCount())
                        && (sourceSite.maxIdle != threadId))
                    {
                      item.state = 2;
                      finishItem(null, null, false);
                      break;
                    }
                  }

                  SiteFile targetFile = item.target;
                  if (targetFile == null
                      || targetFile.getSite().getUniqueId().equals("-1"))
                  {
                    finishItem("Source site is not found", null,
                               true);
                    break;
                  }

                  if (targetFile.remote)
                  {
                    SiteProfile targetSite = (SiteProfile) item.target.getSite();
                    if ( (currentTime - targetSite.lastConnected
                          < targetSite.getRetryDelay() * 1000L)
                        && (targetSite.maxIdle >= 0)
                        && (targetSite.maxIdle
                            < AppSettings.getInstance().menuBar.threadPool.getThreadCount())
                        && (targetSite.maxIdle != threadId))
                    {
                      item.state = 2;
                      finishItem(null, null, false);
                      break;
                    }
                  }

                  queue.fireTableDataChanged();
                  item.startTime = currentTime;
                  synchronizeItem(item);
                  setStatus(STATUS_CURRENT_FINISHED);
                  break job_loop;
                }

                // delete, chmod and custom commands
                case 5:
                case 6:
                case 9:
                {
                  SiteFile sourceFile = item.source;
                  if (sourceFile == null
                      || sourceFile.getSite().getUniqueId().
                      equals("-1"))
                  {
                    finishItem("Source site is not found", null,
                               false);
                    break;
                  }

                  // Remote sources need a session; here the retry limit is checked before the
                  // reconnect delay, the opposite order of the transfer branches.
                  if (sourceFile.remote == true)
                  {
                    SiteProfile sourceProfile = (
                        (SiteProfile) item.source.getSite());
                    if (item.retryCount
                        >= sourceProfile.getRetryCount())
                    {
                      item.state = 4;
                      finishItem(null, null, false);
                      break;
                    }

                    if ( (currentTime - sourceProfile.lastConnected
                          < sourceProfile.getRetryDelay() * 1000L)
                        && (sourceProfile.maxIdle >= 0)
                        && (sourceProfile.maxIdle
                            < AppSettings.getInstance().menuBar.threadPool.getThreadCount())
                        && (sourceProfile.maxIdle != threadId))
                    {
                      // allow to retry for the connection, but
                      // not now
                      item.state = 2;
                      finishItem(null, null, false);
                      break;
                    }

                    openSourceSession( (FtpFile) item.source,
                                      item.localEntry);

                    if (sourceSession == null)
                    {
                      item.state = 2;
                      finishItem(null, null, false);
                      this.queue.refreshStatistics();
                      break;
                    }
                  }
                  else if (item.retryCount >= GlobalOptions.getInstance().getQueueItemRetryCount())
                  {
                    // Local sources need no session and use the queue item retry limit of the
                    // global options.
                    item.state = 4;
                    finishItem(null, null, false);
                    break;
                  }

                  // The item is dispatched by the operation code read before the switch; each
                  // target method ends the item in its own finally block.
                  queue.fireTableDataChanged();
                  item.startTime = currentTime;
                  if (job == 5)
                    deleteRemote(item);
                  else if (job == 6)
                    expandDirectory(item);
                  else if (job == 9)
                    runCommand(item);
                  setStatus(STATUS_CURRENT_FINISHED);
                  break job_loop;
                }

                default:
                {
                  // An unrecognized operation only logs and ends the scan.
                  log.error("Unknown job transfer direction.");
                  break job_loop;
                }
              }
            }
            catch (SocketException se)
            {
              // waits for one second and starts the loop again.
              try
              {
                // Exceptions that escape a job method or the checks above end the scan after a
                // one-second pause, and the next pass starts again from the head of the queue.
                waitSecond();
                break job_loop;
              }
              catch (InterruptedException ex5)
              {
                log.debug("wait interrupted");
                break job_loop;
              }
            }
            catch (IOException ie)
            {
              try
              {
                waitSecond();
                break job_loop;
              }
              catch (InterruptedException ex6)
              {
                log.debug("wait interrupted");
                break job_loop;
              }
            }
            catch (ServiceException fex)
            {
              log.debug("Thread " + threadId
                             + " caught FTPException at run()");
              log.debug(fex);
              try
              {
                waitSecond();
                break job_loop;
              }
              catch (InterruptedException ex4)
              {
                log.debug("wait interrupted");
                break job_loop;
              }
            }
            catch (NullPointerException ne)
            {
              // A null pointer also finishes the current item if one is still set; an error
              // without retry puts it in state 4, so it is not run again.
              log.error(ne);
              if (currentItem != null)
                finishItem(ne.getMessage(), null, false);
              try
              {
                waitSecond();
                break job_loop;
              }
              catch (InterruptedException ex3)
              {
                log.debug("wait interrupted");
                break job_loop;
              }
            }
            catch (Exception exception)
            {
              // Any other exception is logged with its stack trace and handled like the ones
              // above.
              log.error(exception);
              exception.printStackTrace();
              try
              {
                waitSecond();
                break job_loop;
              }
              catch (InterruptedException ex2)
              {
                log.debug("wait interrupted");
                break job_loop;
              }
            }
          }
        }

        // no delayed files, finish the queue.
        if ((delayedFiles == false) && (i >= queue.items.size()))
        {
          // Runs only after a full scan with nothing delayed. leftRecords is true if any item is
          // not in state 4. Example: two failed items give false and the thread pauses; an empty
          // queue ends the scan with i = 0, size 0, and also pauses.
          boolean leftRecords = false;
          for (int k = 0; k < queue.items.size(); k++)
          {
            TransferTask item = (TransferTask) queue.items.get(k);
            if (item.state != 4)
              leftRecords = true;
          }

          // failedItem comes from the last finishItem call. canceled decides whether the panels
          // showing its site are refreshed. i already reached the queue size in this block, so the
          // first branch runs only if items were added meanwhile; otherwise i >= size - 1 holds
          // and canceled becomes true.
          if (failedItem != null)
          {
            boolean canceled = false;

            if (i < queue.items.size())
            {
              TransferTask dst = (TransferTask) queue.items.get(i);
              if (failedItem.target != null)
              {
                if (dst.target == null)
                {
                  canceled = true;
                }
                else
                {
                  // canceled is set when the next item's target site equals the failed one or has
                  // a different unique id; a null next target also sets it.
                  ServerProfile site1 = failedItem.target.getSite();
                  ServerProfile site2 = dst.target.getSite();
                  if (site1 != null)
                  {
                    if (site1.equals(site2))
                    {
                      canceled = true;
                    }
                    else if (!site1.getUniqueId().equals(site2.getUniqueId()))
                    {
                      canceled = true;
                    }
                  }
                }
              }
            }
            else if (i >= queue.items.size() - 1)
            {
              canceled = true;
            }

            // Refresh the panels showing the site of the failed item.
            SiteFile failedTarget;
            ServerProfile failedSite;
            // Each side panel whose current file lies on the failed item's site is refreshed; for
            // a remote panel only when the site's session is locked, and that session is unlocked
            // first.
            if ((canceled) && ((failedTarget = failedItem.target) != null)
                && ((failedSite = failedTarget.getSite()) != null))
            {
              BookmarkPanel leftPanel = (BookmarkPanel)
                  AppSettings.getInstance().leftSite;
              SiteFile u;
              if (leftPanel != null
                  && (u = leftPanel.getCurrentFile()) != null
                  && failedSite.equals(u.getSite()))
              {
                if (u instanceof FtpFile)
                {
                  // getSession is called with no owner panel just to reach the session of the
                  // failed site and check its lock.
                  FtpSession s = FtpSession.getSession( (FtpFile) failedTarget,
                                                 (StateHandler) null);
                  if (s != null && s.locked == true)
                  {
                    s.unlock();
                    leftPanel.refresh();
                  }
                }
                else
                {
                  leftPanel.refresh();
                }
              }
              BookmarkPanel rightPanel = (BookmarkPanel)
                  AppSettings.getInstance().rightSite;
              SiteFile u1;
              if (rightPanel != null
                  && (u1 = rightPanel.getCurrentFile()) != null
                  && failedSite.equals(u1.getSite()))
              {
                if (u1 instanceof FtpFile)
                {
                  FtpSession s = FtpSession.getSession( (FtpFile) failedTarget,
                                                 (StateHandler) null);
                  if (s != null && s.locked == true)
                  {
                    s.unlock();
                    rightPanel.refresh();
                  }
                }
                else
                {
                  rightPanel.refresh();
                }
              }
            }

            // Cleared so the panel refresh for this failure happens once.
            failedItem = null;
          }

          // With every item failed or the queue empty, the thread pauses and the thread pool and
          // menu bar are told so.
          if (!leftRecords)
          {
            // nothing left to run, pause the thread
            setStatus(STATUS_PAUSED);
            AppSettings.getInstance().menuBar.threadPool.changeStatus(1);
            AppSettings.getInstance().menuBar.refreshState();
          }
        }

        // A full scan that leaves the thread in TRANSFERRING (delayed or unfinished items remain)
        // switches to TO_CONNECT, so the next scan comes after a retry delay instead of at once.
        if ((status == STATUS_TRANSFERRING) && (i >= queue.items.size()))
        {
          queue.fireTableDataChanged();
          setStatus(STATUS_TO_CONNECT);
        }
      }
    }
  }

  /**
   * Locks an item.
   * @param item the item to be locked
   */
  public final synchronized boolean lockItem(TransferTask item)
  {
    // Assertions.bug only reports; the lock attempt still goes ahead.
    if (currentItem != null)
      Assertions.bug("currentItem is not null!");

    // A successful tryLock makes the item current and stamps it with this thread's id, which
    // finishItem and abortTransfer later clear.
    if (item != null && item.tryLock(true) == true)
    {
      log.debug("Thread " + threadId
                     + " Lock success: " + item.source.getName2());
      currentItem = item; // then locks the item
      currentItem.threadIndex = threadId;
      return true;
    }

    // On failure currentItem stays null and run() moves on to the next index.
    log.debug("Thread " + threadId
                   + " Lock Failed: " + item.source.getName2());
    return false;
  }

  /**
   * Finishes an item and releases all related resources.
   *
   * @param error the error of the source side, or null
   * @param remoteError the error of the target side, or null
   * @param retry whether the item is to be retried
   */
  public final synchronized void finishItem(String error,
                                            String remoteError,
                                            boolean retry)
  {
    // A call with no current item only logs; job methods that finish an item early and then reach
    // a finally block that calls finishItem again rely on this.
    if (currentItem == null)
      log.error("Current item is null.");
    else
    {
      // failed item is used to check whether we have to
      // refresh the listing.
      failedItem = null;
      // failedItem ends up as the item when both messages are null, or when there is an error and
      // no retry; an error with retry leaves it null, so run() refreshes panels after the first
      // two cases only.
      if (error == null && remoteError == null)
        failedItem = currentItem;

      // puts the item back in the queue if required.
      if (retry == true)
      {
        // A retry records progress for this thread and leaves the state as the caller set it; an
        // error without retry marks the item failed (state 4).
        currentItem.recordProgress(threadId);
      }
      else if (error != null)
      {
        failedItem = currentItem;
        currentItem.state = 4;
        this.queue.fireTableDataChanged();
      }

      // Source-side errors go to the source session's listener, with a note of the retry delay and
      // attempt number when the item is retried.
      if ( (error != null) && (sourceSession != null))
      {
        sourceSession.listener.printError(error);
        currentItem.lastThreadIndex =
            currentItem.threadIndex;
        if (retry)
        {
          sourceSession.listener.printInfo("Reconnect in " +
                                             GlobalOptions.getInstance().getRetryDelay() +
                                             " seconds at attempt #" +
                                             currentItem.retryCount);
        }
      }
      // The source session's last command, reply and message are copied into the item for display,
      // replacing any earlier errorMessage.
      if (sourceSession != null)
      {
        currentItem.lastCommand = sourceSession.lastCommand.command;
        currentItem.lastReply = sourceSession.lastCommand.reply;
        currentItem.errorMessage = sourceSession.lastCommand.message;
      }

      if ( (remoteError != null) && (targetSession != null))
      {
        targetSession.listener.printError(remoteError);
        currentItem.lastThreadIndex =
            currentItem.threadIndex;
        if (retry)
        {
          targetSession.listener.printInfo("Reconnect in " +
                                             GlobalOptions.getInstance().getRetryDelay() +
                                             " seconds at attempt #" +
                                             currentItem.retryCount);
        }
      }
      if (targetSession != null)
      {
        currentItem.targetCommand =
            targetSession.lastCommand.command;
        currentItem.targetReply =
            targetSession.lastCommand.reply;
        currentItem.targetError =
            targetSession.lastCommand.message;
      }
      else
      {
        currentItem.targetCommand = "";
        currentItem.targetReply = "";
        currentItem.targetError = "";
      }

      // Only with no session open is the error text itself stored, since otherwise the session's
      // last message was stored above.
      if ( (error != null) && (sourceSession == null) && (targetSession == null))
      {
        currentItem.errorMessage = error;
      }

      // release the sessions
      int job;
      // Operations 0, 1 and 5 release only the source slot; every other operation releases both,
      // and a release of an empty slot returns at once.
      job = currentItem.getOperation();
      switch (job)
      {
        // these jobs use the source session only
        case 0:
        case 1:
        case 5:
        {
          releaseSourceSession();
          break;
        }
        default:
        {
          releaseSourceSession();
          releaseTargetSession();
        }
      }

      // threadIndex gets the same marker abortTransfer uses, so the unlocked item no longer names
      // this thread, and currentItem is cleared for the next lockItem.
      currentItem.threadIndex = -32768;
      currentItem.unlock();
      currentItem = null;
    }
  }

  /**
   * Make the run() thread wait for one second.
   */
  public final void waitSecond() throws InterruptedException
  {
    // wait needs this object's monitor; it returns after 1000 ms or earlier on a notify from
    // wakeUp, pauseTransfer or abortTransfer.
    synchronized (this)
    {
      wait(1000);
    }
  }

  /**
   * Returns text description of the object.
   */
  public String toString()
  {
    // Builds a one-line label. Example: threadId 2, transferring a.txt gives "Thread 3:
    // Status=TRANSFERRING; Item=a.txt;".
    String threadName = "";

    if (this.threadId == LOCAL_THREAD)
    {
      threadName += "Local Thread";
    }
    else if (this.threadId == ASSIST_THREAD)
    {
      threadName += "Assist Thread";
    }
    else
    {
      threadName += "Thread " + (threadId + 1);
    }

    threadName += ": ";

    // add status very briefly
    threadName += "Status=" + statusName(status) + "; ";

    //append item information
    threadName += "Item=";
    if (currentItem == null)
    {
      threadName += "null";
    }
    else
    {
      SiteFile s = currentItem.source;
      if (s != null)
        threadName += s.getName2();
      else
        threadName += "null";
    }

    threadName += ";";

    return threadName;
  }

  /**
   * Status values stored in status; statusName maps each to a label and any other value to an
   * empty string.
   */
  private static final int STATUS_PAUSED = 1;
  private static final int STATUS_IDLE = 2;
  private static final int STATUS_TRANSFERRING = 3;
  public static final int STATUS_TO_CONNECT = 4;
  private static final int STATUS_OFFLINE = 5;
  private static final int STATUS_CURRENT_FINISHED = 6;

  /**
   * Both special ids are negative, so they cannot clash with pool thread ids, which count from 0.
   */
  public static final int LOCAL_THREAD = -1;
  public static final int ASSIST_THREAD = -2;

  public static String statusName(int code)
  {
    String r = null;
    switch (code)
    {
      case STATUS_PAUSED:
        r = "PAUSED";
        break;
      case STATUS_IDLE:
        r = "IDLE";
        break;
      case STATUS_TRANSFERRING:
        r = "TRANSFERRING";
        break;
      case STATUS_TO_CONNECT:
        r = "TO_CONNECT";
        break;
      case STATUS_OFFLINE:
        r = "OFFLINE";
        break;
      case STATUS_CURRENT_FINISHED:
        r = "Current_Transfer_Finished";
        break;
      default:
        // Unknown codes give an empty string rather than null, so callers can append the result
        // directly.
        r = "";
        break;
    }
    return r;
  }

  /**
   * Wakes up the thread when it is in IDLE.
   */
  public final void wakeUp()
  {
    // IDLE and TO_CONNECT go straight to TRANSFERRING, skipping the rest of any countdown; OFFLINE
    // goes to TO_CONNECT with retryCountdown left as it was, so a leftover value of 1 or less
    // scans on the next pass.
    if (status == STATUS_IDLE || status == STATUS_OFFLINE
        || status == STATUS_TO_CONNECT)
    {
      if (status == STATUS_IDLE || status == STATUS_TO_CONNECT)
        setStatus(STATUS_TRANSFERRING);
      else if (status == STATUS_OFFLINE)
        setStatus(STATUS_TO_CONNECT);
      synchronized (this)
      {
        notify();
      }
    }
    else if (this.status == STATUS_PAUSED)
    {
      setStatus(STATUS_TRANSFERRING);
      synchronized (this)
      {
        notify();
      }
    }
    else
    {
      // Any other status only warns, but the wait is still ended so the loop looks at its status
      // at once.
      log.warn("The transfer has already started.");
      synchronized (this)
      {
        notify();
      }
    }
  }

  /**
   * Releases the source site.
   */
  public final synchronized void releaseSourceSession()
  {
    if (sourceSession == null)
      return;
    // Undoes what openSourceSession added (log listener, last-command listener) and also clears
    // the owner panel and the session lock.
    sourceSession.removePanelListener(sourceLog);
    sourceSession.removePanelListener(sourceSession.lastCommand);
    sourceSession.setOwnerPanel( (StateHandler) null);
    if (sourceSession.locked)
      sourceSession.unlock();
    // The slot is cleared, so later release calls, such as those in finishItem, return at once.
    sourceSession = null;
  }

  /**
   * Release the target site.
   */
  public final synchronized void releaseTargetSession()
  {
    if (targetSession == null)
      return;
    targetSession.removePanelListener(targetLog);
    targetSession.removePanelListener(targetSession.lastCommand);
    targetSession.setOwnerPanel( (StateHandler) null);
    if (targetSession.locked)
      targetSession.unlock();
    targetSession = null;
  }

  /**
   * Opens a session of the address as the source session.
   */
  public final synchronized boolean openSourceSession(FtpFile rd, StateHandler u)
  {
    // The slot is overwritten without releasing an earlier session, so callers release the old one
    // first; a null result leaves the slot null and returns false.
    sourceSession = FtpSession.getSession(rd, u);

    if (sourceSession != null)
    {
      // The last-command listener is what finishItem reads to copy the last command and reply into
      // the item.
      sourceSession.addPanelListener((LoggingSession) sourceLog);
      sourceSession.addPanelListener(sourceSession.lastCommand);
      return true;
    }
    else
      return false;
  }

  /**
   * Opens a session of the address as the target session.
   */
  public final synchronized boolean openTargetSession(FtpFile rd, StateHandler u)
  {
    targetSession = FtpSession.getSession(rd, u);
    if (targetSession != null)
    {
      targetSession.addPanelListener((LoggingSession) targetLog);
      targetSession.addPanelListener(targetSession.lastCommand);
      return true;
    }
    else
      return false;
  }

  /**
   * Pauses the thread after the current transfer.
   */
  public final void pauseTransfer()
  {
    // Idle, paused or offline threads have nothing to pause, so only a warning is logged.
    if (status == STATUS_IDLE || status == STATUS_PAUSED
        || status == STATUS_OFFLINE)
    {
      log.warn("The thread has already paused"
                    + " or stopped,"
                    + " should not pause again.");
      return;
    }
    // run() checks for PAUSED before each item and never stops a running job, so the current job
    // finishes first; from TO_CONNECT setStatus also zeroes the countdown.
    setStatus(STATUS_PAUSED);
    synchronized (this)
    {
      notify();
    }
  }

  /**
   * Aborts the current transfer.
   * @param goidle true will pause the thread afterwards.
   * @param disconnect true will disconnect the sessions.
   **/
  public final void abortTransfer(boolean goidle,
                                  boolean disconnect)
  {
    // Idle or offline threads have no transfer to abort.
    if (status == STATUS_IDLE || status == STATUS_OFFLINE)
    {
      log.warn("The thread is already in idle or offline, need not abort");
    }
    else
    {
      // The cancel flag stops a local copy in StreamCopier after its current buffer.
      if (streamCopier != null)
      {
        streamCopier.cancel();
      }

      synchronized (this)
      {
        // Only a running item (state 1) gets the abort signals; a sync item's SyncTask is flagged
        // as aborted.
        if ( (currentItem != null) && (currentItem.state == 1))
        {
          if (currentItem.isAsciiType())
          {
            SyncTask p = ( (ConfigMessage) currentItem).details;
            if (p != null)
              p.aborted = true;
          }

          if ( (sourceSession != null) && (sourceSession.connected))
          {
            TransferThread.log.debug("Issues the abort command in transferAbort.");
            int operationType = currentItem.getOperation();
            // The client is flushed only when bytes have already moved and the operation is 0, 1
            // or 3.
            if (currentItem.lastBytes > 0
                && (operationType == 0 ||
                    operationType == 1
                    || operationType == 3))
            {
              sourceSession.client.flush();
            }
          }

          if ( (targetSession != null) && (targetSession.connected))
          {
            TransferThread.log.debug("Issues the abort command in transferAbort.");
            int operationType = currentItem.getOperation();
            if (currentItem.lastBytes > 0
                && (operationType == 0 ||
                    operationType == 1
                    || operationType == 3))
            {
              targetSession.client.flush();
            }
          }
        }

        // With disconnect false, the sessions are released here without being closed.
        if (sourceSession != null)
        {
          if (disconnect == true)
            FtpSession.closeInBackground(sourceSession, true);
          else
            releaseSourceSession();

          // The slot is cleared on both paths.
          sourceSession = null;
        }

        if (targetSession != null)
        {
          if (disconnect == true)
            FtpSession.closeInBackground(targetSession, true);
          else
            releaseTargetSession();

          targetSession = null;
        }

        // A running item goes back to state 2 so a later scan retries it; it is unlocked and no
        // longer belongs to this thread.
        if (currentItem != null)
        {
          if (currentItem.state == 1)
          {
            currentItem.state = 2;
          }
          currentItem.threadIndex = -32768;
          currentItem.unlock();
          currentItem = null;

          this.queue.fireTableDataChanged();
        }
      }

      // goidle pauses the thread; otherwise it is switched back to TRANSFERRING, which setStatus
      // refuses with a warning if status is already TRANSFERRING.
      if (goidle == true)
      {
        pauseTransfer();
      }
      else
      {
        setStatus(STATUS_TRANSFERRING);
        synchronized (this)
        {
          notify();
        }
      }
    }
  }

  /**
   * Uploads one local file to ftp server.
   * @param item The item to upload.
   */
  public final void uploadItem(TransferTask item)
      throws
      IOException,
      UserCanceledException
  {

    // see if we can create a session and get a data socket
    if (sourceSession.client == null)
    {
      // Three cases: with no client one is created and the busy flag cleared; a disconnected
      // client reconnects; a connected one is used as it is.
      sourceSession.ensureClient();
      sourceSession.busy = false;
    }
    else if (sourceSession.connected != true)
    {
      sourceSession.connect();
    }

    // see if we can set the timeout to the desired value
    if (sourceSession.getTimeout() != GlobalOptions.getInstance().connectTimeout
        * 1000)
    {
      try
      {
        // The option is in seconds and the session takes milliseconds, so 30 gives 30000; a
        // failure finishes the item with retry.
        sourceSession.setTimeout(GlobalOptions.getInstance().connectTimeout * 1000);
      }
      catch (IOException ie)
      {
        finishItem(ie.getMessage(), null, true);
        return;
      }
      catch (ServiceException f)
      {
        finishItem(f.getMessage(), null, true);
        return;
      }
    }

    // Still unconnected after the steps above: the item is deferred with its progress recorded,
    // the thread goes to TO_CONNECT, and the session is closed in the background. The session is
    // saved first because finishItem clears the slot.
    RemoteFileClient client1 = sourceSession.client;

    SiteFile sourceFile = item.source;
    FtpFile targetFtpFile = (FtpFile) item.target;

    SiteProfile targetSite = (SiteProfile) targetFtpFile.getSite();

    String commandError = null;
    boolean retry = false;

    if ( (client1 == null) || (sourceSession.connected != true))
    {
      commandError = "FTP client is not connected!";
      item.state = 2;
      item.recordProgress(this.threadId);
      this.setStatus(STATUS_TO_CONNECT);
      FtpSession sess = sourceSession;
      finishItem(commandError, null, true);
      FtpSession.closeInBackground(sess, false);
      return;
    }

    // The target FtpFile needs the session for the exists and create-directory calls below.
    targetFtpFile.session = sourceSession;
    if (sourceFile.isDirectory())
    {
      // try to create remote dir
      if (targetFtpFile.exists2() == false)
        targetFtpFile.createDirectory(null);
      else if (targetFtpFile.isDirectory() == false
               && targetFtpFile.getType() != 0)
      {
        // An existing non-directory target fails the item without retry; an unknown type (0) is
        // retried instead.
        finishItem("Target already exists"
                             + " and it is not a directory!", null, false);
        return;
      }
      else if (targetFtpFile.getType() == 0)
      {
        finishItem("Target file type is unknown.", null, true);
        return;
      }

      // split a directory to single file
      SiteFile[] allFiles = sourceFile.listFiles();

      StateHandler localEntry = item.localEntry;
      StateHandler remoteEntry = item.remoteEntry;

      // A source directory is replaced in the queue by one task per entry, named by
      // Utils.applyCase; a null name drops the entry. Children inherit the panels and
      // overwriteMode only.
      ArrayList itemList = new ArrayList(allFiles.length);
      for (int i = 0; i < allFiles.length; i++)
      {
        String newname = Utils.applyCase(allFiles[i].getName2(),
                                             allFiles[i],
                                             item.target);
        if (newname == null)
        {
          continue;
        }
        TransferTask n1 = new TransferTask();
        n1.source = allFiles[i];
        n1.localEntry = localEntry;
        n1.target = FtpFile.resolve( (FtpFile) item.target, newname);
        n1.remoteEntry = remoteEntry;
        n1.overwriteMode = item.overwriteMode;
        itemList.add(n1);
      }
      queue.replaceItem(item, itemList.toArray());

      finishItem(null, null, false);

      return;
    }

    // The parent is needed for the target-directory listing that the existence check uses.
    FtpFile parentFile = (FtpFile) targetFtpFile.getParent();

    if (parentFile == null)
    {
      finishItem("parent file is null!",
                           null,
                           false);
      return;
    }

    // The target listing is rebuilt only when the parent changes, so files uploaded one after
    // another into the same directory share one listing. Cache entries for the new and the
    // previous directory are dropped first.
    if ( (lastTargetDir == null)
        || (lastTargetDir.equals(parentFile) == false))
    {
      EntryCache.getInstance().remove(parentFile);
      if (lastTargetDir != null)
        EntryCache.getInstance().remove(lastTargetDir);
      parentFile.session = sourceSession;
      // If the directory cannot be entered it is created; either way the item is deferred (state
      // 2), with an error and retry when creation fails and without one when it succeeds, so a
      // later scan uploads into the new directory.
      if (parentFile.changeDirectory(parentFile.getAbsolutePath()) == false)
      {
        if (parentFile.createDirectory(null) == false)
        {
          item.state = 2;
          finishItem("Cannot create the parent directory", null, true);
          return;
        }
        else
        { // Restart the connection
          item.state = 2;
          finishItem(null, null, false);
          return;
        }
      }
      else
      {
        lastTargetDir = parentFile;
        SiteFile[] files;
        // The listing is taken fresh, its cache entry dropped once it is read, and a null listing
        // is retried.
        files = parentFile.listTree(true, true);
        if (files != null)
        {
          EntryCache.getInstance().remove(parentFile);
        }
        else
        {
          finishItem("Failed to retrieve the target directory", null, true);
          return;
        }
        // targetFileList keeps only plain files, sorted for the binary search; allTargetFiles
        // keeps every entry and exists only when bundled, to redraw the panel.
        targetFileList = new ArrayList();

        if (bundled == true)
          allTargetFiles = new ArrayList();

        synchronized (files)
        {
          for (int i = 0; i < files.length; i++)
          {
            FtpFile remoteFile = (FtpFile) files[i];
            if (remoteFile.isDirectory() == false)
              targetFileList.add(remoteFile);
            if (bundled)
              allTargetFiles.add(remoteFile);
          }
        }
        log.debug("Sort the listed dir for comparison.");
        Collections.sort(targetFileList, fileComparator);
      }
    }

    try
    {
      boolean resuming = false;
      FtpFile existingRemoteCm = null;

      /*Check if the target file already exists*/
      if (this.targetFileList != null)
      {
        // The target gets type 1 and the item's start time before the search, so the entry
        // inserted for a new file carries them.
        targetFtpFile.setType((short) 1);
        targetFtpFile.setLastModified(new Date(item.startTime));
        Comparator tester = fileComparator;
        int begin = 0;
        int end = targetFileList.size() - 1;
        int middle = 0;
        // Fast Binary Search
        while (begin <= end)
        {
          // Binary search on the sorted list. Example: [a, c, e] and d: middle 1 gives c < d,
          // begin 2; middle 2 gives e > d, end 1; not found, so d is inserted at 2, giving [a, c,
          // d, e].
          middle = (begin + end) / 2;
          int result = tester.compare(targetFtpFile,
                                      targetFileList.get(middle));
          if (result > 0)
          {
            begin = middle + 1;
          }
          else if (result >= 0)
          {
            existingRemoteCm = (FtpFile) targetFileList.get(middle);
            break;
          }
          else
          {
            end = middle - 1;
          }
        }

        if (existingRemoteCm == null)
        {
          // Inserting at begin keeps the list sorted, so a later upload of the same name in this
          // directory is found as existing.
          targetFileList.add(begin, targetFtpFile);
        }
      }

      //if the target file exists in the remote server
      if (existingRemoteCm != null && existingRemoteCm.fetchLength() > 0)
      {
        // An existing entry with a length above 0 becomes the target, so size updates apply to the
        // listed entry; a matching zero-length entry is uploaded like a new file, without conflict
        // handling.
        targetFtpFile = existingRemoteCm;
        existingRemoteCm.session = sourceSession;
        item.target = targetFtpFile;

        SiteProfile site2 = (SiteProfile)
            existingRemoteCm.getSite();

        // 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename
        int actionId = item.overwriteMode;
        // Mode 5 acts as overwrite for this attempt; the finally block turns it into 0 once bytes
        // have moved, so a retry asks.
        if (actionId == 5)
        {
          actionId = 1;
        }
        // Mode 0 first lets the site's rule decide from the size comparison; only a result that is
        // still 0 opens the dialog.
        if (actionId == 0)
        {
          actionId = site2.resolve(
              AppSettings.compareSizes(sourceFile.fetchLength(),
                                 targetFtpFile.fetchLength()),
              1);
        }

        boolean isAsciiType = false;
        // ASCII transfers are chosen when getSftpFlag() is 3, or is 1 and FileTypeDetector.asciiTypes accepts
        // the path. Such transfers cannot resume, so resume becomes overwrite.
        if (targetSite.getTransferMode() == 3
            || (targetSite.getTransferMode() == 1
                && FileTypeDetector.asciiTypes.matches(sourceFile.getPath())))
        {
          isAsciiType = true;
          // Resume mode is not supported for ascii transfers.
          if (actionId == 3)
          {
            actionId = 1;
          }
        }

        // pop up a file conflict dialog so the user can make a
        // decision.
        if (actionId == 0)
        {
          // The [..][2] entries of soundSettings hold the conflict sound, trigger command and its
          // arguments; the [..][3] entries are used when a download completes.
          if (GlobalOptions.getInstance().soundEnable
              && !GlobalOptions.getInstance().soundSettings[0][2].trim().equals(""))
          {
            Utils.playSound(GlobalOptions.getInstance().soundSettings[0][2]);
          }
          String cmd;
          if (GlobalOptions.getInstance().triggerEnable
              && !(cmd = GlobalOptions.getInstance().soundSettings[1][2].trim()).equals(""))
          {
            Utils.runCommandWithArgs(cmd,
                GlobalOptions.getInstance().soundSettings[2][2].trim(),
                null,
                new SiteFile[]
                {
                sourceFile});
          }
          FileConflictDialog dialog = new FileConflictDialog(item, isAsciiType);
          dialog.setVisible(true);
          int result = dialog.resultCode;
          // Result code 2 pauses everything: the item goes back to state 2 and the menu bar shows
          // the paused state.
          if (result == 2)
          {
            item.state = 2;
            this.setStatus(STATUS_PAUSED);
            finishItem(null, null, false);
            AppSettings.getInstance().menuBar.showPaused();
            return;
          }
          else
          {
            // A chosen action of -1 falls back to the site's rule; a rule that still yields 0 is
            // reported as a bug.
            actionId = dialog.chosenAction;
            if (actionId == -1)
            {
              actionId = site2.resolve(
                  AppSettings.compareSizes(sourceFile.fetchLength(),
                                     targetFtpFile.fetchLength()),
                  1);
              if (actionId == 0)
              {
                Assertions.bug("Unexpected transfer state");
              }
            }
          }
        }

        //if the operation is resume
        if (actionId == 3)
        {
          // The ASCII test is repeated because the dialog may have chosen resume after the earlier
          // check.
          if (targetSite.getTransferMode() != 3
              && (targetSite.getTransferMode() != 1
                  || !FileTypeDetector.asciiTypes.matches(sourceFile.getPath())))
          {
            resuming = true;
            // The transfer starts counting from the existing remote length; if the client cannot
            // enable resume, its message is printed and the start offset falls back to 0.
            item.initialBytes = targetFtpFile.fetchLength();
            if (client1.isResumeEnabled() == false)
            {
              try
              {
                client1.enableResume();
                item.initialBytes = targetFtpFile.fetchLength();
              }
              catch (ServiceException fie)
              {
                if (sourceSession.listener != null)
                  sourceSession.listener.printInfo(
                      fie.getMessage());
                client1.disableResume();
                item.initialBytes = 0;
              }
            }
          }
          else
          {
            actionId = 1;
          }
        }

        //if the operation is overwrite
        if (actionId == 1)
        {
          // Overwrite turns resume off and starts from 0.
          resuming = false;
          client1.disableResume();
          item.initialBytes = 0;
        }

        //if the operation is rename
        if (actionId == 4)
        {
          // A blank or cancelled name stops the queue with the item deferred; otherwise the item
          // is replaced by a fresh task aimed at the new name in the same remote directory, which
          // keeps the default overwrite mode.
          String input = JOptionPane.showInputDialog("New File Name:");
          if (input == null || input.trim().equals(""))
          {
            item.state = 2;
            this.setStatus(STATUS_PAUSED);
            AppSettings.getInstance().menuBar.showStopped();
            finishItem(null, null, false);
            return;
          }
          else
          {
            FtpFile newTarget = FtpFile.resolve(
                (FtpFile) targetFtpFile.getParent(),
                input);

            TransferTask newItem = new TransferTask();
            newItem.source = item.source;
            newItem.localEntry = item.localEntry;
            newItem.target = newTarget;
            newItem.remoteEntry = item.remoteEntry;
            queue.replaceItem(item,
                                           new TransferTask[]
                                           {newItem});
            finishItem(null, null, false);
            return;
          }
        }

        //if the operation is skip it
        if (actionId == 2)
        {
          // Skip removes the item without transferring.
          queue.deleteItem(item);
          finishItem(null, null, false);
          return;
        }
      }

      // The monitor feeds byte counts into the item and the queue totals during the transfer.
      sourceSession.setTransferProgress(new ProgressMonitor(item), QueueTableModel.bufferSize);

      // With autoDetect the session first changes to the parent directory if its current one
      // differs, then sends the bare name. Example: parent /pub, current directory /home, so /pub
      // is sent, then the file name.
      if (targetSite.autoDetect)
      {
        FtpFile parent = (FtpFile)
            targetFtpFile.getParent();
        String pathString = sourceSession.currentDirectory;

        if (parent == null)
        {
          if (!pathString.equals(targetSite.getSeparator()))
          {
            sourceSession.sendCommand(targetSite.getSeparator());
          }
        }
        else if (!parent.equals(
            FtpFile.fromSitePath( (SiteProfile)
                                               parent.getSite(),
                                               pathString)))
        {
          sourceSession.sendCommand(parent.
                                             getAbsolutePath());
        }

        sourceSession.transferFile(
            sourceFile, targetFtpFile.getName2(), resuming);
      }
      else
        sourceSession.transferFile(
            sourceFile, targetFtpFile.getAbsolutePath(), resuming);

      // The target's size follows bytesDone, so the panel listing shows what was written.
      targetFtpFile.setSize(item.bytesDone);

      // A new file is added to the bundled target panel's listing and the panel is redrawn;
      // replaced files are already listed.
      if (existingRemoteCm == null && bundled == true && allTargetFiles != null)
      {
        if (item.remoteEntry != null)
        {
          allTargetFiles.add(targetFtpFile);
          SiteFile[] children = new SiteFile[
              allTargetFiles.size()];
          allTargetFiles.toArray(children);
          ( (BookmarkPanel) item.remoteEntry).setListing(children, (FtpFile)
                         lastTargetDir, false, false);
        }
      }

      // Unless paused, a finished item leaves the queue; when paused, only a complete one is
      // removed. Example: size 100 and 60 bytes done keeps it in state 2 for a later resume.
      if (this.status != STATUS_PAUSED)
      {
        queue.deleteItem(item);
      }
      else if (item.getSize() == item.bytesDone)
      {
        queue.deleteItem(item);
      }
      else
      {
        item.state = 2;
      }
    }
    catch (UserCanceledException ie)
    {
      // A user cancel only pauses; with no error the finally block marks the item as failedItem
      // without retry.
      this.setStatus(STATUS_PAUSED);
    }
    catch (ServiceException f)
    {
      // Server errors defer the item, schedule a reconnect and record the bytes written so far.
      if (item.state == 1)
      {
        item.state = 2;
      }

      retry = true;
      commandError = f.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
      targetFtpFile.setSize(item.bytesDone);
    }
    catch (SocketException ie)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }
      retry = true;
      commandError = ie.getMessage();
      targetFtpFile.setSize(item.bytesDone);
      this.setStatus(STATUS_TO_CONNECT);
    }
    catch (IOException ie)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }
      retry = true;
      commandError = ie.getMessage() +
          " (Please make sure you have the read/write permission, and the network has good connection)";

      this.setStatus(STATUS_TO_CONNECT);
      targetFtpFile.setSize(item.bytesDone);

      // After the state is recorded the exception goes on; the finally block still finishes the
      // item, and run() pauses a second and rescans.
      throw ie;
    }
    finally
    {
      // Mode 5 reverts to ask once any bytes moved, so a retry of this item does not overwrite
      // without asking.
      if (item.overwriteMode == 5)
      {
        if (item.lastBytes > 0)
          item.overwriteMode = 0;
      }
      // The session is saved before finishItem clears the slot; on retry it is closed in the
      // background so the next attempt opens a fresh one.
      FtpSession savedSession = sourceSession;
      finishItem(commandError, null, retry);
      if (retry)
      {
        FtpSession.closeInBackground(savedSession, false);
      }

      // A paused thread redraws the whole table; otherwise only the statistics are updated.
      if (this.status == STATUS_PAUSED)
        this.queue.fireTableDataChanged();
      else
        this.queue.refreshStatistics();
    }
  }

  /**
   * Synchronizes the local item with a remote presentation.
   *
   */
  public final void synchronizeItem(TransferTask item)
  {
    // Without an initialized application synchronize is refused and the item fails (state 4).
    if (AppSettings.getInstance().initialized == false)
    {
      item.state = 4;
      AppSettings.getInstance().createStatusView(
          (StateHandler) null).printError(
          ResourceBundle.getBundle("resources/bundle/strings").
          getString(
          "This_function_is_available_in_CrossFTP_Pro_only"));
      finishItem("Synchronize is available only in ExampleApp Pro.", null, false);
      return;
    }

    // Only ASCII-type items that carry SyncTask details can be synchronized.
    if ( (item.isAsciiType() == false) || (((ConfigMessage) item).details == null))
    {
      finishItem("Sychronization information is not correct.", null, false);
      return;
    }

    String commandError = null;
    try
    {
      // Scan state is reset and the include and exclude patterns are passed through their setters
      // again before each run.
      SyncTask syncTask = ( (ConfigMessage) item).details;
      syncTask.sourceDir = item.source;
      syncTask.targetDir = item.target;
      syncTask.sourceSync = null;
      syncTask.sourceScanned = false;
      syncTask.targetScanned = false;
      syncTask.setIncludes(syncTask.getIncludes());
      syncTask.setExcludes(syncTask.getExcludes());
      // The source side runs first with the source panel and log, then the target side with its
      // own.
      syncTask.runSync(true, sourcePanel, sourceLog, item);
      syncTask.runSync(false, targetPanel, targetLog, item);
      // Synchronize never removes its item: success and failure both leave state 2 and finish with
      // retry, so progress is recorded and the item stays queued for later scans.
      item.state = 2;
    }
    catch (SshException ex)
    {
      commandError = ex.getMessage();
      item.state = 2;
    }
    finally
    {
      finishItem(commandError, null, true);
      if (this.status == STATUS_PAUSED)
        this.queue.fireTableDataChanged();
      else
        this.queue.refreshStatistics();
    }
  }

  /**
   * Runs a custom command.
   *
   */
  public final void runCommand(TransferTask item)
      throws UserCanceledException,
      ServiceException
  {
    SiteFile sourceFile = item.source;

    // Only remote sources go through connection setup; the command is still handed to
    // sourceSession below.
    if (sourceFile.remote == true)
    {
      if (sourceSession == null)
      {
        log.error("Session is null!");
        return;
      }

      // see if we can create a session and get a data socket
      if (sourceSession.client == null)
      {
        sourceSession.ensureClient();
        sourceSession.busy = false;
      }
      else if (sourceSession.connected != true)
      {
        sourceSession.connect();
      }

      // see if we can set the timeout to the desired value
      if (sourceSession.getTimeout() != GlobalOptions.getInstance().connectTimeout
          * 1000)
      {
        try
        {
          sourceSession.setTimeout(GlobalOptions.getInstance().connectTimeout *
                                   1000);
        }
        catch (IOException ie)
        {
          finishItem(ie.getMessage(), null, true);
          return;
        }
      }

      RemoteFileClient client1 = sourceSession.client;

      if ( (client1 == null) || (sourceSession.connected != true))
      {
        String commandError = "FTP client is not connected!";
        item.state = 2;
        item.recordProgress(this.threadId);
        this.setStatus(STATUS_TO_CONNECT);
        FtpSession sess = sourceSession;
        finishItem(commandError, null, true);
        FtpSession.closeInBackground(sess, false);
        return;
      }
    }

    String commandError = null;
    try
    {
      // An empty command becomes an error; otherwise the text is passed to the source session and
      // the item is removed.
      String cmd = ((CommandParams)item).command;
      if (cmd == null || cmd.equals(""))
      {
        commandError = "Command is empty";
      }
      else
      {
        sourceSession.deleteFile(cmd);
        queue.deleteItem(item);
      }
    }
    catch (IOException exception)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      commandError = exception.getMessage();

      this.setStatus(STATUS_TO_CONNECT);
    }
    catch (ServiceException td)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      commandError = td.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
    }
    finally
    {
      // The item is always finished with retry, so an error keeps it queued with its progress
      // recorded.
      finishItem(commandError, null, true);
      if (this.status == STATUS_PAUSED)
        this.queue.fireTableDataChanged();
      else
        this.queue.refreshStatistics();
    }
  }

  /**
   * Changes the file mode, expanding all subdirectories when recursive.
   *
   */
  public final void expandDirectory(TransferTask item)
      throws
      UserCanceledException,
      ServiceException
  {
    SiteFile sourceFile = item.source;

    if (sourceFile.remote == true)
    {
      if (sourceSession == null)
      {
        log.error("Session is null!");
        return;
      }

      // see if we can create a session and get a data socket
      if (sourceSession.client == null)
      {
        sourceSession.ensureClient();
        sourceSession.busy = false;
      }
      else if (sourceSession.connected != true)
      {
        sourceSession.connect();
      }

      // see if we can set the timeout to the desired value
      if (sourceSession.getTimeout() != GlobalOptions.getInstance().connectTimeout
          * 1000)
      {
        try
        {
          sourceSession.setTimeout(GlobalOptions.getInstance().connectTimeout *
                                   1000);
        }
        catch (IOException ie)
        {
          finishItem(ie.getMessage(), null, true);
          return;
        }
      }

      RemoteFileClient client1 = sourceSession.client;

      if ( (client1 == null) || (sourceSession.connected != true))
      {
        String commandError = "FTP client is not connected!";
        item.state = 2;
        item.recordProgress(this.threadId);
        this.setStatus(STATUS_TO_CONNECT);
        FtpSession sess = sourceSession;
        finishItem(commandError, null, true);
        FtpSession.closeInBackground(sess, false);
        return;
      }
    }

    String commandError = null;

    try
    {
      if (sourceFile.remote == false)
      {
        // A local source is refused; the catch below treats this like a server error and schedules
        // a reconnect.
        throw new ServiceException("Operation not supported");
      }
      // Permissions are set on the item itself first; a recursive directory is then listed and
      // replaced by one ChmodTask per entry with the same permissions, so subdirectories expand
      // the same way when their turn comes.
      sourceSession.setFileMode( (FtpFile) sourceFile,
                                ( (ChmodTask) item).permissions);
      if ( ( (ChmodTask) item).recursive
          && sourceFile.isDirectory())
      {
        ( (FtpFile) sourceFile).session
            = sourceSession;
        if (( (FtpFile) sourceFile).changeDirectory(
            sourceFile.getAbsolutePath()) == false)
        {
          finishItem("Failed to change to the remote directory!",
                               null, true);
          return;
        }
        SiteFile[] files;
        files = sourceFile.listTree(true, true);
        if (files == null)
        {
          finishItem("Failed to retrieve the remote directory", null, true);
          return;
        }
        lastSourceDir = sourceFile;
        Comparator sorter = null;

        // When bundled the sort order comes from the local panel, so item.localEntry must then be
        // a BookmarkPanel.
        if (bundled == true)
          sorter = ( (BookmarkPanel) (item.localEntry)).getComparator();
        else if (bundled == false)
          sorter = fileComparator;

        synchronized (files)
        {
          Arrays.sort(files, sorter);
        }

        ArrayList allCommands = new ArrayList(files.length);

        synchronized (files)
        {
          StateHandler localEntry = item.localEntry;
          for (int i = 0; i < files.length; i++)
          {
            ChmodTask n = new ChmodTask();
            n.source = files[i];
            n.localEntry = localEntry;
            n.transferType = 7;
            n.permissions = ( (ChmodTask) item).
                permissions;
            n.recursive = ( (ChmodTask) item).
                recursive;
            n.overwriteMode = item.overwriteMode;
            allCommands.add(n);
          }
        }
        TransferTask[] children = new TransferTask[allCommands.
                                            size()];
        allCommands.toArray(children);
        // The directory's own item is replaced by its children; a plain file or non-recursive
        // change just removes it.
        queue.replaceItem(item, children);
      }
      else
      {
        queue.deleteItem(item);
      }
    }
    catch (IOException exception)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      commandError = exception.getMessage();

      this.setStatus(STATUS_TO_CONNECT);
    }
    catch (ServiceException td)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      commandError = td.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
    }
    finally
    {
      finishItem(commandError, null, true);
      if (this.status == STATUS_PAUSED)
        this.queue.fireTableDataChanged();
      else
        this.queue.refreshStatistics();
    }
  }

  /**
   * Deletes a file.
   *
   */
  public final void deleteRemote(TransferTask item)
      throws
      UserCanceledException,
      ServiceException
  {
    SiteFile sourceFile = item.source;

    if (sourceFile.remote == true)
    {
      if (sourceSession == null)
      {
        log.error("Session is null!");
        return;
      }

      // see if we can create a session and get a data socket
      if (sourceSession.client == null)
      {
        sourceSession.ensureClient();
        sourceSession.busy = false;
      }
      else if (sourceSession.connected != true)
      {
        sourceSession.connect();
      }

      // see if we can set the timeout to the desired value
      if (sourceSession.getTimeout() != GlobalOptions.getInstance().connectTimeout
          * 1000)
      {
        try
        {
          sourceSession.setTimeout(GlobalOptions.getInstance().connectTimeout *
                                   1000);
        }
        catch (IOException ie)
        {
          finishItem(ie.getMessage(), null, true);
          return;
        }
      }

      RemoteFileClient client1 = sourceSession.client;

      if ( (client1 == null) || (sourceSession.connected != true))
      {
        String commandError = "FTP client is not connected!";
        item.state = 2;
        item.recordProgress(this.threadId);
        this.setStatus(STATUS_TO_CONNECT);
        FtpSession sess = sourceSession;
        finishItem(commandError, null, true);
        FtpSession.closeInBackground(sess, false);
        return;
      }
    }

    String commandError = null;
    try
    {
      if (sourceFile.remote == true)
      {
        // A directory is first removed in one call; sites where isS3() is true go straight to the
        // child-by-child path.
        if (sourceFile.isDirectory() == true)
        {
          ( (FtpFile)
           sourceFile).session
              = sourceSession;
          try
          {
            if ( ( (SiteProfile) sourceFile.getSite()).
                isS3() == false)
            {
              sourceSession.removePath(
                  (FtpFile) sourceFile);
            }
            else
            {
              ServiceException fie = new ServiceException("S3 site should delete the files directly");
              throw fie;
            }
          }
          catch (ServiceException fie)
          {
            // the directory could not be removed at once: delete its
            // children first
            item.state = 2;

            // The directory is listed and each entry queued as its own delete task; the directory
            // itself is appended last and left in state 2, so it is tried again after its children
            // are gone.
            if (( (FtpFile) sourceFile).changeDirectory(
                sourceFile.getAbsolutePath()) == false)
            {
              finishItem("Failed to change to the remote directory!",
                                   null, true);
              return;
            }
            SiteFile[] files;
            files = sourceFile.listTree(true, true);
            if (files == null)
            {
              finishItem("Failed to retrieve the remote directory", null, true);
              return;
            }
            lastSourceDir = sourceFile;
            Comparator sorter = null;

            if (bundled == true)
              sorter = ( (BookmarkPanel) (item.localEntry)).getComparator();
            else if (bundled == false)
              sorter = fileComparator;
            synchronized (files)
            {
              Arrays.sort(files, sorter);
            }

            ArrayList allFiles = new ArrayList(files.length);

            synchronized (files)
            {
              StateHandler localEntry = item.localEntry;
              for (int i =
                   0; i < files.length; i++)
              {
                TransferTask n = new TransferTask();
                n.source = files[i];
                n.localEntry = localEntry;
                n.transferType = 2;
                n.overwriteMode = item.overwriteMode;
                allFiles.add(n);
              }
            }

            // An empty directory is removed at once.
            if (allFiles.size() == 0)
            {
              sourceSession.removePath((FtpFile)
                                                    sourceFile);
              queue.deleteItem(item);
              return;
            }

            // queue.findTaskItem and replaceItemKey link the parent item's taskId to the tasks
            // created for the subdirectory entries and for the group of plain files.
            List sub = new ArrayList(allFiles.size());

            for (int i = 0; i < allFiles.size(); i++)
            {
              TransferTask n = (TransferTask) allFiles.get(i);
              if (n.source.isFile())
              {
                sub.add(n);
              }
              else
              {
                TransferTask ctl = queue.findTaskItem(
                    allFiles.subList(i, i + 1), null);
                if (item.taskId == null)
                {
                  ArrayList keys = new ArrayList();
                  keys.add(item);
                  queue.findTaskItem(keys, ctl.taskId);
                }
                else
                {
                  queue.replaceItemKey(item.taskId,
                      ctl.taskId);
                }
              }
            }

            if (sub.size() > 0)
            {
              TransferTask ctl = queue.findTaskItem(
                  sub, null);
              if (item.taskId == null)
              {
                ArrayList keys = new ArrayList();
                keys.add(item);
                queue.findTaskItem(keys, ctl.taskId);
              }
              else
              {
                queue.replaceItemKey(item.taskId,
                    ctl.taskId);
              }
            }
            // parent folder
            allFiles.add(item);
            // Returning here still runs the finally block, which finishes the parent with retry.
            queue.replaceItem(item, allFiles.toArray());
            return;
          }
        }
        else
        {
          sourceSession.removePath((FtpFile)
                                                sourceFile);
        }
      }
      else
      {
        // Local sources are deleted with deleteAll, with no session needed.
        sourceFile.deleteAll();
      }
      queue.deleteItem(item);
    }
    catch (IOException exception)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      commandError = exception.getMessage();

      this.setStatus(STATUS_TO_CONNECT);
    }
    catch (ServiceException td)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      commandError = td.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
    }
    finally
    {
      finishItem(commandError, null, true);
      if (this.status == STATUS_PAUSED)
        this.queue.fireTableDataChanged();
      else
        this.queue.refreshStatistics();
    }
  }

  /**
   * Download one remote file to local computer.
   */
  public final void downloadItem(TransferTask item)
      throws
      ServiceException,
      UserCanceledException
  {

    if (sourceSession == null)
    {
      log.error("Session is null!");
      return;
    }

    // see if we can create a session and get a data socket
    if (sourceSession.client == null)
    {
      sourceSession.ensureClient();
      sourceSession.busy = false;
    }
    else if (sourceSession.connected != true)
    {
      sourceSession.connect();
    }

    // see if we can set the timeout to the desired value
    if (sourceSession.getTimeout() != GlobalOptions.getInstance().connectTimeout
        * 1000)
    {
      try
      {
        sourceSession.setTimeout(GlobalOptions.getInstance().connectTimeout * 1000);
      }
      catch (IOException ie)
      {
        finishItem(ie.getMessage(), null, true);
        return;
      }
    }

    RemoteFileClient client = sourceSession.client;

    // The source is a remote FtpFile and the target any SiteFile, usually local.
    FtpFile sourceFtpFile = (FtpFile) item.source;
    SiteFile target = item.target;
    SiteProfile sourceSite = (SiteProfile) sourceFtpFile.getSite();

    String commandError = null;
    boolean retry = false;

    if ( (client == null) || (sourceSession.connected != true))
    {
      commandError = "FTP client is not connected!";
      item.state = 2;
      item.recordProgress(this.threadId);
      this.setStatus(STATUS_TO_CONNECT);
      FtpSession sess = sourceSession;
      finishItem(commandError, null, true);
      FtpSession.closeInBackground(sess, false);
      return;
    }
    boolean isCharacterEncoding = false;
    sourceFtpFile.session = sourceSession;

    // A link is never transferred as found: with followLinks its source is swapped for the entry
    // named by getDescription() in the same parent and the item finishes without error so a later
    // scan transfers it; otherwise it fails.
    if (sourceFtpFile.isLink() == true)
    {
      SiteProfile site2 = (SiteProfile)
          sourceFtpFile.getSite();

      if (site2.followLinks == true)
      {
        // treat as a regular file
        FtpFile parent = (FtpFile)
            sourceFtpFile.getParent();
        if (parent == null)
        {
          commandError = "Link file's parent is null";
        }
        else if (sourceFtpFile.getDescription() == null)
        {
          commandError = "Link file's name is null";
        }
        else
        {
          FtpFile newFtpFile =
              FtpFile.resolve(parent, sourceFtpFile.getDescription());
          if (newFtpFile != null)
          {
            item.source = newFtpFile;
          }
          else
          {
            commandError = "Failed to parse the link file";
          }
        }
      }
      else
      {
        commandError = "Failed to parse the link file";
      }
      finishItem(commandError, null, false);
      return;
    }

    // if the source file is a folder, creates a directory and adds
    // all subfiles to the queue.
    if (sourceFtpFile.isDirectory())
    {
      // A directory source creates the local target if missing; an existing non-directory target
      // fails the item.
      if (target.exists2() == false)
      {
        target.createDirectory(null);
      }
      else if (target.isDirectory() == false)
      {
        finishItem("Target already exists and it is not a directory!",
                             null, false);
        return;
      }

      if (sourceFtpFile.changeDirectory(
          sourceFtpFile.getAbsolutePath()) == false)
      {
        finishItem("Failed to change to the remote directory!",
                             null, true);
        return;
      }
      SiteFile[] files;
      // The remote listing is sorted like the panel (bundled) or by fileComparator, and each entry
      // becomes a child task.
      files = sourceFtpFile.listTree(true, true);
      if (files == null)
      {
        finishItem("Failed to retrieve the remote directory", null, true);
        return;
      }
      lastSourceDir = sourceFtpFile;
      Comparator sorter = null;

      if (bundled == true)
        sorter = ( (BookmarkPanel) (item.localEntry)).getComparator();
      else if (bundled == false)
        sorter = fileComparator;
      synchronized (files)
      {
        Arrays.sort(files, sorter);
      }
      ArrayList allFiles = new ArrayList(files.length);
      synchronized (files)
      {
        StateHandler localEntry = item.localEntry;
        StateHandler remoteEntry = item.remoteEntry;
        for (int i = 0; i < files.length; i++)
        {
          String newname = Utils.applyCase(files[i].getName2(),
                                               files[i],
                                               item.target);

          if (newname == null)
          {
            continue;
          }

          // Names that are empty, . or .., or contain a slash or backslash are dropped, so every
          // child target stays a direct child of item.target.
          if (!isSingleName(newname))
          {
            log.warn("Skipped listing entry with invalid name: " + newname);
            continue;
          }

          TransferTask n = new TransferTask();
          n.source = files[i];
          n.localEntry = localEntry;
          n.target = SiteFile.resolveChild(item.target, newname);
          n.remoteEntry = remoteEntry;
          n.overwriteMode = item.overwriteMode;
          allFiles.add(n);
        }
      }
      // The directory item is replaced by its children and finished without error.
      queue.replaceItem(item, allFiles.toArray());

      finishItem(null, null, false);
      return;
    }

    // ensures the parent folder is in the cache if the panels are bundled
    SiteFile[] files = null;

    // A new parent directory is entered and its listing, from EntryCache when there is one, shown
    // in the bundled local panel; files keeps it for the type lookup below.
    if ( (lastSourceDir == null)
        || (lastSourceDir.equals(sourceFtpFile.getParent()) == false))
    {
      FtpFile parentFile = (FtpFile)
          sourceFtpFile.getParent();
      if (parentFile == null)
      {
        finishItem("Parent file is null!",
                             null, false);
        return;
      }
      parentFile.session =
          sourceSession;
      if (bundled == true && item.localEntry != null
          && parentFile.changeDirectory(parentFile.getAbsolutePath()))
      {
        lastSourceDir = parentFile;
        SiteFile[] cached;
        if ((cached = EntryCache.getInstance().getCached(parentFile)) != null)
        {
          files = cached;
          if (sourceSession.listener !=
              null)
            sourceSession.listener.printMessage(
                "---> LIST (cached)");

          ( (BookmarkPanel) (item.localEntry)).setListing(cached,
                                     parentFile, false, false);
        }
        else if ((files = parentFile.listTree(true, true)) != null)
        {
          ( (BookmarkPanel) (item.localEntry)).setListing(files,
                                     parentFile, false, false);
        }
      }
    }

    // A source of unknown type (0) is looked up by name in the parent listing; a match swaps in
    // the listed entry and the item is run by a later scan; no match fails it.
    if (sourceFtpFile.getType() == 0)
    {
      FtpFile parentFile = (FtpFile)
          sourceFtpFile.getParent();
      if (parentFile == null)
      {
        finishItem("Parent file is null!",
                             null, false);
        return;
      }
      parentFile.session =
          sourceSession;
      if (files == null)
        files = parentFile.listTree(true, true);
      if (files != null)
      {
        for (int i = 0; i < files.length; i++)
        {
          FtpFile childFile = (FtpFile) files[i];
          if (childFile.getName2().
              equals(sourceFtpFile.getName2()))
          {
            item.source = childFile;
            finishItem(null, null, false);
            return;
          }
        }
      }
      finishItem("Unknown source type. It should be either directory or file",
                           null, false);

      this.queue.fireTableDataChanged();
      return;
    }

    // A download of type 5 whose category is set and whose target is the bookmark file is a
    // bookmark update; it skips ASCII mode and imports the bookmarks afterwards.
    if ( (item.transferType == 5)
        && (((CategoryAttribute) item).category != null)
        && target.equals(SiteSyncDialog.getBookmarkFile()))
    {
      isCharacterEncoding = true;
    }

    // Conflict handling for an existing local target mirrors the upload, but the site's rule is
    // asked with default 0 instead of 1.
    if (target.exists2())
    {
      boolean isAsciiType = false;
      if ( (isCharacterEncoding == false)
          && (sourceSite.getTransferMode() == 3
              || (sourceSite.getTransferMode() == 1
                  && FileTypeDetector.asciiTypes.matches(sourceFtpFile.getPath()))))
      {
        isAsciiType = true;
      }

      SiteProfile site2 = (SiteProfile)
          sourceFtpFile.getSite();

      // 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename
      int actionId = item.overwriteMode;
      if (actionId == 5)
      {
        actionId = 1;
      }
      if (actionId == 0)
      {
        actionId = site2.resolve(
            AppSettings.compareSizes(sourceFtpFile.fetchLength(),
                               target.fetchLength()),
            0);
      }

      // pop up a file conflict dialog so the user can make a
      // decision.
      if (actionId == 0)
      {
        if (GlobalOptions.getInstance().soundEnable
            && !GlobalOptions.getInstance().soundSettings[0][2].trim().equals(""))
        {
          Utils.playSound(GlobalOptions.getInstance().soundSettings[0][2]);
        }
        String cmd;
        if (GlobalOptions.getInstance().triggerEnable
            && !(cmd = GlobalOptions.getInstance().soundSettings[1][2].trim()).equals(""))
        {
          Utils.runCommandWithArgs(cmd,
              GlobalOptions.getInstance().soundSettings[2][2].trim(),
              null,
              new SiteFile[]
              {
              target});
        }
        FileConflictDialog dialog = new FileConflictDialog(item,
            isAsciiType);
        dialog.setVisible(true);
        int result = dialog.resultCode;
        if (result == 2)
        {
          item.state = 2;
          this.setStatus(STATUS_PAUSED);
          finishItem(null, null, false);
          AppSettings.getInstance().menuBar.showPaused();
          return;
        }
        else
        {
          actionId = dialog.chosenAction;
          if (actionId == -1)
          {
            actionId = site2.resolve(
                AppSettings.compareSizes(sourceFtpFile.
                                   fetchLength(),
                                   target.fetchLength()),
                0);
            if (actionId == 0)
            {
              Assertions.bug("Unexpected transfer state");
            }
          }
        }
      }

      // if the operation is resume
      if (actionId == 3)
      {
        // ASCII transfers cannot resume, so they turn into overwrite; when resume was already on,
        // initialBytes keeps its earlier value.
        if (sourceSite.getTransferMode() != 3
            && (sourceSite.getTransferMode() != 1
                || !FileTypeDetector.asciiTypes.matches(sourceFtpFile.getPath())))
        {
          // resumeOffset is the local length only when the session allows resume and
          // enableResume() succeeds; otherwise it is 0.
          if (!sourceSession.isResumeEnabled())
          {
            if (sourceSession.enableResume())
              item.initialBytes = target.fetchLength();
            else
              item.initialBytes = 0;
          }
        }
        else
        {
          actionId = 1;
        }
      }

      // Overwrite turns resume off on the client and starts from 0.
      if (actionId == 1)
      {
        client.disableResume();
        item.initialBytes = 0;
      }

      if (actionId == 4)
      {
        // Rename works as in uploadItem but resolves the new name in the local parent directory.
        String input = JOptionPane.showInputDialog("New File Name:");
        if (input == null || input.trim().equals(""))
        {
          item.state = 2;
          this.setStatus(STATUS_PAUSED);
          AppSettings.getInstance().menuBar.showStopped();
          finishItem(null, null, false);
          return;
        }
        else
        {
          SiteFile newTarget =
              SiteFile.resolveChild(target.getParent(), input);

          TransferTask newItem = new TransferTask();
          newItem.source = item.source;
          newItem.localEntry = item.localEntry;
          newItem.target = newTarget;
          newItem.remoteEntry = item.remoteEntry;
          queue.replaceItem(item,
                                         new TransferTask[]
                                         {newItem});
          finishItem(null, null, false);
          return;
        }
      }

      if (actionId == 2)
      {
        try
        {
          // A skipped file is still checked against a checksum when one is known; a mismatch fails
          // the item instead of removing it.
          verifyChecksum(target);
        }
        catch (IOException exception)
        {
          // exceptions are generated only when the checksum is bad.
          finishItem(exception.getMessage(), null, false);
          queue.refreshStatistics();
          return;
        }
        queue.deleteItem(item);
        finishItem(null, null, false);
        return;
      }
    }

    try
    {
      sourceSession.setTransferProgress(new ProgressMonitor(item), QueueTableModel.bufferSize);

      // With autoDetect the remote file is named relative to the directory set just before;
      // otherwise by absolute path.
      if (sourceSite.autoDetect)
      {
        FtpFile parent = (FtpFile)
            sourceFtpFile.getParent();
        String pathString = sourceSession.currentDirectory;
        if (parent == null)
        {
          if (!pathString.equals(sourceSite.getSeparator()))
          {
            sourceSession.sendCommand(sourceSite.getSeparator());
          }
        }
        else if (!parent.equals(FtpFile.fromSitePath((SiteProfile) parent.getSite(), pathString)))
        {
          sourceSession.sendCommand(parent.getAbsolutePath());
        }
        sourceSession.rename(
            target.getAbsolutePath(), sourceFtpFile.getName2());
      }
      else
      {
        sourceSession.rename(
            target.getAbsolutePath(),
            sourceFtpFile.getAbsolutePath());
      }
      // After the bookmark file is written, the item's category, or "Site" if it is not found, is
      // reloaded from it.
      if (isCharacterEncoding == true)
      {
        CategoryHandler category = (CategoryHandler) AppSettings.getInstance().
            sessionTable.get(
            ( (CategoryAttribute)
             item).category);
        if (category == null)
        {
          category = (CategoryHandler) AppSettings.getInstance().
              sessionTable.get("Site");

          if (category == null)
          {
            finishItem("Failed to retrieve the bookmarks",
                                 null, false);
            return;
          }
        }
        //Update the character encoding for the current site
        SiteManager.getInstance().importBookmarks(category,
                                                SiteSyncDialog.getBookmarkFile());

      }

      try
      {
        // A checksum mismatch fails the item without retry; the finally block then only logs,
        // since the item is already finished.
        verifyChecksum(target);
      }
      catch (IOException exception)
      {
        // exceptions are generated only when the checksum is bad.
        retry = false;
        finishItem(exception.getMessage(), null, false);
        queue.refreshStatistics();
        return;
      }

      // run the process command defined by the user
      String cmd;
      // The completion trigger uses the [..][3] entries of soundSettings, with the target as
      // argument.
      if (GlobalOptions.getInstance().triggerEnable
          && !(cmd = GlobalOptions.getInstance().soundSettings[1][3].trim()).equals(""))
      {
        Utils.runCommandWithArgs(cmd,
            GlobalOptions.getInstance().soundSettings[2][3].trim(),
            null,
            new SiteFile[]
            {
            target});
      }

      // Same removal rule as the upload: when paused, only a complete item is removed.
      if (this.status != STATUS_PAUSED)
      {
        queue.deleteItem(item);
      }
      else if (item.getSize() == item.bytesDone)
      {
        queue.deleteItem(item);
      }
      else
      {
        item.state = 2;
      }

      // Type 3 runs the last registered OptionSpec whose target can handle the file, searching
      // from the end so later entries win.
      if (item.transferType == 3)
      {
        SiteFile target1 = item.target;
        List list =
            QueueRegistry.getInstance().list;
        OptionSpec spec = null;
        int i;
        for (i = list.size() - 1; i >= 0; i--)
        {
          spec = (OptionSpec) list.get(i);
          if (spec.target.canHandle(target1))
            break;
        }
        if ( (i >= 0) && (spec != null))
          new QueueRunner(spec, target1, null).run();
      }
      else if (item.transferType == 4)
      {
        // Type 4 opens the file with a queued action if one exists, otherwise through the active
        // panel.
        SiteFile target1 = item.target;
        FileAction action =
            RequestQueue.take(target1);
        if (action == null)
        {
          ( (BookmarkPanel)
           (AppSettings.getInstance().activeSite)).open(target1);
        }
        else
        {
          BookmarkPanel.openWith(action, target1);
        }
      }
    }
    catch (UserCanceledException ie)
    {
      this.setStatus(STATUS_PAUSED);
    }
    catch (ServiceException f)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }
      retry = true;
      commandError = f.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
      throw f;
    }
    catch (FileNotFoundException ue)
    {
      // A missing local file fails the item without retry; a keep-alive is sent first.
      sourceSession.sendKeepAlive();
      item.state = 4;
      commandError = "Target file is not found on the disk: " + ue.getMessage();
    }
    catch (SocketException se)
    {
      // Socket Exception always reties the transfer.
      retry = true;
      commandError = se.getMessage();
      item.state = 2;
      this.setStatus(STATUS_TO_CONNECT);
    }
    catch (IOException ie)
    {
      // When still connected and the parent directory is missing, it is created and the item
      // retried with no error message; a present parent gives an error with hints.
      retry = true;
      if (sourceSession.connected == true)
      {
        SiteFile parent = target.getParent();
        if (parent != null)
        {
          if (parent.exists2() == false)
          {
            parent.createDirectory(null);
          }
          else
          {
            if (item.state == 1)
            {
              item.state = 2;
            }

            commandError = ie.getMessage() +
                " (Please make sure you have enough disk space, read/write permission, and the network has good connection)";

            this.setStatus(STATUS_TO_CONNECT);
          }
        }
      }
      else
      {
        if (item.state == 1)
        {
          item.state = 2;
        }

        commandError = ie.getMessage();
        this.setStatus(STATUS_TO_CONNECT);
      }
    }
    finally
    {
      // Same clean-up as the upload: revert mode 5, finish the item and close the session in the
      // background on retry.
      if (item.overwriteMode == 5)
      {
        if (item.lastBytes > 0)
          item.overwriteMode = 0;
      }

      FtpSession savedSession = sourceSession;
      finishItem(commandError, null, retry);
      if (retry)
      {
        FtpSession.closeInBackground(savedSession, false);
      }
      if (this.status == STATUS_PAUSED)
        this.queue.fireTableDataChanged();
      else
        this.queue.refreshStatistics();
    }
  }

  /**
   * Moves an item within the session of its site.
   */
  public final void transferWithinSession(TransferTask item)
      throws
      ServiceException,
      IOException,
      UserCanceledException
  {
    // Only remote sources can be moved inside a session; a local one throws before any item
    // bookkeeping.
    SiteFile sourceFile = item.source;

    if (sourceFile.remote == true)
    {
      if (sourceSession == null)
      {
        log.error("Session is null!");
        return;
      }

      // see if we can create a session and get a data socket
      if (sourceSession.client == null)
      {
        sourceSession.ensureClient();
        sourceSession.busy = false;
      }
      else if (sourceSession.connected != true)
      {
        sourceSession.connect();
      }

      // see if we can set the timeout to the desired value
      if (sourceSession.getTimeout() != GlobalOptions.getInstance().connectTimeout
          * 1000)
      {
        try
        {
          sourceSession.setTimeout(GlobalOptions.getInstance().connectTimeout *
                                   1000);
        }
        catch (IOException ie)
        {
          finishItem(ie.getMessage(), null, true);
          return;
        }
      }

      RemoteFileClient client1 = sourceSession.client;

      if ( (client1 == null) || (sourceSession.connected != true))
      {
        String commandError = "FTP client is not connected!";
        item.state = 2;
        item.recordProgress(this.threadId);
        this.setStatus(STATUS_TO_CONNECT);
        FtpSession sess = sourceSession;
        finishItem(commandError, null, true);
        FtpSession.closeInBackground(sess, false);
        return;
      }
    }
    else
    {
      throw new ServiceException("Unsupported operation.");
    }

    String commandError = null;

    try
    {
      // The move is a single rename from source path to target path on the same session.
      sourceSession.rename(item.source.getPath(), item.target.getPath());

      // When isS3() is true the source directory is listed after the rename and each entry queued
      // with the same transferType, so it is moved one by one the same way.
      if ( ( (SiteProfile) (item.source.getSite())).isS3())
      {
        // s3 folder: create subfolders and files in the target
        // folder one by one
        if (( (FtpFile) sourceFile).changeDirectory(
            sourceFile.getAbsolutePath()) == false)
        {
          finishItem("Failed to change to the remote directory!",
                               null, true);
          return;
        }
        SiteFile[] files;
        files = sourceFile.listTree(true, true);
        if (files == null)
        {
          finishItem("Failed to retrieve the remote directory", null, true);
          return;
        }
        lastSourceDir = sourceFile;
        Comparator sorter = null;

        if (bundled == true)
          sorter = ( (BookmarkPanel) (item.localEntry)).getComparator();
        else if (bundled == false)
          sorter = fileComparator;
        synchronized (files)
        {
          Arrays.sort(files, sorter);
        }

        ArrayList allFiles = new ArrayList(files.length);

        synchronized (files)
        {
          StateHandler localEntry = item.localEntry;
          StateHandler remoteEntry = item.remoteEntry;
          for (int i = 0; i < files.length; i++)
          {
            String newname = files[i].getName2();
            TransferTask n = new TransferTask();
            n.source = files[i];
            n.localEntry = localEntry;
            n.target = FtpFile.resolve( (FtpFile)
                item.target, newname);
            n.remoteEntry = remoteEntry;
            n.overwriteMode = item.overwriteMode;
            n.transferType = item.transferType;
            allFiles.add(n);
          }
        }
        queue.replaceItem(item, allFiles.toArray());
      }
      else
      {
        // On other sites the rename moved everything, so the item is removed.
        queue.deleteItem(item);
      }
    }
    catch (IOException exception)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }
      commandError = exception.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
    }
    catch (ServiceException td)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      commandError = td.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
    }
    finally
    {
      finishItem(commandError, null, true);
      if (this.status == STATUS_PAUSED)
        this.queue.fireTableDataChanged();
      else
        this.queue.refreshStatistics();
    }
  }

  /**
   * fxp.  If the source is a directory, creates the target directory and
   * adds its files to the queue.
   */
  public final void fxpItem(TransferTask item)
      throws
      IOException,
      UserCanceledException
  {

    // Without an initialized application FXP is refused and the item fails (state 4).
    if (AppSettings.getInstance().initialized == false)
    {
      item.state = 4;
      AppSettings.getInstance().createStatusView(
          (StateHandler) null).printError(
          ResourceBundle.getBundle("resources/bundle/strings").
          getString(
          "This_function_is_available_in_CrossFTP_Pro_only"));
      finishItem("FXP is available in ExampleApp Pro only.", null, false);
      return;
    }

    // see if we can create a session and get a data socket
    if (sourceSession.client == null)
    {
      sourceSession.ensureClient();
      sourceSession.busy = false;
    }
    else if (sourceSession.connected != true)
    {
      sourceSession.connect();
    }

    if (targetSession.client == null)
    {
      targetSession.ensureClient();
      targetSession.busy = false;
    }
    else if (targetSession.connected != true)
    {
      targetSession.connect();
    }

    // see if we can set the timeout to the desired value
    if (sourceSession.getTimeout() != 0)
    {
      // Both sessions get timeout 0 here, unlike the connectTimeout used by single-session jobs; a
      // failure finishes the item with retry.
      try
      {
        sourceSession.setTimeout(0);
      }
      catch (IOException ie)
      {
        finishItem(ie.getMessage(), null, true);
        return;
      }
      catch (ServiceException f)
      {
        finishItem(f.getMessage(), null, true);
        return;
      }
    }

    if (targetSession.getTimeout() != 0)
    {
      try
      {
        targetSession.setTimeout(0);
      }
      catch (IOException ie)
      {
        finishItem(null, ie.getMessage(), true);
        return;
      }
      catch (ServiceException f)
      {
        finishItem(f.getMessage(), null, true);
        return;
      }
    }

    // Each session is checked separately after the connect steps; the session that failed is the
    // one closed in the background.
    RemoteFileClient sourceClient = sourceSession.client;
    RemoteFileClient targetClient = targetSession.client;

    FtpFile sourceFtpFile = (FtpFile) item.source;
    FtpFile targetFtpFile = (FtpFile) item.target;
    SiteProfile sourceSite = (SiteProfile) sourceFtpFile.getSite();
    SiteProfile targetSite = (SiteProfile) targetFtpFile.getSite();

    String commandError = null;
    boolean retry = false;

    if ( (sourceClient == null) || (sourceSession.connected != true))
    {
      commandError = "Source FTP client is not connected!";
      item.state = 2;
      this.setStatus(STATUS_TO_CONNECT);
      FtpSession sess = sourceSession;
      finishItem(commandError, null, true);
      FtpSession.closeInBackground(sess, false);
      return;
    }

    if ( (targetClient == null) || (targetSession.connected != true))
    {
      commandError = "Target FTP client is not connected!";
      item.state = 2;
      this.setStatus(STATUS_TO_CONNECT);
      FtpSession sess = targetSession;
      finishItem(null, commandError, true);
      FtpSession.closeInBackground(sess, false);
      return;
    }

    // Links are handled as in downloadItem: swapped for the resolved entry and run later, or
    // failed.
    if (sourceFtpFile.isLink() == true)
    {
      SiteProfile site2 = (SiteProfile) sourceFtpFile.getSite();
      if (site2.followLinks == true)
      {
        // treat as a regular file
        FtpFile parent = (FtpFile) sourceFtpFile.getParent();
        if (parent == null)
        {
          commandError = "Link file's parent is null";
        }
        else if (sourceFtpFile.getDescription() == null)
        {
          commandError = "Link file's name is null";
        }
        else
        {
          FtpFile newFtpFile = FtpFile.resolve(parent, sourceFtpFile.getDescription());
          if (newFtpFile != null)
          {
            item.source = newFtpFile;
          }
          else
          {
            commandError = "Failed to parse the link file";
          }
        }
      }
      else
      {
        commandError = "Failed to parse the link file";
      }

      finishItem(commandError, null, false);
      return;
    }

    // Each FtpFile gets its own session: the source for listing and reading, the target for
    // creating and checking.
    sourceFtpFile.session = sourceSession;
    targetFtpFile.session = targetSession;
    if (sourceFtpFile.isDirectory())
    {
      // try to create remote dir
      if (targetFtpFile.exists2() == false)
        targetFtpFile.createDirectory(null);
      else if (targetFtpFile.isDirectory() == false
               && targetFtpFile.getType() != 0)
      {
        finishItem(null,
                             "Target already exists and it is not a directory!",
                             false);
        return;
      }
      else if (targetFtpFile.getType() == 0)
      {
        finishItem(null, "Target file type is unknown",
                             true);
        return;
      }

      // A source directory is listed on the source session and replaced in the queue by one child
      // task per entry, after the target directory is made.
      if (sourceFtpFile.changeDirectory(
          sourceFtpFile.getAbsolutePath()) == false)
      {
        finishItem("Failed to change to the source directory!",
                             null, true);
        return;
      }
      SiteFile[] files;
      files = sourceFtpFile.listTree(true, true);
      if (files == null)
      {
        finishItem("Failed to retrieve the source directory", null, true);
        return;
      }
      lastSourceDir = sourceFtpFile;
      Comparator sorter = null;

      if (bundled == true)
        sorter = ( (BookmarkPanel) (item.localEntry)).getComparator();
      else if (bundled == false)
        sorter = fileComparator;
      synchronized (files)
      {
        Arrays.sort(files, sorter);
      }
      ArrayList allFiles = new ArrayList(files.length);
      synchronized (files)
      {
        StateHandler localEntry = item.localEntry;
        StateHandler remoteEntry = item.remoteEntry;
        for (int i = 0; i < files.length; i++)
        {
          String newname = Utils.applyCase(files[i].getName2(),
                                               files[i],
                                               item.target);
          if (newname == null)
          {
            continue;
          }

          TransferTask n = new TransferTask();
          n.source = files[i];
          n.localEntry = localEntry;
          n.target = FtpFile.resolve( (FtpFile)
                                                item.target, newname);
          n.remoteEntry = remoteEntry;
          n.overwriteMode = item.overwriteMode;
          allFiles.add(n);
        }
      }
      queue.replaceItem(item, allFiles.toArray());

      finishItem(null, null, false);
      return;
    }

    // ensures the parent folder is in the cache if the panels are bundled.
    SiteFile[] sourceFiles = null;

    // A new source parent is shown in the bundled local panel from EntryCache or a fresh listing.
    if ( (lastSourceDir == null)
        || (lastSourceDir.equals(sourceFtpFile.getParent()) == false))
    {
      FtpFile sourceParent = (FtpFile) sourceFtpFile.getParent();
      if (sourceParent == null)
      {
        finishItem("Parent file is null!", null, false);
        return;
      }
      sourceParent.session = sourceSession;
      if (bundled == true && item.localEntry != null
          && sourceParent.changeDirectory(sourceParent.getAbsolutePath()))
      {
        lastSourceDir = sourceParent;
        SiteFile[] cached;
        if ((cached = EntryCache.getInstance().getCached(
            sourceParent)) != null)
        {
          if (sourceSession.listener != null)
            sourceSession.listener.printMessage(
                "---> LIST (cached)");

          ((BookmarkPanel) (item.localEntry)).setListing(
              cached, sourceParent, false, false);
        }
        else if ((sourceFiles = sourceParent.listTree(true, true)) != null)
        {
          ( (BookmarkPanel) (item.localEntry)).setListing(
              sourceFiles, sourceParent, false, false);
        }
      }
    }

    // A source of unknown type is resolved by name in the parent listing, as in downloadItem.
    if (sourceFtpFile.getType() == 0)
    {
      FtpFile sourceParent = (FtpFile) sourceFtpFile.getParent();
      if (sourceParent == null)
      {
        finishItem("Parent file is null!", null, false);
        return;
      }
      sourceParent.session = sourceSession;
      if (sourceFiles == null)
        sourceFiles = sourceParent.listTree(true, true);
      if (sourceFiles != null)
      {
        for (int i = 0; i < sourceFiles.length; i++)
        {
          FtpFile childFile = (FtpFile) sourceFiles[i];
          if (childFile.getName2().equals(
              sourceFtpFile.getName2()))
          {
            item.source = childFile;
            finishItem(null, null, false);
            return;
          }
        }
      }
      finishItem("Unknown source type. It should be either directory or file",
                           null, false);

      this.queue.fireTableDataChanged();
      return;
    }

    // find out the target file
    FtpFile parentFile = (FtpFile) targetFtpFile.getParent();
    if (parentFile == null)
    {
      finishItem(null, "Parent file is null!",
                           false);
      return;
    }

    // if we should reset the target file list
    if ( (lastTargetDir == null)
        || (lastTargetDir.equals(parentFile) == false))
    {
      // Same target-directory listing rule as the upload, but the listing goes through the target
      // session.
      EntryCache.getInstance().remove(parentFile);
      if (lastTargetDir != null)
        EntryCache.getInstance().remove(lastTargetDir);
      parentFile.session = targetSession;
      // A parent that cannot be entered is created and the item deferred with retry; an error
      // message is added only when creation fails.
      if (parentFile.changeDirectory(
          parentFile.getAbsolutePath()) == false)
      {
        if (parentFile.createDirectory(null) == false)
        {
          commandError = "Failed to create the parent file.";
        }

        // Restart the connection
        item.state = 2;
        finishItem(null, commandError, true);
        return;
      }
      else
      {
        lastTargetDir = parentFile;
        SiteFile[] files = null;
        files = parentFile.listTree(true, true);
        if (files != null)
        {
          EntryCache.getInstance().remove(parentFile);
        }
        else
        {
          finishItem("Failed to retrieve the target directory",
                               null, true);
          return;
        }
        // As in the upload, plain files go into the sorted search list and every entry into
        // allTargetFiles when bundled.
        targetFileList = new ArrayList();
        if (bundled)
        {
          allTargetFiles = new ArrayList();
        }
        new Vector();
        synchronized (files)
        {
          for (int i = 0; i < files.length; i++)
          {
            FtpFile remoteFile = (FtpFile) files[i];
            if (remoteFile.isDirectory() == false)
              targetFileList.add(remoteFile);
            if (bundled)
              allTargetFiles.add(remoteFile);
          }
        }
        log.debug("Sort the listed dir for comparison.");
        Collections.sort(targetFileList, fileComparator);
      }
    }

    // looks up the target file if needed
    try
    {
      boolean resumeTransfer = false;
      FtpFile existingRemoteCm = null;

      if (this.targetFileList != null)
      {
        targetFtpFile.setType((short) 1);
        targetFtpFile.setLastModified(new Date(item.startTime));
        Comparator tester = fileComparator;
        int begin = 0;
        int end = targetFileList.size() - 1;
        int middle = 0;
        // Fast Binary Search
        while (begin <= end)
        {
          // Same binary search and insertion as in uploadItem.
          middle = (begin + end) / 2;
          int result = tester.compare(targetFtpFile,
                                      targetFileList.get(middle));
          if (result > 0)
          {
            begin = middle + 1;
          }
          else if (result >= 0)
          {
            existingRemoteCm = (FtpFile) targetFileList.get(middle);
            break;
          }
          else
          {
            end = middle - 1;
          }
        }

        if (existingRemoteCm == null)
        {
          targetFileList.add(begin, targetFtpFile);
        }
      }

      if (existingRemoteCm != null && existingRemoteCm.fetchLength() > 0)
      {
        // do we have a file with the same name on the remote
        // side?
        targetFtpFile = existingRemoteCm;
        // The existing target entry uses the target session for the size and resume checks below.
        existingRemoteCm.session = targetSession;
        item.target = targetFtpFile;
        SiteProfile site2 = (SiteProfile)
            existingRemoteCm.getSite();

        // 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename
        int actionId = item.overwriteMode;
        // Mode 5 and the site rule work as in the upload.
        if (actionId == 5)
        {
          actionId = 1;
        }

        if (actionId == 0)
        {
          actionId = site2.resolve(
              AppSettings.compareSizes(sourceFtpFile.fetchLength(),
                                 targetFtpFile.fetchLength()),
              1);
        }

        boolean isAsciiType = false;
        if (targetSite.getTransferMode() == 3
            || (targetSite.getTransferMode() == 1
                && FileTypeDetector.asciiTypes.matches(sourceFtpFile.getPath())))
        {
          isAsciiType = true;
          if (actionId == 3)
            actionId = 1;
        }

        // pop up a file conflict dialog so the user can make a
        // decision.
        if (actionId == 0)
        {
          if (GlobalOptions.getInstance().soundEnable
              && !GlobalOptions.getInstance().soundSettings[0][2].trim().equals(""))
          {
            Utils.playSound(GlobalOptions.getInstance().soundSettings[0][2]);
          }
          FileConflictDialog dialog = new FileConflictDialog(item,
              isAsciiType);
          dialog.setVisible(true);
          int result = dialog.resultCode;
          if (result == 2)
          {
            item.state = 2;
            this.setStatus(STATUS_PAUSED);
            finishItem(null, null, false);
            AppSettings.getInstance().menuBar.showPaused();
            return;
          }
          else
          {
            actionId = dialog.chosenAction;
            if (actionId == -1)
            {
              actionId = site2.resolve(
                  AppSettings.compareSizes(sourceFtpFile.
                                     fetchLength(),
                                     targetFtpFile.fetchLength()),
                  1);
              if (actionId == 0)
              {
                Assertions.bug("Unexpected transfer state");
              }
            }
          }
        }

        //if the operation is resume
        if (actionId == 3)
        {
          if (targetSite.getTransferMode() != 3
              && (targetSite.getTransferMode() != 1
                  || !FileTypeDetector.asciiTypes.matches(sourceFtpFile.getPath())))
          {
            // Resume reads the target's size from the server. Example: bytesDone 100 and remote
            // size 400 give initialBytes 100 and bytesDone 300; if resume must still be enabled
            // and that succeeds, initialBytes becomes 400.
            resumeTransfer = true;
            long bytesThatHaveBeenSkipped;
            try
            {
              bytesThatHaveBeenSkipped =
                  targetSession.
                  getFileSize(targetFtpFile.getPath());
            }
            catch (ServiceException ex1)
            {
              // A failed size lookup finishes the item with the message as target error and retry.
              finishItem(null, ex1.getMessage(), true);
              return;
            }

            targetFtpFile.setSize(
                bytesThatHaveBeenSkipped);
            item.initialBytes = item.bytesDone;
            item.setBytesDone(targetFtpFile.fetchLength() -
                                 item.bytesDone);
            if (targetClient.isResumeEnabled() ==
                false)
            {
              try
              {
                targetClient.enableResume();
                item.initialBytes =
                    targetFtpFile.fetchLength();
              }
              catch (ServiceException fie)
              {
                if (targetSession.listener != null)
                  targetSession.listener.printInfo(
                      fie.getMessage());
                targetClient.disableResume();
                item.initialBytes = 0;
              }
            }
            // Statistics are refreshed so the table shows the adjusted counts before the copy
            // starts.
            queue.refreshStatistics();
          }
          else
          {
            actionId = 1;
          }
        }

        //if the operation is overwrite
        if (actionId == 1)
        {
          resumeTransfer = false;
          // Overwrite turns resume off on the source client.
          sourceClient.disableResume();
          item.initialBytes = 0;
        }

        //if the operation is rename
        if (actionId == 4)
        {
          // Rename works as in the upload, in the target's remote parent directory.
          String input = JOptionPane.showInputDialog("New File Name:");
          if (input == null || input.trim().equals(""))
          {
            item.state = 2;
            this.setStatus(STATUS_PAUSED);
            AppSettings.getInstance().menuBar.showStopped();
            finishItem(null, null, false);
            return;
          }
          else
          {
            FtpFile newTarget =
                FtpFile.resolve( (FtpFile)
                                         (targetFtpFile.
                getParent()), input);

            TransferTask newItem = new TransferTask();
            newItem.source = item.source;
            newItem.localEntry = item.localEntry;
            newItem.target = newTarget;
            newItem.remoteEntry = item.remoteEntry;
            queue.replaceItem(item,
                                           new TransferTask[]
                                           {newItem});
            finishItem(null, null, false);
            return;
          }
        }

        //if the operation is skip it
        if (actionId == 2)
        {
          queue.deleteItem(item);
          finishItem(null, null, false);
          return;
        }
      }

      String sourcePathName = sourceFtpFile.getAbsolutePath();
      String targetPathName = targetFtpFile.getAbsolutePath();

      // With autoDetect each side changes to its parent directory and the transfer uses bare names
      // instead of absolute paths.
      if (sourceSite.autoDetect)
      {
        FtpFile parent = (FtpFile) sourceFtpFile.getParent();
        String pathString = sourceSession.currentDirectory;
        if (parent == null)
        {
          if (!pathString.equals(sourceSite.getSeparator()))
          {
            sourceSession.sendCommand(sourceSite.getSeparator());
          }
        }
        else if (!parent.equals(FtpFile.fromSitePath((SiteProfile) parent.getSite(), pathString)))
        {
          sourceSession.sendCommand(parent.getAbsolutePath());
        }
        sourcePathName = sourceFtpFile.getName2();
      }

      if (targetSite.autoDetect)
      {
        FtpFile parent = (FtpFile) targetFtpFile.getParent();
        String pathString = targetSession.currentDirectory;
        if (parent == null)
        {
          if (!pathString.equals(targetSite.getSeparator()))
          {
            targetSession.sendCommand(targetSite.getSeparator());
          }
        }
        else if (!parent.equals(FtpFile.fromSitePath((SiteProfile) parent.getSite(), pathString)))
        {
          targetSession.sendCommand(parent.getAbsolutePath());
        }
        targetPathName = targetFtpFile.getName2();
      }

      // The data goes directly between the two servers; a resumed item starts at the current target
      // length, an overwrite at 0.
      sourceSession.transferToSession(
          sourcePathName, targetSession, targetPathName,
          resumeTransfer, resumeTransfer ? targetFtpFile.fetchLength() : 0);

      // No ProgressMonitor is installed here, so the target gets the full source length and the
      // queue total grows by all of it at once.
      targetFtpFile.setSize(sourceFtpFile.fetchLength());

      queue.addTotalCount(sourceFtpFile.fetchLength());

      // A new file is added to the bundled target panel's listing, as in the upload.
      if (existingRemoteCm == null && bundled == true && allTargetFiles != null)
      {
        if (item.remoteEntry != null)
        {
          allTargetFiles.add(targetFtpFile);
          SiteFile[] children = new SiteFile[allTargetFiles.size()];
          allTargetFiles.toArray(children);
          ((BookmarkPanel) item.remoteEntry).setListing(
              children, (FtpFile) lastTargetDir, false, false);
        }
      }

      // The item is removed whether or not the thread is paused.
      if (this.status != STATUS_PAUSED)
      {
        queue.deleteItem(item);
      }
      else
      {
        queue.deleteItem(item);
      }
    }
    catch (UserCanceledException ie)
    {
      // A user cancel only pauses; the item is finished without error in the finally block.
      this.setStatus(STATUS_PAUSED);
    }
    catch (ServiceException f)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      retry = true;
      commandError = f.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
      targetFtpFile.setSize(item.bytesDone);
    }
    catch (SocketException ex)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      retry = true;
      commandError = ex.getMessage();
      this.setStatus(STATUS_TO_CONNECT);
      targetFtpFile.setSize(item.bytesDone);
    }
    catch (IOException ie)
    {
      if (item.state == 1)
      {
        item.state = 2;
      }

      retry = true;
      commandError = ie.getMessage() +
          " (Please make sure you have good network connection)";

      this.setStatus(STATUS_TO_CONNECT);
      targetFtpFile.setSize(item.bytesDone);

      // IOExceptions are recorded and passed on, as in the upload.
      throw ie;
    }
    finally
    {
      if (item.overwriteMode == 5)
      {
        if (item.lastBytes > 0)
          item.overwriteMode = 0;
      }
      // Both sessions are saved before finishItem clears the slots; on retry they are closed in
      // the background and the slots nulled.
      FtpSession tempSession = sourceSession;
      FtpSession targetTemp = targetSession;
      finishItem(commandError, null, retry);
      if (this.status == STATUS_PAUSED)
        this.queue.fireTableDataChanged();
      else
        this.queue.refreshStatistics();

      if (retry)
      {
        if (tempSession != null)
        {
          FtpSession.closeInBackground(tempSession, true);
          sourceSession = null;
        }
        if (targetTemp != null)
        {
          FtpSession.closeInBackground(targetTemp, true);
          targetSession = null;
        }
      }
    }
  }

  /**
   * Copies a local file to a local target.
   */
  public final void transferLocalItem(TransferTask item)
  {
    // One StreamCopier per thread is reused for every local copy; its skipToOffset is reset after
    // each item.
    if (streamCopier == null)
    {
      streamCopier = new StreamCopier();
    }

    SiteFile sourceFile = item.source;
    SiteFile target = item.target;

    String commandError = null;

    // Making the target current releases the native archive when moving from an archived entry to
    // a plain file.
    setCurrentFile(target);
    // if the source file is a folder, creates a directory and adds
    // all subfiles to the queue.
    if (sourceFile.isDirectory() == true)
    {
      // A missing directory is created with its parents; an existing non-directory target fails
      // the item, with the message stored and printed here instead of passed to finishItem.
      if (target.exists2() == false)
      {
        target.mkdirs();
      }
      else if (target.isDirectory() == false)
      {
        item.state = 4;
        commandError = "Target already exists and it is not a directory!";
        item.errorMessage = commandError;
        AppSettings.getInstance().createStatusView(
            (StateHandler) null).printError(commandError);

        finishItem(null, null, false);

        return;
      }

      SiteFile[] files = null;

      // Plain directories are listed through Swing's FileSystemView, hiding hidden files unless
      // showLocalHiddenFiles is set; archived directories list their own entries.
      if (sourceFile.referenceOnly == false)
      {
        FileSystemView fsv = AppSettings.getInstance().getFileChooser().getFileSystemView();
        File[] files1 = fsv.getFiles(sourceFile.getLocalFile(),
                                            !GlobalOptions.getInstance().
                                            showLocalHiddenFiles);
        files = new SiteFile[files1.length];
        for (int i = 0; i < files1.length; i++)
        {
          files[i] = SiteFile.fromFile(files1[i]);
        }
      }
      else
      {
        files = sourceFile.listFiles();
      }
      StateHandler localEntry = item.localEntry;
      StateHandler remoteEntry = item.remoteEntry;
      ArrayList allFiles = new ArrayList(files.length);
      for (int i = 0; i < files.length; i++)
      {
        String newname = Utils.applyCase(files[i].getName2(),
                                             files[i],
                                             item.target);

        if (newname == null)
        {
          continue;
        }

        TransferTask n = new TransferTask();
        n.source = files[i];
        n.localEntry = localEntry;
        SiteFile newTarget = null;

        // Inside an archive, child targets are resolved through LocalFileNode.
        if (target.referenceOnly == true)
          newTarget = LocalFileNode.resolveChild( (LocalFileNode)
              target, newname, false);
        else
          newTarget = SiteFile.resolveChild(
            item.target, newname);
        n.target = newTarget;
        n.remoteEntry = remoteEntry;
        n.overwriteMode = item.overwriteMode;
        allFiles.add(n);
      }
      queue.replaceItem(item, allFiles.toArray());

      finishItem(null, null, false);

      return;
    }

    // A new target gets its missing parent directories first.
    if (target.exists2() == false)
    {
      SiteFile parentFile = target.getParent();
      if (parentFile != null)
      {
        if (parentFile.exists2() == false)
          parentFile.mkdirs();
      }
    }
    else
    {
      // 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename
      int actionId = item.overwriteMode;
      if (actionId == 5)
      {
        actionId = 1;
      }
      if (actionId == 0)
      {
        // Mode 0 lets the system rule decide with default 2; a still-undecided result opens the
        // dialog.
        actionId = SystemInfo.getInstance().resolve(
            AppSettings.compareSizes(sourceFile.fetchLength(),
                               target.fetchLength()),
            2);
      }

      // pop up a file conflict dialog so the user can make a
      // decision.
      if (actionId == 0)
      {
        if (GlobalOptions.getInstance().soundEnable
            && !GlobalOptions.getInstance().soundSettings[0][2].trim().equals(""))
        {
          Utils.playSound(GlobalOptions.getInstance().soundSettings[0][2]);
        }
        String cmd;
        if (GlobalOptions.getInstance().triggerEnable
            && !(cmd = GlobalOptions.getInstance().soundSettings[1][2].trim()).equals(""))
        {
          Utils.runCommandWithArgs(cmd,
              GlobalOptions.getInstance().soundSettings[2][2].trim(),
              null,
              new SiteFile[]
              {
              target});
        }
        FileConflictDialog dialog = new FileConflictDialog(item,
            false);
        dialog.setVisible(true);
        int result = dialog.resultCode;
        // Result code 2 pauses with the item deferred, without the menu bar notice shown by the
        // remote paths.
        if (result == 2)
        {
          item.state = 2;
          this.setStatus(STATUS_PAUSED);
          finishItem(null, null, false);
          return;
        }
        else
        {
          actionId = dialog.chosenAction;
          if (actionId == -1)
          {
            actionId = SystemInfo.getInstance().resolve(
                AppSettings.compareSizes(sourceFile.fetchLength(),
                                   target.fetchLength()),
                2);
            if (actionId == 0)
            {
              Assertions.bug("Unexpected transfer state");
            }
          }
        }
      }

      // resume
      if (actionId == 3)
      {
        // Archived targets cannot resume, so that choice fails the item.
        if (target.referenceOnly == true)
        {
          commandError = "Archived items cannot resume";
          AppSettings.getInstance().createStatusView(
              (StateHandler) null).printError(commandError);
          finishItem(commandError, null, false);
          return;
        }
        else
        {
          // Resume skips as many source bytes as the target already holds. Example: a 300-byte
          // target makes copy skip 300 source bytes and write the rest.
          if (streamCopier.skipToOffset == false)
          {
            streamCopier.skipToOffset = true;
            item.initialBytes = target.fetchLength();
          }
        }
      }

      // overwrite
      if (actionId == 1)
      {
        // Overwrite rewrites the target from 0.
        streamCopier.skipToOffset = false;
        item.initialBytes = 0;
      }

      // rename
      if (actionId == 4)
      {
        String input = JOptionPane.showInputDialog("New File Name:");
        if (input == null || input.trim().equals(""))
        {
          item.state = 2;
          this.setStatus(STATUS_PAUSED);
          AppSettings.getInstance().menuBar.showStopped();
          finishItem(null, null, false);
          return;
        }
        else
        {
          SiteFile newTarget = null;
          // The new name is resolved in the same parent, through LocalFileNode for archived
          // targets.
          if (target.referenceOnly == false)
            newTarget = SiteFile.resolveChild(
                target.getParent(), input);
          else
            newTarget = LocalFileNode.resolveChild(
                (LocalFileNode) target.getParent(), input, false);

          TransferTask newItem = new TransferTask();
          newItem.source = item.source;
          newItem.localEntry = item.localEntry;
          newItem.target = newTarget;
          newItem.remoteEntry = item.remoteEntry;
          queue.replaceItem(item,
                                         new TransferTask[]
                                         {newItem});
          finishItem(null, null, false);
          return;
        }
      }

      //if the operation is skip it
      if (actionId == 2)
      {
        // Skip removes the item without copying.
        queue.deleteItem(item);
        finishItem(null, null, false);
        return;
      }
    }

    // archived targets are copied by the native archive support.
    if (target.referenceOnly == true)
    {
      // Archived targets are written by NativeFile.copy from the source's plain file or its
      // archived file; a failure is printed and the item fails.
      File localFile;
      if (sourceFile.referenceOnly == true)
        localFile = ( (LocalFileNode) sourceFile).file2;
      else
        localFile = sourceFile.getLocalFile();

      NativeFile targetFile = ( (LocalFileNode) target).file2;
      try
      {
        NativeFile.copy(localFile, targetFile);
        queue.deleteItem(item);
      }
      catch (IOException ex)
      {
        commandError = ex.getMessage();
        AppSettings.getInstance().createStatusView(
            (StateHandler) null).printError(ex.getMessage
            ());
      }
      finally
      {
        finishItem(commandError, null, false);
      }
      return;
    }

    // The monitor reports progress during the copy below.
    streamCopier.progressMonitor = new ProgressMonitor(item);
    InputStream input = null;
    OutputStream output = null;
    try
    {
      input = sourceFile.openInputStream();
      // The output is opened for resume or overwrite according to skipToOffset.
      output = target.openOutputStream(streamCopier.skipToOffset);

      // The third argument is used only as the number of source bytes to skip when resuming.
      streamCopier.copy(output, input,
                                    target.fetchLength());
      // When paused, only a complete copy is removed; an incomplete one keeps its state.
      if (this.status != STATUS_PAUSED)
      {
        queue.deleteItem(item);
      }
      else if (item.getSize() == item.bytesDone)
      {
        queue.deleteItem(item);
      }
    }
    catch (IOException ie)
    {
      commandError = ie.getMessage();
      AppSettings.getInstance().createStatusView(
          (StateHandler) null).printError(ie.getMessage());
    }
    finally
    {
      if (item.overwriteMode == 5)
      {
        if (item.lastBytes > 0)
          item.overwriteMode = 0;
      }

      // skipToOffset is reset so the next item starts as an overwrite unless it chooses resume
      // again.
      streamCopier.skipToOffset = false;
      finishItem(commandError, null, false);
      try
      {
        // copy already closes the streams through its buffered wrappers; these closes cover the
        // case where it never ran.
        if (output != null)
        {
          output.close();
        }
      }
      catch (IOException ex1)
      {
        log.warn("Caught exception closing output stream",
                      ex1);
      }

      try
      {
        if (input != null)
        {
          input.close();
        }
      }
      catch (IOException ex1)
      {
        log.warn("Caught exception closing output stream",
                      ex1);
      }
    }
  }

  /**
   * Changes the status of the thread.
   */
  public final synchronized void setStatus(int newStatus)
  {
    // CURRENT_FINISHED is never stored: it plays the finish sound, then returns or falls through
    // with status unchanged.
    if (newStatus == STATUS_CURRENT_FINISHED)
    {
      if (GlobalOptions.getInstance().soundEnable
          && !GlobalOptions.getInstance().soundSettings[0][3].trim().equals(""))
      {
        Utils.playSound(GlobalOptions.getInstance().soundSettings[0][3]);
      }
      if (status == STATUS_TRANSFERRING)
        return;
      if (status == STATUS_PAUSED)
        return;
    }
    else if (newStatus == STATUS_PAUSED)
    {
      // Pausing releases the local thread's archive. From TO_CONNECT the pause is stored with the
      // countdown zeroed; from other statuses except TRANSFERRING and PAUSED it is refused.
      if (threadId == LOCAL_THREAD)
        setCurrentFile((SiteFile) null);
      if (status != STATUS_TRANSFERRING && status != STATUS_PAUSED)
      {
        if (status == STATUS_TO_CONNECT)
        {
          status = STATUS_PAUSED;
          retryCountdown = 0;
          return;
        }
        log.warn("Try to pause from wrong status: " + status);
        return;
      }
      status = STATUS_PAUSED;
      queue.view.refreshState();
    }
    else if (newStatus == STATUS_IDLE)
    {
      // IDLE is allowed from TRANSFERRING, PAUSED and OFFLINE; it resets the idle counter,
      // refreshes bundled listings and drops the cached lists, so the next run lists directories
      // again.
      if (status != STATUS_TRANSFERRING && status != STATUS_PAUSED
          && status != STATUS_OFFLINE)
      {
        log.warn("Try to idle from wrong status: " + status);
        return;
      }
      idleCounter = 0;
      status = STATUS_IDLE;
      queue.view.refreshState();
      if (bundled)
        refreshListings(savedSourceDir, savedTargetDir);
      lastTargetDir = null;
      lastSourceDir = null;
      sourceFileList = null;
      targetFileList = null;
    }
    else if (newStatus == STATUS_TRANSFERRING)
    {
      // TRANSFERRING is allowed from PAUSED, IDLE and TO_CONNECT; it bundles the active panels
      // when isToBundle() and remembers the remote directories they show for the refresh on IDLE.
      if (status != STATUS_PAUSED && status != STATUS_IDLE
          && status != STATUS_TO_CONNECT)
      {
        log.warn("Try to transfer from wrong status: " + status);
        return;
      }
      if (isToBundle() && !bundled)
      {
        bundleActivePanels();
        AppSettings.getInstance().sidePanel.refreshThreadTabs();
      }
      if (bundled)
      {
        // remembers the remote directories shown in the bundled panels
        if (sourcePanel != null && sourcePanel.currentFile instanceof FtpFile)
          savedSourceDir = (FtpFile) sourcePanel.currentFile;
        if (targetPanel != null && targetPanel.currentFile instanceof FtpFile)
          savedTargetDir = (FtpFile) targetPanel.currentFile;
      }
      status = STATUS_TRANSFERRING;
    }
    else if (newStatus == STATUS_OFFLINE)
    {
      // OFFLINE is accepted from any status.
      status = STATUS_OFFLINE;
    }
    else if (newStatus == STATUS_TO_CONNECT)
    {
      // TO_CONNECT is allowed from OFFLINE, TRANSFERRING and TO_CONNECT; the countdown is reloaded
      // except when coming from OFFLINE, where wakeUp relies on its leftover value.
      if (threadId == LOCAL_THREAD)
        setCurrentFile((SiteFile) null);
      if (status != STATUS_OFFLINE && status != STATUS_TRANSFERRING
          && status != STATUS_TO_CONNECT)
      {
        log.warn("Try to transfer from wrong status: " + status);
        return;
      }
      if (status == STATUS_TRANSFERRING || status == STATUS_TO_CONNECT)
        retryCountdown = GlobalOptions.getInstance().getRetryDelay();
      status = STATUS_TO_CONNECT;
    }
    else
    {
      log.error("Unknown new status.");
    }
  }

  /**
   * StreamCopier facilitates the copying of files.
   */
  public class StreamCopier
  {
    /**
     * the number of bytes to buffer while transferring files
     */
    private int bufferSize = 65536;

    /**
     * Flag indicating whether this is to continue a prior failed transfer
     * by appending to an existing file.
     */
    public boolean skipToOffset = false;

    /**
     * A reference to the class to report the bytes transferred to.
     */
    public ProgressMonitor progressMonitor = null;

    /**
     * The number of bytes to read before reporting.  In other words, this is
     * the frequency to update the progress bars.
     */
    private long progressInterval = 256 * 1024;

    /**
     * A flag to indicate that a user has cancelled the transfer
     */
    private boolean cancelled = false;

    /**
     * Cancels the ongoing copying.
     */
    public final void cancel()
    {
      // copy clears this flag when it starts, so only a cancel issued during a copy stops it.
      this.cancelled = true;
      log.warn("Transfer canceled");
    }

    /**
     * Copies in streams out streams.
     * @param output the output stream into which to copy bytes
     * @param input the stream containing the source
     * @param transferSize the number of bytes to skip when resuming
     * @exception IOException thrown any time there is an problem reading or
     * writing to the streams
     */
    public final void copy(OutputStream output,
                                 InputStream input,
                                 long transferSize)
        throws IOException
    {
      // The output is wrapped for buffering; closing the wrapper in the finally block also closes
      // the caller's stream.
      BufferedOutputStream fos = new BufferedOutputStream(output);
      BufferedInputStream bis = null;
      long totalBytesRead = 0;
      IOException exception = null;
      this.cancelled = false;

      try
      {
        bis = new BufferedInputStream(new DataInputStream(input));
        long bytesSinceLastUpdate = 0;
        byte[] buffer = new byte[bufferSize];

        // When resuming, transferSize bytes of the input are skipped before copying.
        if (skipToOffset == true)
        {
          bis.skip(transferSize);
        }

        int bytesRead;
        // Reads up to 65536 bytes per step until end of stream or cancel; progress is reported
        // once more than 256 KiB has built up. Example: full 64 KiB reads report after the fifth
        // read, 327680 bytes.
        while ( ( (bytesRead = bis.read(buffer, 0, bufferSize)) >= 0)
               && (this.cancelled == false))
        {
          fos.write(buffer, 0, bytesRead);

          totalBytesRead += bytesRead;
          bytesSinceLastUpdate += bytesRead;

          if ( (progressMonitor != null) && (bytesSinceLastUpdate > progressInterval))
          {
            progressMonitor.update(totalBytesRead);

            bytesSinceLastUpdate = 0;
          }
        }
      }
      catch (IOException ie)
      {
        exception = ie;
      }
      finally
      {
        // Cleared in every case so a resume applies to one copy only.
        skipToOffset = false;
        try
        {
          // Close errors are ignored; a read or write error is thrown only after both streams are
          // closed, and the final progress update is sent only on success.
          fos.close();
        }
        catch (IOException ioe)
        {
        }

        if (bis != null)
        {
          try
          {
            bis.close();
          }
          catch (IOException ioe)
          {
          }
        }

        if (exception != null)
        {
          throw exception;
        }

        if (progressMonitor != null)
        {
          progressMonitor.update(totalBytesRead);
        }
        TransferThread.log.debug("Transferred " + totalBytesRead +
                                 " bytes from remote host");
      }
    }
  }

  /**
   * Updates the progress for a given item.
   */
  public class ProgressMonitor implements unnamed.ProgressMonitor
  {
    public TransferTask item;
    private final TransferThread owner;

    public ProgressMonitor(TransferTask item)
    {
      // The monitor keeps its enclosing thread so update can reach that thread's queue.
      this.owner = TransferThread.this;
      this.item = item;
    }

    public final void update(long bytes)
    {
      long currentTime = System.currentTimeMillis();
      // bytes is the running total of the copy, so only its difference to item.lastBytes,
      // read before the item's counters are updated below, is added to the queue total.
      owner.queue.addTotalCount(bytes - item.lastBytes);
      // Example: lastBytes 1000 and an update of 1500 add 500 to the queue total before the item's
      // counters move to 1500.
      item.setBytesDone(bytes);
      item.updateByteCount(bytes);
      item.throttle(currentTime);
      owner.queue.refreshStatistics();
    }
  }

  /**
   * Whether the name denotes a single entry of a directory rather than a path.
   */
  private static boolean isSingleName(String name)
  {
    // Examples: "a.txt" passes; "", ".", "..", "x/y" and "x\y" fail.
    return name.length() > 0 && !name.equals(".") && !name.equals("..")
        && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
  }

  private void verifyChecksum(SiteFile targetFile)
      throws
      IOException,
      UserCanceledException
  {
    SiteFile parent;
    // Runs only when verifyChecksum is enabled and the target has a parent; a file without a known
    // checksum is accepted unchecked.
    if (GlobalOptions.getInstance().verifyChecksum
        && (parent = targetFile.getParent()) != null)
    {
      // The parent is added to EntryCache first so lookupChecksum can find the target's recorded
      // checksum.
      EntryCache.getInstance().add(parent);

      String compare = EntryCache.getInstance().lookupChecksum(targetFile);

      if (compare != null)
      {
        // verifies the checksum of the target file
        sourceSession.listener.printInfo("Verify checksum for " +
                                             targetFile.getName2());
        // The target is hashed with a CRC engine in "hexup" format and compared ignoring case; a
        // mismatch raises an IOException, which the callers treat as a bad checksum.
        CrcCalculator calculator = new CrcEngine();
        calculator.setFormat("hexup");
        calculator.update(targetFile, true);
        if (compare.equalsIgnoreCase(calculator.getChecksum()) == false)
        {
          String message = "Checksum error for " + targetFile.getName2();
          throw new IOException(message);
        }
        sourceSession.listener.printInfo("Checksum OK: " +
                                             targetFile.getName2());
      }
    }
  }
}

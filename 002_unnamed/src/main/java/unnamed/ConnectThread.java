/*
 * Connects a remote pane's site on a background thread and retries up to the site profile's retry
 * count, waiting one second at a time between attempts. Each attempt takes the model's single
 * session slot through openSession and gives it back through releaseSession when connect returns
 * or fails. abort may be called from another thread at any time. The loop checks the aborted flag
 * between steps and closes the session in the background when the flag is set. On success it
 * passes the resolved folder to the RemotePanel, and on exit it clears the model's connectThread
 * only if that still points at this thread.
 */
package unnamed;

public final class ConnectThread
  extends Thread
{
  /**
   * Folder to show once connected; run replaces it with the server's current directory when
   * navigateToHome applies.
   */
  public FtpFile file;
  public FtpSession session;
  public StateHandler site;
  /**
   * Set once by abort; run reads it between its steps to stop retrying, announcing and publishing.
   */
  public boolean aborted;
  public boolean navigateToHome;
  private final RemoteFileModel model;

  public ConnectThread(RemoteFileModel paramRemoteFileModel, FtpFile paramFtpFile, StateHandler paramStateHandler, boolean paramBoolean)
  {
    this.model = paramRemoteFileModel;
    this.file = null;
    this.session = null;
    this.site = null;
    this.aborted = false;
    this.navigateToHome = false;
    this.site = paramStateHandler;
    this.file = paramFtpFile;
    this.navigateToHome = paramBoolean;
  }

  /**
   * Returns false when already aborted, so a second call has no effect. Otherwise it flags the run
   * loop and, if an attempt holds a session, reports Connect aborted when that session is locked
   * and Reconnect aborted when it is not, then detaches the session's owner panel. Closing the
   * session is left to run.
   */
  public final boolean abort()
  {
    if (this.aborted) {
      return false;
    }
    this.aborted = true;
    if (this.session != null)
    {
      LoggingSession localLoggingSession = AppSettings.getInstance().createStatusView(this.site);
      if (this.session.locked) {
        localLoggingSession.showInfo("Connect aborted");
      } else {
        localLoggingSession.showInfo("Reconnect aborted");
      }
      this.session.setOwnerPanel((StateHandler)null);
    }
    return true;
  }

  /**
   * Each call waits at most one second on this thread's monitor, so run checks aborted between
   * seconds instead of sleeping through the whole delay.
   */
  private synchronized void waitBeforeRetry()
    throws InterruptedException
  {
    wait(1000L);
  }

  public final void run()
  {
    // Attempt counter: the pre-increment in the loop test lets a retry count of 3 allow attempts 1
    // to 3, and a count of zero or less allow none.
    int i = 0;
    SiteProfile localSiteProfile = (SiteProfile)this.file.getSite();
    boolean bool = true;
    // Retries until connected, aborted, cancelled by the user or out of attempts.
    while ((!this.aborted) && (bool) && (++i <= localSiteProfile.getRetryCount()))
    {
      // A null session means another operation holds the model's session slot, so connecting is
      // abandoned rather than retried.
      if ((this.session = this.model.openSession(this.file, this.site)) == null) {
        break;
      }
      try
      {
        this.session.connect();
        // The requested folder is replaced by the server's current directory only when the
        // profile's path2 is blank and the folder is the bare root separator.
        if ((this.navigateToHome) && (this.session.connected) && (localSiteProfile.path2.trim().equals("")) && (this.file.getPath().equals(this.file.getSeparator()))) {
          this.file = FtpFile.resolve(this.file, this.session.currentDirectory);
        }
      }
      catch (UserCanceledException localUserCanceledException)
      {
        // Clearing bool keeps the finally block from printing a reconnect notice and ends the
        // loop.
        bool = false;
        if (this.session.listener != null) {
          this.session.listener.showError(localUserCanceledException.getMessage());
        }
        RemoteFileModel.log.info(localUserCanceledException.getMessage());
        break;
      }
      catch (ServiceException localServiceException)
      {
        // A service failure is only reported; after the delay the loop makes the next attempt.
        if (this.session.listener != null) {
          this.session.listener.showError(localServiceException.getMessage());
        }
        RemoteFileModel.log.error(localServiceException);
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
        if (this.session.listener != null) {
          this.session.listener.showError(localIllegalArgumentException.getMessage());
        }
        RemoteFileModel.log.error(localIllegalArgumentException);
        break;
      }
      finally
      {
        // Runs after every attempt, including breaks from the catch blocks, so the session slot is
        // always released; the notice appears only while another attempt is still possible.
        if ((!this.aborted) && (!this.session.connected) && (bool) && (this.session.listener != null)) {
          this.session.listener.showInfo("Reconnect #" + i + " to " + localSiteProfile.getHost() + " in " + localSiteProfile.getRetryDelay() + " seconds.");
        }
        this.model.releaseSession();
        if (this.aborted)
        {
          FtpSession.closeInBackground(this.session, false);
          break;
        }
      }
      // On success the panel receives the folder and the connected state unless an abort arrived
      // meanwhile; either way no further attempt is made.
      if (this.session.connected)
      {
        if (!this.aborted)
        {
          ((RemotePanel)this.site).setCurrentFile(this.file);
          ((RemotePanel)this.site).setConnectionState(true);
        }
        break;
      }
      try
      {
        if ((this.aborted) || (!bool)) {
          break;
        }
        // retryDelay counts one-second waits, e.g. a delay of 5 means five waits, and the
        // remaining waits are skipped once abort is seen.
        for (int j = 0; (j < localSiteProfile.getRetryDelay()) && (!this.aborted) && (bool); j++) {
          waitBeforeRetry();
        }
      }
      catch (InterruptedException localInterruptedException)
      {
        RemoteFileModel.log.info("Reconnect interrupted");
        break;
      }
    }
    // Checked first because connect may already have registered a newer thread, and that thread
    // must stay recorded.
    if (this.model.connectThread == this) {
      this.model.connectThread = null;
    }
  }
}

/*
 * Lists the pane's current remote folder on a low-priority thread and passes the result to the
 * event thread as a FileListUpdateTask stamped with this load's sequence. It holds the model's
 * session slot only while listing. An interrupt from a newer startLoading makes it drop its
 * result, or cancel tasks that are already queued.
 */
package unnamed;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class FileLoadingThread extends Thread
{
  public FtpFile file;
  public int sequence;
  public boolean recursive;
  private final RemoteFileModel model;

  public FileLoadingThread(RemoteFileModel paramRemoteFileModel, FtpFile paramFtpFile, int paramInt, boolean paramBoolean)
  {
    super("Basic L&F File Loading Thread");
    this.model = paramRemoteFileModel;
    this.file = null;
    this.recursive = false;
    this.file = paramFtpFile;
    this.sequence = paramInt;
    this.recursive = paramBoolean;
    // Lowers the priority by one without going below 1, e.g. 5 becomes 4 and 1 stays 1.
    setPriority(getPriority() - 1 >= 1 ? getPriority() - 1 : 1);
  }

  public final void run()
  {
    RemoteFileModel.getPane(this.model).setCursor(AppSettings.waitCursor);
    FtpSession localFtpSession;
    if ((localFtpSession = this.model.openSession(this.file, RemoteFileModel.getPane(this.model))) == null)
    {
      RemoteFileModel.log.warn("Cannot get session instance, probably other ftp commands is underway.");
      RemoteFileModel.getPane(this.model).setCursor(AppSettings.defaultCursor);
      return;
    }
    this.file.session = localFtpSession;
    SiteFile[] arrayOfSiteFile;
    // A failed listing becomes an empty array, so the view clears instead of keeping stale
    // entries.
    if ((arrayOfSiteFile = this.file.listTree(this.recursive, false)) == null) {
      arrayOfSiteFile = new SiteFile[0];
    }
    this.model.releaseSession();
    if (isInterrupted())
    {
      return;
    }
    SiteFile[] arrayOfSiteFile1 = arrayOfSiteFile;
    RemoteFileModel.log.debug("File list time: " + FileUtils.elapsedMillis());
    if ((arrayOfSiteFile1 != null) && (!RemoteFileModel.getFileArray(this.model).equals(arrayOfSiteFile1))) {
      this.model.enqueueTask(new FileListUpdateTask(this.model, arrayOfSiteFile1, 0, RemoteFileModel.getFileArray(this.model), 0, this.sequence, true));
    } else {
      RemoteFileModel.getPane(this.model).setCursor(AppSettings.defaultCursor);
    }
    // An interrupt that arrived after queuing cancels every task still pending on the model.
    if (isInterrupted()) {
      RemoteFileModel.cancelTasks(this.model.pendingTasks);
    }
    SiteProfile localSiteProfile;
    // Shows the hint only for an S3 site, at the top level with no parent, when the listing came
    // back empty.
    if (((localSiteProfile = (SiteProfile)this.file.getSite()) != null) && (localSiteProfile.isS3()) && (this.file.getParent() == null) && (arrayOfSiteFile.length == 0))
    {
      String str = "" + StringUtil.tran("You need to create new folder (bucket) to put your files.");
      JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame, str, StringUtil.tran("Info"), 1);
    }
  }
}

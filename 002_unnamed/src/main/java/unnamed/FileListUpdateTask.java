/*
 * Applies a finished listing to a RemoteFileModel on the Swing event thread, where enqueueTask
 * posts it. It runs only if the model's load sequence still equals the one it was built with and
 * cancel has not been called, so results from superseded loads are dropped. It swaps in the new
 * array, sorts it when asked, rebuilds the filtered lists and fires a contents change.
 */
package unnamed;

import java.util.Arrays;

public final class FileListUpdateTask
  implements Runnable
{
  private SiteFile[] files;
  private boolean active;
  private boolean sortFirst;
  /**
   * Load sequence at creation, e.g. a task built with 4 does nothing once a later load has raised
   * the model's counter to 5.
   */
  private int sequence;
  private final RemoteFileModel model;

  public FileListUpdateTask(RemoteFileModel paramRemoteFileModel, SiteFile[] paramArrayOfSiteFile1, int paramInt1, SiteFile[] paramArrayOfSiteFile2, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    this.model = paramRemoteFileModel;
    this.active = true;
    this.sortFirst = false;
    this.files = paramArrayOfSiteFile1;
    this.sequence = paramInt3;
    this.sortFirst = paramBoolean;
  }

  public final synchronized void cancel()
  {
    this.active = false;
  }

  public final synchronized void run()
  {
    if ((RemoteFileModel.getLoadSequence(this.model) != this.sequence) || (!this.active)) {
      return;
    }
    synchronized (RemoteFileModel.getFileArray(this.model))
    {
      RemoteFileModel.setFileArray(this.model, this.files);
      if (this.sortFirst)
      {
        RemoteFileModel.getPane(this.model).setCursor(AppSettings.waitCursor);
        RemoteFileModel.setTotalSize(this.model, 0L);
        if ((RemoteFileModel.getFileArray(this.model) != null) && (this.model.sortComparator != null)) {
          synchronized (RemoteFileModel.getFileArray(this.model))
          {
            Arrays.sort(RemoteFileModel.getFileArray(this.model), this.model.sortComparator);
          }
        }
        RemoteFileModel.log.debug("Sort time in do change contents thread: " + FileUtils.elapsedMillis());
      }
      this.model.rebuildFileLists();
      RemoteFileModel.getPane(this.model).setCursor(AppSettings.defaultCursor);
      RemoteFileModel.log.debug("Fire contents changed in the Remote directory model's run");
      this.model.notifyContentsChanged();
    }
  }
}

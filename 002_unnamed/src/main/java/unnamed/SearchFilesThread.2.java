package unnamed;

import java.util.Vector;

/**
 * Refilters fileArray into fresh directory and file vectors, keeping the array's order. Unlike
 * rebuildFileLists, it leaves totalSize unchanged.
 */
public final class SearchFilesThread
  extends Thread
{
  private final RemoteFileModel model;

  public SearchFilesThread(RemoteFileModel paramRemoteFileModel, int paramInt)
  {
    super("GetSearchFilesThread");
    this.model = paramRemoteFileModel;
  }

  public final void run()
  {
    // Locks the array object that is current at entry, the same monitor that sorting and list
    // updates take on that array.
    synchronized (RemoteFileModel.getFileArray(this.model))
    {
      RemoteFileModel.getPane(this.model).setCursor(AppSettings.waitCursor);
      RemoteFileModel.setFileList(this.model, new Vector());
      RemoteFileModel.setDirList(this.model, new Vector());
      for (int i = 0; i < RemoteFileModel.getFileArray(this.model).length; i++) {
        if (RemoteFileModel.getPane(this.model).matchesFilter(RemoteFileModel.getFileArray(this.model)[i].getName())) {
          if (RemoteFileModel.getFileArray(this.model)[i].isDirectory()) {
            RemoteFileModel.getDirList(this.model).add(RemoteFileModel.getFileArray(this.model)[i]);
          } else {
            RemoteFileModel.getFileList(this.model).add(RemoteFileModel.getFileArray(this.model)[i]);
          }
        }
      }
      RemoteFileModel.getPane(this.model).setCursor(AppSettings.defaultCursor);
    }
    this.model.notifyContentsChanged();
  }
}

package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts fileArray in place with the given comparator, then refilters and announces the change.
 */
public final class SortFilesThread extends Thread
{
  public Comparator comparator;
  private final RemoteFileModel model;

  public SortFilesThread(RemoteFileModel paramRemoteFileModel, Comparator paramComparator, int paramInt)
  {
    super("SortFilesThread");
    this.model = paramRemoteFileModel;
    this.comparator = null;
    new Vector(10);
    this.comparator = paramComparator;
    setPriority(getPriority() - 1 >= 1 ? getPriority() - 1 : 1);
  }

  public final void run()
  {
    synchronized (RemoteFileModel.getFileArray(this.model))
    {
      RemoteFileModel.getPane(this.model).setCursor(AppSettings.waitCursor);
      if ((RemoteFileModel.getFileArray(this.model) != null) && (this.comparator != null)) {
        Arrays.sort(RemoteFileModel.getFileArray(this.model), this.comparator);
      }
      // If interrupted after the sort, the array stays sorted but the lists are not rebuilt.
      if (isInterrupted())
      {
        RemoteFileModel.getPane(this.model).setCursor(AppSettings.defaultCursor);
        return;
      }
      this.model.rebuildFileLists();
      RemoteFileModel.getPane(this.model).setCursor(AppSettings.defaultCursor);
    }
    this.model.notifyContentsChanged();
  }
}

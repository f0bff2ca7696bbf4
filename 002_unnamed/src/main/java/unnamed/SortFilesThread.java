/*
 * Which constructor ran decides the branch. With a FileListModel, run sorts that model's array and
 * calls applyFilter; with a RemoteFileModel, it sorts the remote array and calls rebuildFileLists.
 * Both constructors set the priority one step below the creator's, but never under 1. If an
 * interrupt arrives during the sort, run resets the cursor and returns before refiltering. The
 * array is then left sorted, while the visible lists and the display stay as they were.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

 /**
  * Sorts the files of a local or a remote list model in place under the files lock, then
  * refilters and repaints. With a null comparator it skips the sort but still refilters.
  */
 public final class SortFilesThread extends Thread {

   private final FileListModel owner;
  private final RemoteFileModel model;
   
   public SortFilesThread(FileListModel owner, Comparator comparator, int sortGeneration) {
    super("SortFilesThread");
    this.owner = owner;
    this.model = null;
    this.comparator = null;
    new Vector(10);
    this.comparator = comparator;
    setPriority(getPriority() - 1 >= 1 ? getPriority() - 1 : 1);
  }

  public SortFilesThread(RemoteFileModel paramRemoteFileModel, Comparator paramComparator, int paramInt)
  {
    super("SortFilesThread");
    this.owner = null;
    this.model = paramRemoteFileModel;
    this.comparator = null;
    new Vector(10);
    this.comparator = paramComparator;
    setPriority(getPriority() - 1 >= 1 ? getPriority() - 1 : 1);
  }
  
   public Comparator comparator = null;

  public final void run() {
    if (owner == null) {
      runRemote();
      return;
    }
    synchronized (FileListModel.getFiles(owner)) {
      FileListModel.getFileSource(owner).setCursor(AppSettings.waitCursor);
      if (FileListModel.getFiles(owner) != null && comparator != null) {      
        Arrays.sort(FileListModel.getFiles(owner), comparator);
      }
      // Arrays.sort does not check the interrupt flag, so an interrupt is only noticed after the
      // sort has finished.
      if (isInterrupted()) {
        FileListModel.getFileSource(owner).setCursor(AppSettings.defaultCursor);
        return;
      }
      owner.applyFilter();
      FileListModel.getFileSource(owner).setCursor(AppSettings.defaultCursor);
    }
    // The repaint happens outside the lock, after the filter has rebuilt the lists.
    owner.refreshContents();   
  }

  private void runRemote()
  {
    synchronized (RemoteFileModel.getFileArray(this.model))
    {
      RemoteFileModel.getPane(this.model).setCursor(AppSettings.waitCursor);
      if ((RemoteFileModel.getFileArray(this.model) != null) && (this.comparator != null)) {
        Arrays.sort(RemoteFileModel.getFileArray(this.model), this.comparator);
      }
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

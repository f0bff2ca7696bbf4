package unnamed;

import java.util.Arrays;

/**
 * Installs a new file array in the model on the event thread, sorting and
 * filtering it, unless the task was canceled or a newer load has started.
 */
public final class FileListTask implements Runnable {
  
  private final FileListModel owner;
  
  public FileListTask(FileListModel owner,SiteFile[] files, int start, SiteFile[] oldFiles, int length, int generation, boolean sort) {
    this.owner = owner;
    this.active = true;
    this.sort = true;
    this.files = files;
    this.generation = generation;
    this.sort = sort;
  }

  private boolean active = true;
  private SiteFile[] files;
  private int generation;
  private boolean sort = true;

  public final synchronized void cancel() {
    active = false;
  }

/**
 * A stale or canceled task returns without touching the model. run and cancel share this task's
 * monitor, so a cancel cannot arrive partway through an install.
 */
public final synchronized void run() {
    if (FileListModel.getLoadGeneration(owner) != generation) {
      return;
    }
    
    if (!active) {
      // canceled while waiting in the event queue
      return;
    }
    
    // The lock is on the array being replaced, the same object the worker threads lock while they
    // use it.
    synchronized (FileListModel.getFiles(owner)) {
      FileListModel.setFiles(owner, files);
      // owner.comparator must be an EntryComparator or null. Any other comparator fails this cast.
      EntryComparator ec = (EntryComparator)owner.comparator;
      
      FileListModel.getFileSource(owner).setCursor(AppSettings.waitCursor);

      // Without a comparator nothing is sorted, but the filter is still applied so the visible
      // lists show the new contents.
      if (FileListModel.getFiles(owner) != null) {
        if (sort && ec != null) {
          Arrays.sort(FileListModel.getFiles(owner), ec);
        }
        owner.applyFilter();
      } 
      
      FileListModel.getFileSource(owner).setCursor(AppSettings.defaultCursor);
      owner.refreshContents();
    }
  }
}

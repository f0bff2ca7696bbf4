package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

 /**
  * Sorts files in place under the files lock, then refilters and repaints. With a null comparator
  * it skips the sort but still refilters.
  */
 public final class SortFilesThread extends Thread {

   private final FileListModel owner;
   
   public SortFilesThread(FileListModel owner, Comparator comparator, int sortGeneration) {
    super("SortFilesThread");
    this.owner = owner;
    this.comparator = null;
    new Vector(10);
    this.comparator = comparator;
    // Runs one priority step below the creating thread, never below 1.
    setPriority(getPriority() - 1 >= 1 ? getPriority() - 1 : 1);
  }
  
   public Comparator comparator = null;

  public final void run() {
    synchronized (FileListModel.getFiles(owner)) {
      FileListModel.getFileSource(owner).setCursor(AppSettings.waitCursor);
      if (FileListModel.getFiles(owner) != null && comparator != null) {      
        Arrays.sort(FileListModel.getFiles(owner), comparator);
      }
      if (isInterrupted()) return;
      owner.applyFilter();
      FileListModel.getFileSource(owner).setCursor(AppSettings.defaultCursor);
    }
    owner.refreshContents();   
  }
 }

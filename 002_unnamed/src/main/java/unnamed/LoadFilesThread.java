/*
 * Reads one folder's entries on a background thread and hands them to the model through a
 * FileListTask run on the event thread. Local folders are listed through the file chooser's
 * FileSystemView, leaving out hidden files unless showLocalHiddenFiles is set, and are wrapped
 * with SiteFile.fromFile. Reference-only folders, and any exception on the local path, fall back
 * to folder.listFiles. An interrupt seen before the hand-off makes run return; one seen after it
 * cancels the queued task. The wait cursor set at start is reset here only when no task is queued;
 * otherwise the task resets it.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public final class LoadFilesThread extends Thread {
  
        private final FileListModel owner;
  
  public LoadFilesThread(FileListModel owner, SiteFile folder, int generation) {
    super("Basic L&F File Loading Thread");
    this.owner = owner;
    this.folder = null;
    this.pending = new Vector(10);
    this.folder = folder;
    this.generation = generation;

    // Priority is one step below the creator's, but never under 1.
    setPriority(getPriority() - 1 >= 1 ? getPriority() - 1 : 1);
  }
  private void queueTask(Runnable task) {
    pending.addElement(task);
    SwingUtilities.invokeLater(task);
  }
  public SiteFile folder = null;
  public int generation;
  public Vector pending;

  public final void run() {
    FileListModel.getFileSource(owner).setCursor(AppSettings.waitCursor);
    
    FileUtils.startTimer();
    SiteFile[] newFiles = null;
    
    if (!folder.referenceOnly) {
      FileSystemView fsv = AppSettings.getInstance().getFileChooser().getFileSystemView();
      
      try {
        File[] files = fsv.getFiles(folder.getLocalFile(), !GlobalOptions.getInstance().showLocalHiddenFiles);
        if (isInterrupted()) return;
        newFiles = new SiteFile[files.length];
        for (int i = 0; i < files.length; i++) {
          newFiles[i] = SiteFile.fromFile(files[i]);
        }
      } catch (Exception e) {
        // fall back to the folder's own listing
        newFiles = folder.listFiles();
      }
    } else {
       newFiles = folder.listFiles();
    }
    
    FileListModel.getLog().debug("File list and Filex creation time: " + FileUtils.elapsedMillis());
    
    if (isInterrupted()) 
      return;
    
    if (newFiles != null && !FileListModel.getFiles(owner).equals(newFiles)) {
      queueTask(new FileListTask(owner, newFiles, 0, FileListModel.getFiles(owner), 0, generation, true));
    } else {
      FileListModel.getFileSource(owner).setCursor(AppSettings.defaultCursor);
    }
    
    if (isInterrupted())
      cancelQueued(pending);
  }
  private static void cancelQueued(Vector tasks) {
    for (int i = 0; i < tasks.size(); i++) {
      ((FileListTask)tasks.elementAt(i)).cancel();
    }
  }
}

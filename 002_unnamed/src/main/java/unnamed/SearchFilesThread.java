package unnamed;

import java.util.Vector;

 /**
  * Refilters files under the files lock using the source's accepts test, putting accepted folders
  * and files into new vectors, then repaints. Unlike applyFilter it leaves totalFileSize
  * unchanged.
  */
 public final class SearchFilesThread extends Thread {

   private final FileListModel owner;
   
   public SearchFilesThread(FileListModel owner, int searchGeneration) {
    super("GetSearchFilesThread");
    this.owner = owner;
  }
  
  public final void run() {
    synchronized (FileListModel.getFiles(owner)) {
      FileListModel.getFileSource(owner).setCursor(AppSettings.waitCursor);        
      FileListModel.setFileItems(owner, new Vector());
      FileListModel.setFolderItems(owner, new Vector());
      for (int i = 0; i < FileListModel.getFiles(owner).length; i++) {
        if (FileListModel.getFileSource(owner).accepts(FileListModel.getFiles(owner)[i].getName2())) {
          if (FileListModel.getFiles(owner)[i].isDirectory()) {
            FileListModel.getFolderItems(owner).add(FileListModel.getFiles(owner)[i]);
          } else {
            FileListModel.getFileItems(owner).add(FileListModel.getFiles(owner)[i]);
          }
        }
      }
      FileListModel.getFileSource(owner).setCursor(AppSettings.defaultCursor);
    }
    owner.refreshContents();
  }
 }

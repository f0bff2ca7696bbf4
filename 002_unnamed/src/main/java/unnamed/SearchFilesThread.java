/*
 * Which constructor ran decides the branch: the FileListModel one sets owner, the RemoteFileModel
 * one leaves it null, and run tests that null. The local branch checks names with
 * DisconnectedState.accepts and the remote branch with the pane's matchesFilter, so each side
 * keeps its own filter rule. The new vectors are installed before they are filled, so the model
 * already points at them while the loop runs.
 */
package unnamed;

import java.util.Vector;

 /**
  * Refilters the files of a local or a remote list model under the files lock, putting accepted
  * folders and files into new vectors in the files' order, then repaints. It leaves the total
  * size unchanged.
  */
 public final class SearchFilesThread extends Thread {

   private final FileListModel owner;
  private final RemoteFileModel model;
   
   public SearchFilesThread(FileListModel owner, int searchGeneration) {
    super("GetSearchFilesThread");
    this.owner = owner;
    this.model = null;
  }

  public SearchFilesThread(RemoteFileModel paramRemoteFileModel, int paramInt)
  {
    super("GetSearchFilesThread");
    this.owner = null;
    this.model = paramRemoteFileModel;
  }
  
  public final void run() {
    if (owner == null) {
      runRemote();
      return;
    }
    synchronized (FileListModel.getFiles(owner)) {
      FileListModel.getFileSource(owner).setCursor(AppSettings.waitCursor);        
      FileListModel.setFileItems(owner, new Vector());
      FileListModel.setFolderItems(owner, new Vector());
      // Each accepted entry goes to the folder or file vector according to isDirectory. For
      // example, [a/, b.txt, c/] with everything accepted gives folders [a, c] and files [b.txt].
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
    // The repaint is requested after the lock is released.
    owner.refreshContents();
  }

  private void runRemote()
  {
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
    // The remote model is notified outside the lock, just as in the local branch.
    this.model.notifyContentsChanged();
  }
 }

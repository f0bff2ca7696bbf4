/*
 * Backs a Swing list with the entries of a DisconnectedState's current folder, showing accepted
 * folders first and then accepted files. Each reload starts a LoadFilesThread, which reads the
 * folder and posts a FileListTask to the event thread. That task swaps in the new array, sorts it
 * with the comparator and calls applyFilter to rebuild the two visible vectors. resort and
 * restartSearch run SortFilesThread and SearchFilesThread on that same array, and each of reload,
 * resort and restartSearch bumps its own generation counter and interrupts the previous thread.
 * The CRC, bulk-operation, delete and raw-listing actions each run on their own thread, and CRC
 * creation and confirmed deletes end by reloading.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class FileListModel extends AbstractListModel implements PropertyChangeListener {
  /**
   * The comparator is assigned before reload because the FileListTask that reload eventually posts
   * reads it to sort. reload does nothing while the source has no current folder.
   */
  public FileListModel(DisconnectedState fileSource, Comparator comparator) {
    this.fileSource = fileSource;
    this.comparator = comparator;
    reload();
  }
  
  /**
   * Only the five listed property names trigger a reload; any other event leaves the list as it
   * is.
   */
  public void propertyChange(PropertyChangeEvent event) {
    String p = event.getPropertyName();
    if (p == "directoryChanged" 
      || p == "fileViewChanged" 
      || p == "fileFilterChanged"
      || p == "FileHidingChanged"
      || p == "fileSelectionChanged") {
      reload();
    }
  }
  
  private static Log log = LogFactory.getLog(FileListModel.class);
  private DisconnectedState fileSource = null;
  /**
   * Holds the full, unfiltered entry array of the current folder. It starts as an empty array so
   * the sort and search threads have an object to lock on before the first load finishes.
   */
  private SiteFile[] files = new SiteFile[0];
  private LoadFilesThread loadThread = null;
  private SortFilesThread sortThread = null;
  private SearchFilesThread searchThread = null;
  /**
   * fileItems and folderItems hold the accepted subset of files. The list shows folderItems first
   * and then fileItems, so one list index maps across both vectors.
   */
  private Vector fileItems = new Vector();
  private Vector folderItems = new Vector();
  /**
   * Sum of fetchLength over the accepted non-folder entries, recomputed by applyFilter.
   * SearchFilesThread refilters without updating it.
   */
  public long totalFileSize = 0;
  /**
   * The load, sort and search counters are bumped by reload/loadFiles, resort and restartSearch.
   * Only loadGeneration is read back, by FileListTask, so that a task from an outdated load
   * returns without installing its array.
   */
  private int loadGeneration = 0;
  private int sortGeneration = 0;
  private int searchGeneration = 0;
  
  public Comparator comparator = null;
  /**
   * Tasks posted by postTask. cancelTasks marks them inactive, so queued tasks that have not run
   * yet do nothing.
   */
  public Vector pendingTasks = new Vector(10);
  
  public final int getFolderCount() {
    return folderItems.size();
  }
  
  public final int getFileCount() {
    return fileItems.size();
  }
  
  /**
   * Refilters the current array on a fresh SearchFilesThread without reading the folder again or
   * resorting.
   */
  public final void restartSearch() {
    if (searchThread != null) {
      searchThread.interrupt();
    }
    searchGeneration++;
    searchThread = new SearchFilesThread(this, searchGeneration);
    searchThread.start();
  }
  
  /**
   * Rebuilds the visible vectors from files in array order, so the order of the last sort carries
   * over. For example, given [docs/, a.txt (10), b.log (5)] where accepts takes docs and a.txt,
   * the result is folderItems=[docs], fileItems=[a.txt] and totalFileSize=10. The method assigns
   * new vectors instead of clearing the old ones, so a holder of an old vector never sees it
   * change.
   */
  public final void applyFilter() {
    FileUtils.startTimer();
    fileItems = new Vector();
    folderItems = new Vector();
    totalFileSize = 0;
    
    for (int i = 0; i < files.length; i++) {
      if (fileSource.accepts(files[i].getName2())) {
        if (files[i].isDirectory()) {
          folderItems.add(files[i]);
        } else {
          totalFileSize += files[i].fetchLength();
          fileItems.add(files[i]);
        }
      }
    }
    log.debug("Search time: " + FileUtils.elapsedMillis());
  }
  
  /**
   * Drops the folder's EntryCache entry and then starts a new loader. The bumped generation makes
   * any FileListTask queued by an older loader return without installing its result.
   */
  public final void reload() {
    SiteFile f;
    // With no current folder there is nothing to load, and the old list stays in place.
    if ((f = fileSource.currentFile) == null) return;
    if (loadThread != null) {
      loadThread.interrupt();
    }
    loadGeneration++;
    EntryCache.getInstance().remove(f);
    loadThread = new LoadFilesThread(this, f, loadGeneration);
    loadThread.start();
  }
  
  /**
   * Returns false when renameTo fails or the user cancels. On success it reloads the whole folder
   * instead of patching the array. The lock is taken on the array object current at entry, which
   * is the same object the sort and search threads lock.
   */
  public final boolean renameEntry(SiteFile src, SiteFile dst) {
    synchronized (files) {
      try {
        if (!src.renameTo(dst))
          return false;
          reload();
          return true; 
      } catch (UserCanceledException e) {
        return false;
      }
    }
  }
  
  public final void refreshContents() {
    // Covers indexes 0 to getSize()-1. For an empty list the range is 0 to -1.
    fireContentsChanged(this, 0, getSize() - 1);
  }
  
  public int getSize() {
    // The null check on files returns 0 before either vector is read.
    return (files == null) ? 0 : fileItems.size() + folderItems.size();
  }
  
  public Object getElementAt(int ndx) {
    // Indexes below the folder count pick a folder, and the rest pick a file shifted down by that
    // count. For example, with 2 folders and 3 files, index 3 returns fileItems[1]. An index at or
    // past getSize makes the Vector throw.
    if (ndx >= folderItems.size())
      return fileItems.get(ndx - folderItems.size());
    return folderItems.get(ndx);
  } 
  
  public final void createCrcFile(final SiteFile crcFile, final List list) {
    // On a background thread, writes two header lines starting with ';' to crcFile, then one "name
    // checksum" line for each regular file in list. It reloads at the end so the new file shows
    // up.
    Thread thread = new Thread() {
      public SiteFile outFile = null;
      public List entries = null;
      
      {
        this.outFile = crcFile;
        this.entries = list;
      }
      
      public final void run() {
        // verifyCrcFile sets the same format string, so written and recomputed checksums are
        // produced in one form and can be compared as text.
        String crcPrefix = "hexup";
        CrcCalculator crc = new CrcEngine();
        crc.setFormat(crcPrefix);
        
        String newline = System.getProperty("line.separator");

        BufferedOutputStream bos = null;

        ProgressDialog progress = null;
        SiteFile sf = null;
        
        try {
          progress = new ProgressDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Create CRC Checksums"), StringUtil.tran("Generating CRC for"));
          progress.setDetailsVisible(true, true);
          progress.setVisible(true);
          OutputStream os = this.outFile.openOutputStream();
          bos = new BufferedOutputStream(os);
          String encoding = GlobalOptions.getInstance().viewEncoding;
          // The header uses the viewEncoding that verifyCrcFile also reads with, and its leading
          // ';' makes the verifier skip these lines.
          bos.write(("; Generated by " + AppSettings.getInstance().appName + " " + AppSettings.getInstance().version + newline).getBytes(encoding));
          bos.write(("; (Compatible: Total Commander 7)" + newline).getBytes(encoding));
          for (int i = 0; i < entries.size(); i++) {
            sf = (SiteFile)entries.get(i);
            // the checksum file itself and folders are not listed
            if (!sf.isDirectory() && !sf.equals(this.outFile)) {
              // The file reports to the dialog through progressListener while update reads it.
              sf.progressListener = progress;
              progress.addMessage(sf.getName2());
              crc.update(sf, true);
              String checksum = crc.getChecksum();
              String line = sf.getName2() + " " + checksum;
              // No separator is written after the last entry, so the file does not end with a
              // newline. If the last entry is a folder or the output file itself, the line before
              // it has already been written with its newline.
              if (i < entries.size() - 1) {
                line = line + newline;
              }
              bos.write(line.getBytes(encoding));
              progress.addMessage(StringUtil.tran("ok") + " " + sf.getName2());
            }
          }
          progress.dispose();
        } catch (IOException e) {
          AppSettings.getInstance().createStatusView((StateHandler)null).showError(e.getMessage());
          if (sf != null) {
            progress.addMessage(StringUtil.tran("Error") + " " + sf.getName2());
          }
          progress.markFinished();
        } catch (UserCanceledException e) {
          AppSettings.getInstance().createStatusView((StateHandler)null).showError(e.getMessage());
          progress.markFinished();
        } finally {
          // The stream is closed on every path before the reload below.
          if (bos != null) {
            try { bos.close(); } catch (IOException ignore) {}
          }
        }
        // The success, I/O error and cancel paths all reach this reload.
        reload();
      }
    };
    thread.start();
  }
  
  public final void verifyCrcFile(final List list) {
    // Treats each entry in list as a checksum file. Each line is resolved against that file's
    // parent folder, the target is rehashed and compared, and a summary of the counts for each
    // checksum file is added to one shared dialog.
    Thread thread = new Thread() {
      public List entries = null;
      {
        this.entries = list;
      }
      public final void run() {
        String crcPrefix = "hexup";
        CrcCalculator crc = new CrcEngine();
        crc.setFormat(crcPrefix);
        
        ProgressDialog progress = new ProgressDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Verify CRC Checksums"), StringUtil.tran("Verifying CRC for"));
        progress.setDetailsVisible(true, true);
        progress.setVisible(true);
        boolean canceled = false;
        // canceled stops the outer loop after a user cancel, so later checksum files are not
        // opened.
        for (int j = 0; j < entries.size() && !canceled; j++) { 
          LineNumberReader lnr = null;
          try {
            SiteFile crcFile = (SiteFile)entries.get(j);
            SiteFile crcParent = null;
            // Without a parent folder the names in the file cannot be resolved, so this checksum
            // file is skipped with an error.
            if ((crcParent = crcFile.getParent()) == null) {
              AppSettings.getInstance().createStatusView((StateHandler)null).showError("Cannot find the parent dir for " + crcFile.getPath());
              continue;
            }
            try {
              // A checksum file that cannot be opened is skipped silently.
              lnr = new LineNumberReader(new InputStreamReader(crcFile.openInputStream(), GlobalOptions.getInstance().viewEncoding));
            } catch (FileNotFoundException e) {
              continue;
            }
            SiteFile targetFile = null;
            int successCount = 0;
            int totalCount = 0;
            int ioErrorCount = 0;
            int crcErrorCount = 0;
            int fileNotExistErrorCount = 0;
            String line = null;
            while ((line = lnr.readLine()) != null) {
              line = line.trim();
              // createCrcFile writes its header lines with a leading ';', and they are skipped
              // here.
              if (line.startsWith(";")) {
                continue;
              }
              try {
                // each line is "<path> <checksum>"
                int index = line.lastIndexOf(' ');
                // The split is on the last space, so names containing spaces stay whole. For
                // example, "my file.txt 1A2B" gives the name "my file.txt" and the checksum
                // "1A2B". A line with no space, including an empty line, is skipped without being
                // counted.
                if (index <= 0) {
                  continue;
                }
                String crcPath = line.substring(0, index);
                String expectedCrc = line.substring(index + 1);
                // A name that does not resolve, or whose target does not exist, counts only as a
                // not-exist error and is not added to totalCount. The ok ratio therefore covers
                // only the files that were found.
                if ((targetFile = SiteFile.resolveChild(crcParent, crcPath)) != null && targetFile.exists2()) 
                {
                  totalCount++;
                  targetFile.progressListener = progress;
                  crc.update(targetFile, true);
                  String actualCrc = crc.getChecksum();
                  // Checksums are compared case-insensitively.
                  if (actualCrc.equalsIgnoreCase(expectedCrc)) 
                  {
                    successCount++;
                    progress.addMessage(StringUtil.tran("ok") + " " + targetFile.getName2());
                    continue;
                  }
                  crcErrorCount++;
                  progress.addMessage(StringUtil.tran("Error") + " " + targetFile.getName2());
                  continue;
                }
                fileNotExistErrorCount++;
                continue;
              } catch (IOException e) {
                // An I/O error while hashing is counted, and the loop goes on to the next line.
                ioErrorCount++;
                if (targetFile != null) {
                  progress.addMessage(StringUtil.tran("Error") + " " + targetFile.getName2());
                }
                continue;
              } catch (UserCanceledException e) {
                // A cancel ends this file's line loop and, through canceled, the outer loop as
                // well. The summary for this file is still written below.
                AppSettings.getInstance().createStatusView((StateHandler)null).showError(StringUtil.tran("User canceled"));
                canceled = true;
                break;
              }
            }
            progress.addMessage(" ");
            // The error total sums the three kinds. For example, 8 lines with 5 matches, 1
            // mismatch and 2 missing targets give "ok 5/6, Error 3".
            progress.addMessage(StringUtil.tran("ok") + " " + successCount + "/" + totalCount + ", "
                + StringUtil.tran("Error") + " " + (ioErrorCount + fileNotExistErrorCount + crcErrorCount)
                + " (" + StringUtil.tran("CRC Error") + " " + crcErrorCount
                + ", " + StringUtil.tran("IO Error") + " " + ioErrorCount
                + ", " + StringUtil.tran("File Not Exist Error") + " " + fileNotExistErrorCount + ")");
            if (ioErrorCount + fileNotExistErrorCount + crcErrorCount > 0) {
              progress.markFinished();
            } else {
              progress.markFinished();
            }
          } 
          catch (IOException e1) {
            // An I/O error while reading the checksum file itself ends that file without a summary
            // and moves on to the next one.
            AppSettings.getInstance().createStatusView((StateHandler)null).showError(e1.getMessage());
            getLog().error(e1.getMessage());
          } 
          finally {
            if (lnr != null) {
              try { lnr.close(); } catch (IOException ignore) {}
            }
          }
        }
      }
    };
    thread.start();
  }
  
  public final void applyToFiles(final OperationCallback operation, final SiteFile[] targets, final MessageListModel messageModel, final FileMatcher filter) {
    // On a background thread, runs walkTree with the matcher over each target. For a folder its
    // direct children are walked rather than the folder itself, and a plain file is walked
    // directly. The callback becomes the progress listener of every walked entry, and its finish
    // runs in the finally block.
    Thread thread = new Thread() {
      public SiteFile[] files = null;
      public FileMatcher matcher = null;
      public MessageListModel messages = null;
      public OperationCallback callback = null;
      
      {
        this.files = targets;
        this.matcher = filter;
        this.messages = messageModel;
        this.callback = operation;
      }
      public final void run() {
        try {
          for (int i = 0; i < files.length; i++) {
            files[i].progressListener = callback;
            if (files[i].isDirectory()) 
            {
              SiteFile[] children = files[i].listFiles();
              for (int j = 0; j < children.length; j++) {
                children[j].progressListener = callback;
                children[j].walkTree(messages, 0, matcher);
              }
            } 
            else 
            {
              files[i].walkTree(messages, 0, matcher);
            }
          }
        } 
        catch (UserCanceledException q) 
        {
          // A cancel is shown as a message and a PatternSyntaxException as an error. Either one
          // stops the remaining targets.
          getLog().info(q.getMessage());
          AppSettings.getInstance().createStatusView((StateHandler)null).showMessage(q.getMessage());
        } 
        catch (PatternSyntaxException e) 
        {
          getLog().warn(e.getMessage());
          AppSettings.getInstance().createStatusView((StateHandler)null).showError(e.getMessage());
        } 
        finally
        {
          callback.finish();
        }
      }
    };
    thread.start();
  }
  
  public final void deleteSelected() {
    
    // On a worker thread, reads the table selection, asks for confirmation and deletes each entry
    // recursively. It stops at the first failure or cancel and then reloads.
    Runnable deleter = new Runnable() {
      public final void run() {
        // Rows come from the table's current selection. Column 0 holds the SiteFile, and rows with
        // null there are left out.
        int selectedRows[] = fileSource.fileTable.getSelectedRows();
        if (selectedRows.length == 0) {
          getLog().error("No file was selected for deletion.");
          return;
        }

        List selection = new Vector(selectedRows.length);
        for (int i = 0; i < selectedRows.length; i++) {
        SiteFile one;
        if((one = (SiteFile)fileSource.fileTable.getModel().getValueAt(selectedRows[i], 0)) != null)
          selection.add(one);
        }
        
        String filenames = "";
        
        // The prompt names at most three entries followed by "...". For example, with five
        // selected files the prompt shows the first three names. A single selection is named
        // inline instead.
        for (int i = 0; i < selection.size() && i < 3; i++) {
            filenames += "\n   " + ((SiteFile)selection.get(i)).getName2();
        }
        
        if (selection.size() > 3) {
            filenames += "\n" + "   ...";
        }
        
        // This check comes after the names are built, so a selection made up only of null cells
        // ends quietly.
        if (selection.size() == 0) return;
    
        
        int choice = JOptionPane.showConfirmDialog(null, 
                                                   StringUtil.tran("Do you really want to PERMANENTLY delete") + " " +
                                                   (selection.size() == 1 ? ((SiteFile)selection.get(0)).getName2() + "?" : StringUtil.tran("these") +  " " + selection.size() + " " + StringUtil.tran("file(s)/folder(s)") + "?" + filenames) + "\n" +
                                                   StringUtil.tran("Deleted files CANNOT be recovered") + "!",
                                                   StringUtil.tran("Confirm"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // 0 is JOptionPane.YES_OPTION. Answering No or closing the dialog deletes nothing and
        // skips the reload.
        if (choice == 0) {
            ProgressDialog progress = new ProgressDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Delete"), StringUtil.tran("Deleting"));
            progress.setVisible(true);
            
            boolean refreshNative = false;
            for (int i = 0; i < selection.size(); i++) {
            SiteFile sel = (SiteFile)selection.get(i);
            sel.progressListener = progress;
          
            try {
                // If any entry is reference-only, NativeFile.release runs after the loop.
                if (sel.referenceOnly) {
                  refreshNative = true;
                }
            
                // When a delete fails on an archive path, NativeFile.prepare is tried and the
                // delete is repeated, even if prepare threw. If the retry succeeds the loop moves
                // on; any other failure shows an error and stops the remaining entries.
                if (!sel.deleteAll()) {
                  if (LocalFileNode.isArchive(sel.getAbsolutePath())) {
                    try { NativeFile.prepare(); }
                    catch(ChainedException ex) {
                    getLog().error(ex.getMessage());
                          AppSettings.getInstance().createStatusView((StateHandler)null).showError(ex.getMessage());
                    }
                    if (sel.deleteAll()) {
                      continue;
                    }
                  }
                JOptionPane.showMessageDialog(null, StringUtil.tran("Failed to delete") + " " + sel.getName2(), StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
                break;
                }
            } catch (UserCanceledException e) {
                getLog().error(e);
                AppSettings.getInstance().createStatusView((StateHandler)null).showMessage(e.getMessage());
                break;
          }
          }
          
          if (refreshNative) {
            try { NativeFile.release(); }
            catch (ChainedException ex) {
                getLog().error(ex);
            }
          }
        
          // onCancel is called on the dialog after the loop whether or not it stopped early, and
          // the list is then reloaded.
          progress.onCancel();
            reload();
          }
        }
  };
  
  Thread fileDeleterThread = new Thread(deleter);
  fileDeleterThread.start();
}

  /**
   * On a background thread, shows the current folder's list() strings under a title line in a
   * status message, with a wait cursor until the thread is done. When there is no current folder,
   * nothing happens.
   */
  public final void showRawListing() {
    final SiteFile dir;
    if ((dir = fileSource.currentFile) == null) return;

    class RawListingDumper {
      public final void dump(SiteFile dir) {
        fileSource.setCursor(AppSettings.waitCursor);
        try {
          String[] lines = dir.list();
          // A null listing returns without any message, and the finally block still resets the
          // cursor.
          if (lines == null) return;
          StringBuffer out = new StringBuffer();
          String newline = System.getProperty("line.separator");
          out.append("Raw Directory Content for \"" + dir.toString() + "\"");
          out.append(newline);
          for (int i = 0; i < lines.length; i++) {
            out.append(lines[i]);
            out.append(newline);
          }
          AppSettings.getInstance().createStatusView((StateHandler)null).showMessage(out.toString());
        } catch (Exception e) {
            // Any exception, including a runtime one, becomes an error message.
            AppSettings.getInstance().createStatusView((StateHandler)null).showError(e.getMessage());
        } finally {
            fileSource.setCursor(AppSettings.defaultCursor);
        }
      }
    }
    final RawListingDumper listingDumper = new RawListingDumper();

    Thread listingGetter = new Thread() {
      public RawListingDumper dumper = null;
      public SiteFile folder = null;
      public SiteFile target = null;
      
      {
        this.dumper = listingDumper;
        this.folder = dir;
        this.target = (SiteFile)null;
      }
      
      public final void run() {
        dumper.dump(folder);
      }
    };
    listingGetter.start();
  }
  
  public final void loadFiles(SiteFile[] files, boolean async, boolean sort) {
    // Installs an array supplied by the caller instead of reading the folder. The bumped
    // generation makes any result from a running loader return unused, queued tasks are canceled,
    // and one FileListTask is posted to the event thread. With async the array is copied first, so
    // later changes to the caller's array do not reach the model.
    loadGeneration++;
    
    cancelTasks(pendingTasks);

    if (async) {
      SiteFile[] copy = new SiteFile[files.length];
      System.arraycopy(files, 0, copy, 0, files.length);

      postTask(new FileListTask(this, copy, 0, this.files, 0, loadGeneration, sort));
    } else {
      postTask(new FileListTask(this, files, 0, this.files, 0, loadGeneration, sort));
    }
  }
  
  public final void postTask(Runnable task) {
    // The task is recorded so cancelTasks can reach it, and then queued on the event thread.
    pendingTasks.addElement(task);
    SwingUtilities.invokeLater(task);
  }
  
  public static void cancelTasks(Vector tasks) {
    // Every element must be a FileListTask. cancel only stops tasks that have not started running
    // yet.
    for (int i = 0; i < tasks.size(); i++) {
      ((FileListTask)tasks.elementAt(i)).cancel();
    }
  }

  public final void resort() {
    // Sorts in place with the current comparator on a fresh SortFilesThread, so comparator must be
    // assigned before this call to change the order.
    if (sortThread != null) {
      sortThread.interrupt();
    }
    sortGeneration++;
    sortThread = new SortFilesThread(this, comparator, sortGeneration);
    sortThread.start();
  }
  
  
  // accessors used by the worker threads and list tasks
  public static DisconnectedState getFileSource(FileListModel model) {
    return model.fileSource;
  }
  
  public static Log getLog() {
    return log;
  }
  
  public static SiteFile[] getFiles(FileListModel model) {
    return model.files;
  }
  
  public static Vector setFileItems(FileListModel model, Vector fileItems) {
    model.fileItems = fileItems;
    return fileItems;
  }
  
  public static Vector setFolderItems(FileListModel model, Vector folderItems) {
    model.folderItems = folderItems;
    return folderItems;
  }
  
  public static Vector getFolderItems(FileListModel model) {
    return model.folderItems;
  }
  
  public static Vector getFileItems(FileListModel model) {
    return model.fileItems;
  }
  
  public static int getLoadGeneration(FileListModel model) {
    return model.loadGeneration;
  }
  
  public static SiteFile[] setFiles(FileListModel model, SiteFile[] files) {
    // Any thread already holding the previous array's lock keeps that object, not the new one.
    model.files = files;
    return files;
  }
  
}

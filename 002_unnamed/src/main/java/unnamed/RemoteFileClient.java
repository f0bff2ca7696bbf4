/*
 * Declares the operations of a remote file-transfer client: connecting, mode and resume settings,
 * listing, navigation, transfers, renaming, copying, deleting, links, directories and closing.
 * Most operations declare both IOException and ServiceException, so callers handle both. Listener,
 * filter and flag setters and status queries declare none. finishTransfer is the only member with
 * a body, and that body does nothing, so implementations without a pending reply need not override
 * it.
 */
package unnamed;

import java.io.IOException;
import java.text.ParseException;

public interface RemoteFileClient {
    int getStatus();

    void setMode(int mode)
            throws IOException, ServiceException;

    void setListener(ProgressMonitor listener,
                     long size);

    void addListener(ProgressMonitor listener);

    void setPassive(boolean passive);

    void connect2()
            throws IOException, ServiceException;

    long getFileSize(String path)
            throws IOException, ServiceException;

    void upload(TransferType transferType)
            throws IOException, ServiceException;

    void download(SiteProfile session)
            throws IOException, ServiceException;

    SiteProfile getSession();

    /**
     * Resumes the next transfer; refused with a ServiceException in ASCII mode.
     */
    void enableResume()
            throws ServiceException;

    void flush();

    /**
     * The recursively flag tells the implementation whether to descend into the file's contents.
     */
    void transferFile(SiteFile file,
                                     String path,
                                     boolean recursively)
            throws IOException, ServiceException;

    void rename(String oldPath, String newPath)
            throws IOException, ServiceException;

    /**
     * The only member that also declares ParseException, for listing text that cannot be parsed.
     */
    FtpFile[] parseListing(String listing)
            throws IOException, ServiceException, ParseException;

    String[] listNames(String path, boolean subdirs)
            throws IOException, ServiceException;

    void changeDirectory(String nextPath)
            throws IOException, ServiceException;

    void copyFile(String source, String target)
            throws IOException, ServiceException;

    void deleteFile(String path)
            throws IOException, ServiceException;

    void createLink(String source, String target)
            throws IOException, ServiceException;

    void makeDirectory(String dir)
            throws IOException, ServiceException;

    String getCurrentPath()
            throws IOException, ServiceException;

    void keepAlive2() throws IOException, ServiceException;

    void abort() throws IOException, ServiceException;

    void setFilter(StatusListener listener);

    void close() throws IOException, ServiceException;

    void removeDirectory(String dir)
            throws ServiceException, IOException;

    /**
     * Takes a second client as the target, so a transfer can run between two connections; the
     * direction is given by isUpload.
     */
    void transferTo(String sourcePath,
                                   RemoteFileClient target,
                                   String targetPath,
                                   boolean isUpload,
                                   long flags)
            throws IOException, ServiceException;

    /**
     * Reports the state set by enableResume and cleared by disableResume; unlike enableResume,
     * disableResume cannot fail.
     */
    boolean isResumeEnabled();

    void disableResume();

    boolean isBusy();

    void refresh() throws IOException, ServiceException;

    String[] listRoots()
            throws IOException, ServiceException;

    void moveFile(String oldPath, String newPath)
            throws IOException, ServiceException;

    /**
     * Returns file information as a DavLock.
     */
    DavLock getFileInfo(String path)
            throws IOException, ServiceException;

    /**
     * Declares only ServiceException, with no IOException.
     */
    void setModified(String path)
            throws ServiceException;

    void setOwner(String s);

    /**
     * Completes the reply of a command still pending; most clients have none.
     */
    default void finishTransfer() throws IOException, ServiceException {
    }
} // interface RemoteFileClient

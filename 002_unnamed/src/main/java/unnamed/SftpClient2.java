/*
 * An SFTP client built on an SSH connection. Setup methods store credentials, timeout, transfer
 * type and listeners while no connection exists. connect2 takes its connection settings from
 * proxyConfig, opens the SSH session, authenticates and creates an SftpChannel configured from
 * those fields; file operations then delegate to that channel. checkConnected guards both phases,
 * with isBusy meaning sftpChannel is non-null. keepAlive2 and refresh drop the channel and replace
 * sessionManager with a fresh SshConnection so a later connect2 starts anew.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SftpClient2 implements RemoteFileClient {

    private static Log log = LogFactory.getLog(SftpClient2.class);
    /**
     * Passed to every put and get; calling cancel on it is how flush and close stop a running
     * transfer.
     */
    private TransferState transferMonitor = new TransferState();
    private SshConnection sessionManager = new SshConnection();
    /**
     * connect2 replaces this object with proxyConfig.getProxy(), so the port 22 set in the
     * constructor lasts only until then.
     */
    private ConnectionSettings connectionInfo = new ConnectionSettings();
    private SftpChannel sftpChannel = null;
    /**
     * Its keys are handed to sessionManager.connect together with connectionInfo.
     */
    public AbstractKeyHolder sftpSettings = new AbstractKeyHolder();
    private BodyHolder authenticator = null;
    /**
     * Tried only when the main authenticator returns state 2; setKeyAuthentication clears it, so
     * key authentication has no fallback.
     */
    private BodyHolder alternativeAuthenticator = null;
    private TransferType transferMode = TransferType.BINARY;
    private boolean autoDetectTransferType = true;
    /**
     * Copied as-is to the channel in connect2.
     */
    private int umask = -1;
    /**
     * Reset in the finally blocks of transferFile and rename, so a resume request covers one
     * transfer only.
     */
    private boolean resumeRequested = false;
    private int authFlags = 0;
    private String encoding;
    /**
     * When set, used as the channel's line ending in place of the session's newline.
     */
    private String clientName;
    /**
     * Default 60000 (60 * 1000); getStatus narrows it to int.
     */
    private long timeout = 60 * 1000;
    public String label;
    /**
     * Passed to createForwarding when the channel is opened.
     */
    public String privateKeyPath = null;
    /**
     * Must be set through download before connect2, which calls getProxy on it first.
     */
    public SiteProfile proxyConfig = null;
    private StatusListener progressListener = null;

    public SftpClient2() {
        connectionInfo.port = 22;
    }

    public final void setModified(String encoding) throws ServiceException {
        checkConnected(false);
        this.encoding = encoding;
    }

    public final void setPasswordAuthentication(String username, String password)
            throws ServiceException {
        checkConnected(false);
        // One password feeds two mechanisms: plain password authentication first, then
        // keyboard-interactive answering prompts with the same password if the first is refused.
        final PasswordChanger pwd = new PasswordChanger();
        pwd.description = username;
        pwd.password = password;
        authenticator = pwd;
        final KeyboardInteractiveAuth kbAuth = new KeyboardInteractiveAuth();
        kbAuth.description = username;
        kbAuth.handler =
                new PromptMatcher(
                        new AuthCredential[]{new PasswordCredential(password)});
        alternativeAuthenticator = kbAuth;
    }

    public final void setKeyFileAuthentication(String privateKeyFile,
            String username, String passphrase)
            throws IOException, ServiceException {
        // The stream is closed in the finally block whether or not loading the key succeeds.
        FileInputStream in = new FileInputStream(privateKeyFile);
        try {
            setKeyAuthentication(in, username, passphrase);
        } catch (IOException ex) {
            throw ex;
        } catch (ServiceException ex) {
            throw ex;
        } finally {
            in.close();
        }
    }

    public final void setKeyAuthentication(InputStream privateKey,
            String username, String passphrase)
            throws IOException, ServiceException {
        checkConnected(false);
        alternativeAuthenticator = null;
        final KeyFileAuthenticator pk = new KeyFileAuthenticator();
        pk.description = username;
        KeyFile pkf = KeyFile.load(privateKey);
        // An unencrypted key is decrypted with a null passphrase; an encrypted key with none
        // supplied fails before any authenticator is replaced.
        if (pkf.isEncrypted()) {
            if (passphrase == null) {
                throw new ServiceException("The key-file, " + pkf + ", is passphrase protected.  "
                        + "Please supply a passphrase.");
            }
            pk.keyPair = pkf.decrypt(passphrase);
        } else {
            pk.keyPair = pkf.decrypt(null);
        }
        authenticator = pk;
    }

    private void validateSettings() throws ServiceException {
        // Each of the five categories must yield at least one algorithm; the first empty one stops
        // connect2 with its own message.
        if (getAlgorithms(0).length == 0) {
            throw new ServiceException("No cipher algorithms enabled.");
        }
        if (getAlgorithms(1).length == 0) {
            throw new ServiceException("No compression algorithms enabled.");
        }
        if (getAlgorithms(2).length == 0) {
            throw new ServiceException("No key-exchange algorithms enabled.");
        }
        if (getAlgorithms(3).length == 0) {
            throw new ServiceException("No key-pair algorithms enabled.");
        }
        if (getAlgorithms(4).length == 0) {
            throw new ServiceException("No MAC algorithms enabled.");
        }
        log.info("SFTPClient's settings varified.");
    }

    // type: 0 cipher, 1 compression, 2 key exchange, 3 key pair, 4 MAC
    public static SshAlgorithm[] getAlgorithms(int type)
            throws ServiceException {
        List names;
        switch (type) {
            case 0:
                names = CipherRegistry.getNames();
                break;
            case 1:
                names = CompressionRegistry.getNames();
                break;
            case 2:
                names = KeyExchangeRegistry.getNames();
                break;
            case 3:
                names = KexAlgorithms.getNames();
                break;
            case 4:
                names = MacNames.getNames();
                break;
            default:
                throw new ServiceException("Invalid algorithm type " + type);
        }
        SshAlgorithm[] algorithms =
                new SshAlgorithm[names.size()];
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            // A null entry in a registry list is treated as an internal error rather than a
            // ServiceException.
            if (name == null) {
                throw new InternalError("Internal inconsistency getting "
                        + "algorithm "
                        + name);
            }
            algorithms[i] = SshAlgorithm.fromName(name);
        }
        return algorithms;
    }

    public final String getHost() {
        return connectionInfo.knownHostsFile;
    }

    public final int getPort() {
        return connectionInfo.port;
    }

    public final int getStatus() {
        return (int) timeout;
    }

    public final void setMode(int timeout)
            throws IOException, ServiceException {

        // Only the stored value and the session's timeout change here; an open channel keeps the
        // timeout it got in connect2.
        this.timeout = timeout;
        sessionManager.timeout = timeout;
    }

    public final void setPassive(boolean detect) {

        autoDetectTransferType = detect;
    }

    public final void setOwner(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Stores the transfer type and, when a channel is open, pushes both the type code and the line
     * ending to it at once.
     */
    public final void upload(TransferType transferType) {
        transferMode = transferType;
        if (sftpChannel != null) {
            sftpChannel.transferType = transferMode.typeCode;
            sftpChannel.lineEnding =
                    (clientName != null) ? clientName : sessionManager.getNewline();
        }
    }

    public final void enableResume()
            throws ServiceException {

        // Refused while the current mode is ASCII; a later automatic switch to ASCII in
        // updateTransferType does not clear the flag.
        if (transferMode.equals(TransferType.ASCII)) {
            throw new ServiceException(
                    "Resume only supported for BINARY transfers");
        }
        resumeRequested = true;
    }

    public final void flush() {
        log.debug("cancel Transfer performed");
        transferMonitor.cancel();
    }

    public final void connect2() throws IOException, ServiceException {
        //for proxy settings
        connectionInfo = proxyConfig.getProxy();

        checkConnected(false);
        if (getHost() == null) {
            throw new ServiceException("Remote host not set.");
        }
        if (authenticator == null) {
            throw new ServiceException("No user authenticator set.  Invoke one of the "
                    + "setAuthentication() methods before calling connect().");
        }
        validateSettings();
        logStatus("Opening SSH connection HOST:" + connectionInfo.knownHostsFile
                + " PORT:" + connectionInfo.port, false);
        // The verifier forwards the negotiated cipher name only when the progress listener is a
        // LoggingSession.
        sessionManager.setVerifier(new StatusListener2() {

            @Override
            public void onStatus(String algorithm) {
                if (getListener(SftpClient2.this) != null
                        && getListener(SftpClient2.this) instanceof LoggingSession) {
                    LoggingSession lsession = (LoggingSession) getListener(SftpClient2.this);
                    lsession.logMessage("Encrypting session using cipher "
                            + algorithm);
                }
            }
        });

        //open SSH TCP connection
        sessionManager.connect(connectionInfo, sftpSettings.keys);
        //authenticate; 2 means failed, 4 means complete
        int authenticationState = sessionManager.authenticate(authenticator);
        // The alternative is tried only when the first attempt fails outright; any other
        // non-complete state goes straight to the failure branch.
        if (authenticationState == 2 && alternativeAuthenticator != null) {
            logWarning("Authentication failed - trying alternative method");
            authenticationState = sessionManager.authenticate(alternativeAuthenticator);
        }
        if (authenticationState == 4) {
            logStatus("Authentication complete", false);
            int flags = 0;
            // flags becomes 1 only when authFlags has the FLAG_1 bit set.
            if ((authFlags & SftpFlags.FLAG_1) != 0) {
                flags = 1;
            }
            sftpChannel = sessionManager.createForwarding(privateKeyPath, flags);
            // The channel copies the current transfer type, line ending, umask, encoding, timeout
            // and listener; later changes reach it only through upload and setFilter.
            sftpChannel.transferType = transferMode.typeCode;
            sftpChannel.lineEnding =
                    (clientName != null) ? clientName : sessionManager.getNewline();
            sftpChannel.umask = umask;
            sftpChannel.setEncoding(encoding);
            sftpChannel.setTimeout(timeout);
            sftpChannel.progressListener = progressListener;
        } else {
            // The TCP connection is closed before the exception so a failed login leaves no
            // session open; sftpChannel stays null and the client still counts as unconnected.
            sessionManager.disconnect();
            throw new ServiceException("Could not authenticate SSH client: "
                    + TaskStatus.statusName(authenticationState));
        }
    }

    public final void checkConnected(boolean expected)
            throws ServiceException {

        // Called with true by every remote operation and with false by setters that must run
        // before connect2.
        if (expected && !isBusy()) {
            throw new ServiceException("The SFTP client has not yet connected "
                    + "to the server.  The requested action cannot be performed "
                    + "until after a connection has been established.");
        } else if (!expected && isBusy()) {
            throw new ServiceException("The SFTP client has already been connected "
                    + "to the server.  The requested action must be performed "
                    + "before a connection is established.");
        }
    }

    public final boolean isBusy() {
        return sftpChannel != null;
    }

    public final void setListener(ProgressMonitor progressMonitor,
            long bytesToTransfer) {
        transferMonitor.progressMonitor = progressMonitor;
        transferMonitor.length = bytesToTransfer;
    }

    public final void addListener(ProgressMonitor listener) {
        transferMonitor.progressMonitor = listener;
    }

    public final long getFileSize(String remoteFile)
            throws IOException, ServiceException {

        checkConnected(true);
        FileAttributes atts = sftpChannel.getAttributes(remoteFile);
        // The value is taken from the owner field of the attributes.
        return atts.getOwner().longValue();
    }

    private static void checkRemoteName(String filename)
            throws ServiceException {

        if (filename == null) {
            throw new ServiceException("A remote filename must be supplied "
                    + "for this protocol (SFTP)");
        }
    }

    public final void transferFile(SiteFile localFile,
            String remoteFilePath,
            boolean append) throws IOException, ServiceException {

        checkConnected(true);
        checkRemoteName(remoteFilePath);

        // The mode is saved so the one picked for this file name applies only to this transfer and
        // is restored in finally.
        TransferType oldmode = transferMode;
        updateTransferType(remoteFilePath);
        upload(transferMode);
        logStatus("PUT to " + remoteFilePath + ", MODE:"
                + transferMode.getName(), true);
        try {
            sftpChannel.put(localFile.openInputStream(), remoteFilePath,
                    transferMonitor, append, resumeRequested);
            logStatus("Put complete", false);
        } catch (IOException ex) {
            // A closed connection is detected only by this message prefix; the client is torn down
            // and reconnected, yet the original exception is still thrown, so the caller must
            // retry.
            if (ex.getMessage() != null && ex.getMessage().startsWith("The connection has been closed")) {
                keepAlive2();
                connect2();
            }
            throw ex;
        } finally {
            transferMode = oldmode;
            resumeRequested = false;
        }
    }

    public final void rename(String localFilePath, String remoteFilePath)
            throws IOException, ServiceException {

        checkConnected(true);
        File localDirectory = new File(localFilePath);
        // When the local path is a directory, the remote path is appended to it; for example
        // "/tmp" and "a.txt" give "/tmp" + File.separator + "a.txt".
        if (localDirectory.isDirectory()) {
            localFilePath =
                    localFilePath + File.separator + remoteFilePath;
            log.debug("Setting local path to " + localFilePath);
        }

        TransferType oldmode = transferMode;
        updateTransferType(remoteFilePath);
        upload(transferMode);
        logStatus("GET " + remoteFilePath + ", MODE:" + transferMode.getName(),
                true);
        try {
            sftpChannel.get(remoteFilePath, localFilePath, transferMonitor, resumeRequested);
            logStatus("Get complete", false);
        } catch (IOException ex) {
            if (ex.getMessage() != null && ex.getMessage().startsWith("The connection has been closed")) {
                keepAlive2();
                connect2();
            }
            throw ex;
        } finally {
            transferMode = oldmode;
            resumeRequested = false;
        }
    }

    public final FtpFile[] parseListing(String remoteFile)
            throws IOException, ServiceException, ParseException {

        checkConnected(true);
        List names = listDirectory(remoteFile);
        FileEntry name;
        List files = new ArrayList();
        for (int i = 0; i < names.size(); i++) {
            name = (FileEntry) names.get(i);
            String fileName = name.name;
            // The "." and ".." entries are left out here, while listNames keeps them.
            if (fileName.equals(".") || fileName.equals("..")) {
                continue;
            }
            FileAttributes atts = name.getAttributes();
            // SFTP mtime is in seconds, so it is multiplied by 1000 for Date; 1000 seconds becomes
            // 1,000,000 ms.
            Date lastModified = new Date(atts.getMtime().longValue() * 1000);
            FtpFile file;
            // 0 unknown, 1 file, 2 directory, 3 link
            short type = 0;
            if (atts.isRegularFile()) {
                type = 1;
            } else if (atts.isDirectory()) {
                type = 2;
            } else if (atts.isSymbolicLink()) {
                type = 3;
            }
            file = FtpFile.create(1,
                    type,
                    name.formatListing(),
                    name.path,
                    atts.getOwner().longValue(),
                    lastModified);
            atts.getGid().toString();
            file.description = atts.getUid().toString();
            if (type == 3) {
                // Each symbolic link costs one more round trip to resolve its target.
                file.linkTarget = sftpChannel.resolveLink(file.getPath());
            }
            file.label = atts.formatPermissions();
            files.add(file);
        }
        FtpFile[] results = new FtpFile[files.size()];
        files.toArray(results);
        return results;
    }

    public final String[] listNames(String remoteFile, boolean longDetails)
            throws IOException, ServiceException {

        checkConnected(true);
        List names = listDirectory(remoteFile);
        FileEntry name;
        String[] files = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
            name = (FileEntry) names.get(i);
            if (longDetails) {
                files[i] = name.formatListing();
            } else {
                files[i] = name.name;
            }
        }
        return files;
    }

    private List listDirectory(String remoteFile)
            throws IOException, ServiceException {

        List names = new ArrayList();
        FileAttributes att = sftpChannel.getAttributes(remoteFile);
        if (att.isDirectory()) {
            names = sftpChannel.listEntries(remoteFile);
        } else {
            // For a non-directory a single entry is built from the canonical form of "" plus "/"
            // plus the given name, so if canonicalize returns "/home/u", "a.txt" becomes
            // "/home/u/a.txt".
            String parent = sftpChannel.canonicalize("");
            names.add(new FileEntry(parent + "/" + remoteFile, att));
        }
        return names;
    }

    public final void changeDirectory(String remoteFilePath)
            throws IOException, ServiceException {

        checkConnected(true);
        sftpChannel.remove(remoteFilePath);
    }

    public final void copyFile(String currentFilePath, String newFilePath)
            throws IOException, ServiceException {

        checkConnected(true);
        sftpChannel.rename(currentFilePath, newFilePath);
    }

    public final void deleteFile(String remoteFilePath)
            throws IOException, ServiceException {

        checkConnected(true);
        // Accepts only directories whose listing holds nothing but "." and ".."; any other entry,
        // or a path that is not a directory, throws ServiceException.
        FileAttributes att = sftpChannel.getAttributes(remoteFilePath);
        if (att.isDirectory()) {
            List names = sftpChannel.listEntries(remoteFilePath);
            FileEntry name;
            for (int i = 0; i < names.size(); i++) {
                name = (FileEntry) names.get(i);
                if (!name.name.equals(".") && !name.name.equals("..")) {
                    throw new ServiceException("Directory " + remoteFilePath + " is not empty");
                }
            }
            sftpChannel.remove(remoteFilePath);
        } else {
            throw new ServiceException(remoteFilePath + " is not a directory.");
        }
    }

    public final void createLink(String linkFile, String targetFile)
            throws IOException, ServiceException {

        checkConnected(true);
        sftpChannel.mkdir(linkFile);
    }

    public final void makeDirectory(String remoteFilePath)
            throws IOException, ServiceException {

        checkConnected(true);
        sftpChannel.cd(remoteFilePath);
    }

    public final String getCurrentPath()
            throws IOException, ServiceException {

        checkConnected(true);
        return sftpChannel.pwd();
    }

    /**
     * Only writes a debug log line; abort calls this and does nothing else.
     */
    public static void keepAlive3()
            throws IOException, ServiceException {
        log.debug("keepAlive() called - sending ignore");
    }

    public final void keepAlive2()
            throws IOException, ServiceException {

        checkConnected(true);
        // Requires an open connection; a fresh SshConnection replaces the old one so connect2 can
        // run again.
        sftpChannel.close();
        sftpChannel = null;
        sessionManager.disconnect();
        sessionManager = new SshConnection();
    }

    public final void refresh()
            throws IOException, ServiceException {

        // Unlike keepAlive2, it skips the connection check and does not close the channel before
        // dropping it.
        sessionManager.disconnect();
        sftpChannel = null;
        sessionManager = new SshConnection();
    }

    private void updateTransferType(String remoteFile) {

        // Handle the probable case that user appears to want to transmit an ASCII file according to the filename,
        // yet transfer type is BINARY, and the reverse
        if (autoDetectTransferType) {
            // With autodetection on, a BINARY mode switches to ASCII when the name matches
            // asciiTypes, and an ASCII mode switches to BINARY when it matches binaryTypes; any
            // other case keeps the current mode.
            if (FileTypeDetector.asciiTypes.matches(remoteFile) && transferMode.equals(TransferType.BINARY)) {
                transferMode = TransferType.ASCII;
                log.debug("Autodetect on - changed transfer type to ASCII");
            } else if (FileTypeDetector.binaryTypes.matches(remoteFile) && transferMode.equals(TransferType.ASCII)) {
                transferMode = TransferType.BINARY;
                log.debug("Autodetect on - changed transfer type to binary");
            }
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[").
                append("SFTP").append(",").
                append(getHost()).append(",").
                append(getPort()).append(",").
                append(label).append("]");
        return buf.toString();
    }

    public final void download(SiteProfile proxyProfile) throws IOException, ServiceException {
        this.proxyConfig = proxyProfile;
    }

    public final SiteProfile getSession() {
        return this.proxyConfig;
    }

    public final void abort() throws IOException, ServiceException {
        keepAlive3();
    }

    public final void setFilter(StatusListener monitor) {
        this.progressListener = monitor;
        // The listener is also copied during connect2, so it may be set before or after
        // connecting.
        if (sftpChannel != null) {
            sftpChannel.progressListener = monitor;
        }
    }

    public final void close() throws IOException, ServiceException {
        if (transferMonitor != null) {
            transferMonitor.cancel();
        }
        // keepAlive2 throws ServiceException when no connection is open, after the transfer has
        // already been cancelled.
        keepAlive2();
    }

    public final void removeDirectory(String cmd) throws ServiceException, IOException {
        SessionChannel session;
        checkConnected(true);
        // A separate SSH session channel carries the command; the request is sent at most once,
        // and the method returns without reading any output.
        session = sessionManager.openSession();

        new StreamGobbler(((ExtendedSessionChannel) session).errorStream);
        new StreamGobbler(session.inputStream);
        new BufferedOutputStream(session.outputStream, 8192);
        if (!session.isRequestSent()) {
            session.sendRequest(cmd);
        }
    }

    public final void transferTo(String path, RemoteFileClient client, String toFile, boolean append, long resumePoint) throws IOException, ServiceException {
        throw new ServiceException("Function not available");
    }

    public final boolean isResumeEnabled() {
        return resumeRequested;
    }

    public final void disableResume() {
        resumeRequested = false;
    }

    public final String[] listRoots() throws IOException, ServiceException {
        return null;
    }

    public final void moveFile(String filePath, String permission) throws IOException, ServiceException {
        checkConnected(true);
        try {
            // The string is read as octal: "755" gives 493 and "0022" gives 18, while a digit 8 or
            // 9 causes a NumberFormatException that becomes a ServiceException.
            sftpChannel.chmod(Integer.parseInt(permission, 8), filePath);
        } catch (NumberFormatException e) {
            throw new ServiceException("Permission must be digit octal number e.g. 0022");
        }
    }

    public final DavLock getFileInfo(String file) throws IOException, ServiceException {
        throw new ServiceException("Function not available");
    }

    public final void logStatus(String message, boolean isInfo) {
        log.info(message);
        if (progressListener != null) {
            // isInfo picks the listener callback, onInfo or onWarning, while the commons log
            // always gets the message at info level.
            if (isInfo) {
                progressListener.onInfo(message);
            } else {
                progressListener.onWarning(message);
            }
        }
    }

    public final void logWarning(String message) {
        log.warn(message);
        if (progressListener != null) {
            progressListener.onError(message);
        }
    }

    public static Class loadClass(java.lang.String className) {

        Class result = null;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return result;
    }

    public static StatusListener getListener(SftpClient2 aSftpClient2) {
        // Static accessor that lets the verifier built in connect2 read the listener.
        return aSftpClient2.progressListener;
    }
}

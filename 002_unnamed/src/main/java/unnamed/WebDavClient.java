/*
 * Implements RemoteFileClient over WebDAV. connect2 turns the SiteProfile stored by download into
 * an HttpURL and a DavResource, and nearly every later operation sends its request through that
 * one DavResource, so a non-null remoteResource marks the client as connected. Remote paths go
 * through resolvePath, which prefixes relative names with currentPath and then normalizes them.
 * transferFile and rename restore transferMode and clear resumeRequested once they end. Errors are
 * funneled into handleException, and messages go to the commons logger and an optional
 * StatusListener.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.webdav.lib.Lock;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

public class WebDavClient implements RemoteFileClient {
    
    /**
     * Shared by every instance. logMessage writes at info level, logWarning at warn level, and
     * flush and autoDetectMode at debug level.
     */
    public static Log log = LogFactory.getLog(WebDavClient.class);
    /**
     * Base for relative remote paths. setCurrentPath keeps it normalized with a trailing slash, so
     * resolvePath can append a name directly, e.g. "/docs/" plus "a.txt".
     */
    private String currentPath = "";
    /**
     * URL built by createResource during connect2; it is set back to null whenever the connection
     * is dropped or fails.
     */
    private HttpURL clientSession;
    /**
     * Handed to the DavResource only on the 401 retry path of connect2; the first attempt sets the
     * resource's retry count to 0.
     */
    private int retryCount = 6;
    /**
     * A non-null value is what counts as connected: isBusy and assertConnectionState test it, and
     * keepAlive2 and the failure paths of connect2 set it back to null.
     */
    private DavResource remoteResource = null;
    /**
     * Timeout in milliseconds, 60000 by default; getStatus reads it and setMode replaces it.
     */
    private long timeoutMillis;
    /**
     * Passed to every put and get call. setListener and addListener install the progress monitor
     * on it, and flush cancels through it.
     */
    private TransferState transferMonitor;
    public SiteProfile connectionInfo;
    /**
     * BINARY unless upload changes it. autoDetectMode may switch it for a single transfer, and
     * transferFile and rename put back the value they started with.
     */
    private TransferType transferMode;
    /**
     * Set by enableResume and reset to false after every transferFile or rename call, so a resume
     * request covers one transfer only.
     */
    public boolean resumeRequested;
    /**
     * Optional receiver of the messages from logMessage and logWarning; while null, messages only
     * go to the logger.
     */
    private StatusListener listener;
    /**
     * Set by setPassive; while true, autoDetectMode may change the transfer type based on the
     * remote file name.
     */
    private boolean autoDetect;
    private String lockToken;

    public WebDavClient() {
        new File(".");
        this.timeoutMillis = 60000L;
        this.transferMonitor = new TransferState();
        this.connectionInfo = null;
        this.transferMode = TransferType.BINARY;
        this.resumeRequested = false;
        this.listener = null;
        // The line end of ASCII transfers, a line feed until setOwner replaces it; upload copies it
        // onto the resource.
        this.lockToken = String.valueOf((char) 10);
    }

    /**
     * Never returns normally, because every branch ends in a throw. The return statements after
     * calls to it only satisfy the compiler. Reason codes 405, 401 and 404 add a specific warning,
     * and any other HttpException goes straight to ServiceException. An IOException is rethrown
     * unchanged; anything else is wrapped.
     */
    private void handleException(Exception e) throws ServiceException, IOException {
        if (e instanceof HttpException) {
            if (((HttpException) e).getReasonCode() == 405) {
                this.logWarning("Warning: Not WebDAV-enabled?");
            } else if (((HttpException) e).getReasonCode() == 401) {
                this.logWarning("Warning: Unauthorized");
            } else if (((HttpException) e).getReasonCode() == 404) {
                this.logWarning("Warning: Not found the path");
            }
            throw new ServiceException(e.getMessage());
        }
        if (e instanceof IOException) {
            this.logWarning(new StringBuffer().append("IO Error: ").append(e.getMessage()).toString());
            throw (IOException) e;
        }
        this.logWarning(new StringBuffer().append("Fatal Error: ").append(e.getMessage()).toString());
        throw new ServiceException(e.getMessage());
    }

    /**
     * Reports the active locks on a path. The lockdiscovery property is fetched for the resolved
     * path and handed to printLocks; when the server returns none, its status message is logged
     * instead. No state check is made here: while disconnected, resolvePath throws an IOException,
     * which handleException rethrows.
     */
    public final void lockDiscovery(String string) throws ServiceException, IOException {
        LockDiscoveryProperty lockDiscoveryProperty;
        try {
            String string2 = this.resolvePath(string);
            lockDiscoveryProperty = this.remoteResource.lockDiscoveryPropertyFindMethod(string2);
            if (lockDiscoveryProperty == null) {
                this.logMessage("Server did not return a LockDiscoveryProperty.", false);
                this.logMessage(this.remoteResource.getStatusMessage(), false);
                return;
            }
            this.printLocks(string2, lockDiscoveryProperty.getActiveLocks());
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
    }

    public final void lock(String string, String string2, String string3, String string4) throws ServiceException, IOException {
        try {
            int n;
            // Timeout rules: null gives 120, and text starting with "-tinf" in any case gives
            // Integer.MAX_VALUE. Anything else is parsed from its third character on, so "xx300"
            // gives 300. A non-number makes parseInt throw, and handleException wraps that in a
            // ServiceException.
            if (string2 == null || string2.length() < 5 || !string2.toLowerCase().substring(0, 5).equals("-tinf")) {
                n = string2 != null ? Integer.parseInt(string2.substring(2)) : 120;
            } else {
                int n2 = Integer.MAX_VALUE;
                n = n2;
            }
            // Scope is 1 when the text after the two-character prefix is "shared" in any case, and
            // 0 otherwise; printLocks prints 1 as Shared and 0 as Exclusive.
            short s = string3 != null && string3.substring(2).toLowerCase().equals("shared") ? (short) 1 : 0;
            // The owner argument also loses its first two characters; null stays null.
            String string5 = string4 != null ? string4.substring(2) : string4;
            String string6 = this.resolvePath(string);
            String string7 = new StringBuffer().append("").append(new StringBuffer().append("Locking '").append(string6).append("' ").toString()).toString();
            StringBuffer stringBuffer = new StringBuffer();
            String string8 = stringBuffer.append(string7).append(string5 != null ? new StringBuffer().append("owner:'").append(string5).append("' ").toString() : "").toString();
            // Produces text such as "Locking '/a/b' owner:'me' scope:0 timeout:120 :", with the
            // owner part left out when there is none.
            this.logMessage(new StringBuffer().append(string8).append(new StringBuffer().append("scope:").append(s).append(" timeout:").append(n).append(" :").toString()).toString(), true);
            // A false result becomes a ServiceException carrying the server's status message. The
            // catch passes it through handleException, which throws a new ServiceException with
            // the same message; every operation below that checks a boolean result follows this
            // path.
            if (!this.remoteResource.lock(string6, string5, n, s)) {
                this.logWarning("Failed");
                throw new ServiceException(this.remoteResource.getStatusMessage());
            }
            this.logMessage("Succeeded", false);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
    }

    public final void unlock(String string, String string2) throws ServiceException, IOException {
        try {
            // As in lock, the owner loses its two-character prefix before it is sent with the
            // unlock request.
            String string3 = string2 != null ? string2.substring(2) : string2;
            String string4 = this.resolvePath(string);
            String string5 = new StringBuffer().append("").append(new StringBuffer().append("Unlocking '").append(string4).append("'").toString()).toString();
            StringBuffer stringBuffer = new StringBuffer();
            String string6 = stringBuffer.append(string5).append(string3 != null ? new StringBuffer().append(" owner:").append(string3).append(": ").toString() : ": ").toString();
            this.logMessage(string6, true);
            if (!this.remoteResource.unlockMethod(string4, string3)) {
                this.logWarning("Failed");
                throw new ServiceException(this.remoteResource.getStatusMessage());
            }
            this.logMessage("Succeeded", false);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
    }

    /**
     * Turns a caller's path into a normalized absolute one. Null means the resource's current
     * path, and a path without a leading slash is appended to currentPath, e.g. "/docs/" and
     * "../a.txt" give "/docs/../a.txt", which normalizes to "/a.txt". Throws IOException while
     * there is no resource.
     */
    private String resolvePath(String string) throws IOException {
        if (this.remoteResource == null) {
            throw new IOException("Not connected yet.");
        }
        String string2 = string;
        if (string2 == null) {
            string2 = this.remoteResource.getPath();
        }
        if (!string2.startsWith("/")) {
            string2 = new StringBuffer().append(this.currentPath).append(string2).toString();
        }
        return WebDavClient.normalizePath(string2);
    }

    /**
     * The trailing slash is added before normalizing so that resolvePath's plain concatenation
     * yields a separator, e.g. "/docs" becomes "/docs/".
     */
    private void setCurrentPath(String string) {
        String string2;
        string2 = string;
        if (!string2.endsWith("/")) {
            string2 = new StringBuffer().append(string2).append("/").toString();
        }
        this.currentPath = WebDavClient.normalizePath(string2);
    }

    /**
     * Runs in order: backslashes become slashes, a leading slash is added, "/./" is removed,
     * "/../" removes itself and the segment before it, and "//" collapses. Each step repeats until
     * its pattern is gone. Example: "a\b/./c/../d//e" becomes "/a/b/./c/../d//e", then
     * "/a/b/c/../d//e", "/a/b/d//e" and "/a/b/d/e". A trailing "/." or "/.." with no slash after
     * it is left as is.
     */
    private static String normalizePath(String string) {
        if (string == null) {
            return null;
        }
        String string2 = string;
        if (string.indexOf(92) >= 0) {
            string2 = string2.replace('\\', '/');
        }
        if (!string2.startsWith("/")) {
            string2 = new StringBuffer().append("/").append(string2).toString();
        }
        int n = string2.indexOf("/./");
        while (n >= 0) {
            string2 = new StringBuffer().append(string2.substring(0, n)).append(string2.substring(n + 2)).toString();
            n = string2.indexOf("/./");
        }
        // each "/../" removes the segment before it; one above the root stays at the root
        int n2 = string2.indexOf("/../");
        while (n2 >= 0) {
            int n3;
            if (n2 == 0) {
                string2 = string2.substring(3);
                n2 = string2.indexOf("/../");
                continue;
            }
            n3 = n2 - 1;
            // Finds the slash that starts the preceding segment, e.g. in "/a/b/../c" the "/../" at
            // index 4 pairs with the slash at index 2, leaving "/a" + "/c".
            int n4 = string2.lastIndexOf(47, n3);
            string2 = new StringBuffer().append(string2.substring(0, n4)).append(string2.substring(n2 + 3)).toString();
            n2 = string2.indexOf("/../");
        }
        int n5 = string2.indexOf("//");
        while (n5 >= 0) {
            // Removes one slash of a pair per pass, so "///" shrinks to "//" and then "/".
            string2 = new StringBuffer().append(string2.substring(0, n5)).append(string2.substring(n5 + 1)).toString();
            n5 = string2.indexOf("//");
        }
        return string2;
    }

    /**
     * Logs each lock as a block: scope, type, then depth, owner, timeout and token when present.
     * Depth -1 and timeout -1 are left out, and depth Integer.MAX_VALUE prints as infinity. A
     * scope or type code outside the handled ones logs an internal error and ends the whole
     * listing, so later locks are skipped. Every line goes through logMessage with false, i.e. to
     * the listener's onWarning.
     */
    private void printLocks(String string, Lock[] arrlockInfo) {
        if (arrlockInfo == null || arrlockInfo.length == 0) {
            this.logMessage(new StringBuffer().append("No locks on ").append(string).toString(), false);
            return;
        }
        this.logMessage(new StringBuffer().append("Locks for ").append(string).append(":").toString(), false);
        this.logMessage("------------------------------------------------------------", false);
        int n = 0;
        do {
            int n2;
            if (n >= arrlockInfo.length) return;
            switch (n2 = arrlockInfo[n].getLockScope()) {
                case 0: {
                    this.logMessage("Exclusive ", false);
                    break;
                }
                case 1: {
                    this.logMessage("Shared ", false);
                    break;
                }
                case -1: {
                    this.logMessage("Unknown scope ", false);
                    break;
                }
                default: {
                    this.logWarning("!!! Internal error !!!");
                    return;
                }
            }
            switch (n2 = arrlockInfo[n].getLockType()) {
                case 0: {
                    this.logMessage("write lock", false);
                    break;
                }
                case -1: {
                    this.logMessage("unknown type", false);
                    break;
                }
                default: {
                    this.logWarning("!!! Internal error !!!");
                    return;
                }
            }
            switch (n2 = arrlockInfo[n].getDepth()) {
                case -1: {
                    break;
                }
                case 0x7FFFFFFF: {
                    this.logMessage("   depth: infinity", false);
                    break;
                }
                default: {
                    this.logMessage(new StringBuffer().append("   depth: ").append(n2).toString(), false);
                }
            }
            String string2 = arrlockInfo[n].getOwner();
            if (string2 != null) {
                this.logMessage(new StringBuffer().append("   owner: ").append(string2).toString(), false);
            }
            if ((n2 = arrlockInfo[n].getTimeout()) != -1) {
                this.logMessage(new StringBuffer().append("   timeout: ").append(n2).toString(), false);
            }
            String stringBuffer2 = arrlockInfo[n].getLockToken();
            if (stringBuffer2 != null) {
                this.logMessage(new StringBuffer().append("   token: ").append(stringBuffer2).toString(), false);
            }
            ++n;
        } while (true);
    }

    /**
     * Builds the server URL from the profile. A null or empty path2 becomes the profile separator,
     * and the path is made to end with the separator, e.g. "dav" becomes "dav/" when the separator
     * is "/". Protocol 6 gives an HttpURL, 7 an HttpsURL, and any other value returns null.
     */
    private static HttpURL createResource(SiteProfile siteProfile) throws URIException {
        HttpURL serverUrl = null;
        String string = siteProfile.path2;
        if (string == null || string.equals("")) {
            string = siteProfile.getSeparator();
        }
        if (!string.endsWith(siteProfile.getSeparator())) {
            string = new StringBuffer().append(string).append(siteProfile.getSeparator()).toString();
        }
        if (siteProfile.protocol == 6) {
            serverUrl = new HttpURL(siteProfile.getUrlUser(), siteProfile.getUrlPassword(), siteProfile.getHost(), siteProfile.getPort(), string);
        } else if (siteProfile.protocol == 7) {
            serverUrl = new HttpsURL(siteProfile.getUrlUser(), siteProfile.getUrlPassword(), siteProfile.getHost(), siteProfile.getPort(), string);
        }
        return serverUrl;
    }

    /**
     * Returns the timeout set by setMode, in milliseconds, cast to int.
     */
    public final int getStatus() {
        return (int) this.timeoutMillis;
    }

    /**
     * Stores the timeout and applies it to the resource at once only when connected.
     */
    public final void setMode(int n) throws IOException, ServiceException {
        this.timeoutMillis = n;
        if (this.remoteResource != null) {
            this.remoteResource.setTimeout(this.timeoutMillis);
        }
    }

    /**
     * Guards operations by connection state: true requires a connection and false requires none,
     * which connect2 uses so it cannot connect twice.
     */
    public final void assertConnectionState(boolean bl) throws ServiceException {
        if (bl && !this.isBusy()) {
            throw new ServiceException("The WebDav client has not yet connected to the server.  The requested action cannot be performed until after a connection has been established.");
        }
        if (!bl && this.isBusy()) {
            throw new ServiceException("The WebDav client has already been connected to the server.  The requested action must be performed before a connection is established.");
        }
    }

    /**
     * Installs the monitor that put and get report to, storing l in the transfer state's interval
     * field.
     */
    public final void setListener(ProgressMonitor progressMonitor, long l) {
        this.transferMonitor.progressMonitor = progressMonitor;
        this.transferMonitor.interval = l;
    }

    /**
     * Replaces only the monitor and keeps the earlier interval.
     */
    public final void addListener(ProgressMonitor progressMonitor) {
        this.transferMonitor.progressMonitor = progressMonitor;
    }

    /**
     * Turns the name-based switching in autoDetectMode on or off.
     */
    public final void setPassive(boolean bl) {
        this.autoDetect = bl;
    }

    /**
     * connectionInfo must already be set through download. The first attempt uses the URL from the
     * profile with retry count 0. If the server answers 401, a second attempt adds the profile's
     * user name and password as URL user info and NTCredentials. Either attempt that reaches a
     * resource that is not a collection closes it, clears both fields and only logs a warning, so
     * the method returns normally while still disconnected.
     */
    public final void connect2() throws IOException, ServiceException {
        DavResource davResource;
        this.assertConnectionState(false);
        this.logMessage(new StringBuffer().append("Connecting to ").append(this.connectionInfo.getHost()).append(", Port=").append(this.connectionInfo.getPort()).append(", Path=").append(this.connectionInfo.path2).toString(), true);
        try {
            this.clientSession = WebDavClient.createResource(this.connectionInfo);
            if (this.remoteResource != null) {
                this.remoteResource.closeSession();
                this.remoteResource.setHttpURL(this.clientSession);
                return;
            }
            this.remoteResource = davResource = new DavResource(this.clientSession, this.connectionInfo, this.listener);
            this.remoteResource.retryCount = 0;
            // currentPath starts at the path the resource reports, so relative names resolve
            // against the connected collection.
            this.setCurrentPath(this.remoteResource.getPath());
            if (this.remoteResource.getResourceType().isCollection()) return;
            this.remoteResource.closeSession();
            this.remoteResource = null;
            this.clientSession = null;
            this.logWarning("Error: the remote path is not a collection! Use connect only for collections!");
        }
        catch (HttpException httpException) {
            this.logWarning(new StringBuffer().append("HttpException.getReasonCode(): ").append(httpException.getReasonCode()).toString());
            // Any reason code other than 401 drops the connection and rethrows through
            // handleException.
            if (httpException.getReasonCode() != 401) {
                this.clientSession = null;
                this.remoteResource = null;
                this.handleException(httpException);
                return;
            }
            // retry once with credentials after an authorization challenge
            try {
                // The half-open resource is closed if possible; a close failure is ignored, and
                // the finally clears both fields either way.
                try {
                    if (this.remoteResource != null) {
                        this.remoteResource.closeSession();
                    }
                }
                catch (IOException ignored) {
                }
                finally {
                    this.clientSession = null;
                    this.remoteResource = null;
                }
                this.clientSession = WebDavClient.createResource(this.connectionInfo);
                this.clientSession.setUserinfo(this.connectionInfo.getUserName(), this.connectionInfo.getPassword());
                this.remoteResource = davResource = new DavResource(this.clientSession, this.connectionInfo, this.listener);
                // NTCredentials receives the profile's user and password, this machine's host
                // name, and the server host as the domain.
                davResource.setCredentials(new NTCredentials(this.connectionInfo.getUserName(), this.connectionInfo.getPassword(), InetAddress.getLocalHost().getHostName(), this.connectionInfo.getHost()));
                this.remoteResource.retryCount = this.retryCount;
                this.setCurrentPath(this.remoteResource.getPath());
                if (this.remoteResource.getResourceType().isCollection()) return;
                this.remoteResource.closeSession();
                this.remoteResource = null;
                this.clientSession = null;
                this.logWarning("Error: the remote path is not a collection! Use connect only for collections!");
            }
            catch (Exception e) {
                this.clientSession = null;
                this.remoteResource = null;
                this.handleException(e);
            }
        }
        catch (Exception e) {
            // Any other failure of the first attempt also clears the state before handleException
            // rethrows it.
            this.remoteResource = null;
            this.clientSession = null;
            this.handleException(e);
        }
    }

    /**
     * Points the resource at the path as given, without resolvePath, and returns its content
     * length; the resource stays on that path afterwards. transferFile uses it to get the remote
     * size when resuming.
     */
    public final long getFileSize(String string) throws IOException, ServiceException {
        this.assertConnectionState(true);
        try {
            this.remoteResource.setPath(string);
            return this.remoteResource.getGetContentLength();
        }
        catch (Exception e) {
            this.handleException(e);
            return 0L;
        }
    }

    /**
     * Sets the transfer type used by later transfers. When connected, it also copies the type code
     * and the ASCII line end held in lockToken to the resource at once; otherwise only the field
     * changes.
     */
    public final void upload(TransferType transferType) throws IOException, ServiceException {
        this.transferMode = transferType;
        if (this.remoteResource != null) {
            this.remoteResource.transferType = this.transferMode.typeCode;
            // A null line end keeps whatever the resource already has.
            this.remoteResource.lockToken = this.lockToken != null ? this.lockToken : this.remoteResource.lockToken;
        }
    }

    /**
     * Stores the profile that connect2 reads, without connecting or checking state.
     */
    public final void download(SiteProfile profile) throws IOException, ServiceException {
        this.connectionInfo = profile;
    }

    /**
     * transferTo compares another client's profile with this one to decide whether a server-side
     * copy is possible.
     */
    public final SiteProfile getSession() {
        return this.connectionInfo;
    }

    /**
     * Resume is refused while the transfer type is ASCII; the flag is consumed by the next
     * transferFile or rename.
     */
    public final void enableResume() throws ServiceException {
        if (this.transferMode.equals(TransferType.ASCII)) {
            throw new ServiceException("Resume only supported for BINARY transfers");
        }
        this.resumeRequested = true;
    }

    /**
     * Cancels the running transfer through the shared transfer state; the connection stays open.
     */
    public final void flush() {
        log.debug("cancel Transfer performed");
        this.transferMonitor.cancel();
    }

    /**
     * Uploads the SiteFile's source with PUT to the remote path as given, without resolvePath.
     * When resume is on, the current remote size is passed to put together with the resume flag
     * and the file length. A false result from put becomes a ServiceException, and the finally
     * restores the starting transfer type and clears resume whatever happens.
     */
    public final void transferFile(SiteFile file, String string, boolean bl) throws IOException, ServiceException {
        this.assertConnectionState(true);
        TransferType transferType = this.transferMode;
        try {
            // May change transferMode for this call only; the finally puts the previous value
            // back.
            this.autoDetectMode(string);
            this.logMessage(new StringBuffer().append("PUT ").append(" to ").append(string).append(", Transfer Mode:").append(this.transferMode.getName()).toString(), true);
            long l = 0L;
            if (this.resumeRequested) {
                l = this.getFileSize(string);
            }
            if (!this.remoteResource.put(file.getSource(), string, this.transferMonitor, bl, this.resumeRequested, l, file.fetchLength())) {
                this.logWarning("Failed");
                throw new ServiceException(this.remoteResource.getStatusMessage());
            }
            this.logMessage("Succeeded", false);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
        finally {
            this.transferMode = transferType;
            this.resumeRequested = false;
        }
    }

    /**
     * Points the resource at a collection path and returns its children, leaving the resource on
     * that path. A slash is appended so the path ends as a collection. Null lists the current
     * directory, because "./" resolves against currentPath, e.g. "/docs/./" normalizes to
     * "/docs/".
     */
    public final DavResource[] listResources(String string) throws ServiceException, IOException {
        try {
            String string2;
            if (string != null) {
                string2 = this.resolvePath(new StringBuffer().append(string).append("/").toString());
                this.remoteResource.setPath(string2);
            } else {
                string2 = this.resolvePath("./");
                this.remoteResource.setPath(string2);
            }
            Vector<DavResource> vector = this.remoteResource.getChildList();
            DavResource[] arrdavResource = new DavResource[vector.size()];
            vector.toArray(arrdavResource);
            return arrdavResource;
        }
        catch (Exception e) {
            this.handleException(e);
            return null;
        }
    }

    /**
     * Lists a directory as FtpFile entries. Children named ".", ".." or "" are dropped,
     * collections get type code 2 and other resources 1, and the date comes from
     * getGetLastModified. The path is resolved here and again inside listResources; resolving the
     * absolute path a second time only adds the trailing slash, which normalizing collapses if it
     * doubles.
     */
    public final FtpFile[] parseListing(String string) throws IOException, ServiceException, ParseException {
        this.assertConnectionState(true);
        String string2 = this.resolvePath(string);
        this.logMessage(new StringBuffer().append("LIST ").append(string2).toString(), true);
        DavResource[] arrdavResource = this.listResources(string2);
        ArrayList<FtpFile> arrayList = new ArrayList<FtpFile>(arrdavResource.length);
        for (int n = 0; ; ++n) {
            if (n >= arrdavResource.length) {
                FtpFile[] arrftpFile = new FtpFile[arrayList.size()];
                arrayList.toArray(arrftpFile);
                this.logMessage("Succeeded", false);
                return arrftpFile;
            }
            DavResource davResource = arrdavResource[n];
            String string3 = davResource.getName();
            if (string3.equals(".") || string3.equals("..") || string3.equals("")) continue;
            Date date = new Date(davResource.getGetLastModified());
            int n2 = 2;
            if (!davResource.isCollection()) {
                n2 = 1;
            }
            int n3 = n2;
            FtpFile ftpFile = FtpFile.create(1, (short) n3, davResource.toString(), davResource.getPath(), davResource.getGetContentLength(), date);
            ftpFile.metadata = davResource.metadata;
            // skip the entry for the listed collection itself
            if (ftpFile.isDirectory() && string2 != null) {
                String string4 = ftpFile.getPath();
                int n4 = string4.length();
                // The entry path loses one trailing separator before comparing, so an entry
                // "/docs/" matches string2 given as either "/docs" or "/docs/".
                if (string4.charAt(n4 - 1) == ftpFile.getSeparatorChar()) {
                    string4 = string4.substring(0, n4 - 1);
                }
                if (string2.equals(string4) || string2.equals(string4 + ftpFile.getSeparatorChar())) continue;
            }
            arrayList.add(ftpFile);
        }
    }

    /**
     * Returns one string per child: the full path when bl is true and the bare name otherwise.
     * Unlike parseListing, no entry is dropped.
     */
    public final String[] listNames(String string, boolean bl) throws IOException, ServiceException {
        this.assertConnectionState(true);
        String string2 = this.resolvePath(string);
        DavResource[] arrdavResource = this.listResources(string2);
        String[] arrstring = new String[arrdavResource.length];
        int n = 0;
        do {
            if (n >= arrdavResource.length) {
                return arrstring;
            }
            DavResource davResource = arrdavResource[n];
            if (bl) {
                arrstring[n] = davResource.getPath();
            } else {
                arrstring[n] = davResource.getName();
            }
            ++n;
        } while (true);
    }

    /**
     * Moves the resolved source to the resolved destination through the resource's moveMethod,
     * logged as RENAME. There is no state check; while disconnected, resolvePath fails with an
     * IOException.
     */
    public final void copyFile(String string, String string2) throws IOException, ServiceException {
        try {
            String string3 = this.resolvePath(string);
            String string4 = this.resolvePath(string2);
            this.logMessage(new StringBuffer().append("RENAME ").append(string3).append(" to ").append(string4).toString(), true);
            if (!this.remoteResource.moveMethod(string3, string4)) {
                this.logWarning("Failed");
                throw new ServiceException(this.remoteResource.getStatusMessage());
            }
            this.logMessage("Succeeded", false);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
    }

    /**
     * Deletes in up to two tries. A path that does not end with the profile separator is first
     * tried with one appended; only if that fails is the bare path deleted, e.g. "/docs/old" tries
     * "/docs/old/" and then "/docs/old". Only a failure of the last try raises a ServiceException.
     */
    public final void deleteFile(String string) throws IOException, ServiceException {
        this.assertConnectionState(true);
        try {
            String string2 = this.resolvePath(string);
            if (!string2.endsWith(this.connectionInfo.getSeparator())) {
                String string3 = new StringBuffer().append(string2).append(this.connectionInfo.getSeparator()).toString();
                this.logMessage(new StringBuffer().append("DELETE ").append(string3).toString(), true);
                if (this.remoteResource.deleteMethod(string3)) {
                    this.logMessage("Succeeded", false);
                    return;
                }
            }
            this.logMessage(new StringBuffer().append("DELETE ").append(string2).toString(), true);
            if (!this.remoteResource.deleteMethod(string2)) {
                this.logWarning("Failed");
                throw new ServiceException(this.remoteResource.getStatusMessage());
            }
            this.logMessage("Succeeded", false);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
    }

    /**
     * Creates a collection at the resolved first path through mkcolMethod, logged as MKDIR.
     */
    public final void createLink(String string, String string2) throws IOException, ServiceException {
        this.assertConnectionState(true);
        try {
            String string3 = this.resolvePath(string);
            this.logMessage(new StringBuffer().append("MKDIR ").append(string3).toString(), true);
            if (!this.remoteResource.mkcolMethod(string3)) {
                this.logWarning("Failed");
                throw new ServiceException(this.remoteResource.getStatusMessage());
            }
            this.logMessage("Succeeded", false);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
    }

    /**
     * Changes the working directory. The resource is pointed at the target with a slash added, and
     * currentPath moves there only when the target exists and is a collection. Otherwise the saved
     * path is put back on the resource, so a failed change leaves both paths where they were.
     */
    public final void makeDirectory(String string) throws IOException, ServiceException {
        this.assertConnectionState(true);
        // Saved before anything changes so that each failure branch can restore it.
        String string2 = this.remoteResource.getPath();
        try {
            String string3 = this.resolvePath(new StringBuffer().append(string).append("/").toString());
            this.logMessage(new StringBuffer().append("CHDIR ").append(string).toString(), true);
            this.remoteResource.setPath(string3);
            if (this.remoteResource.exists()) {
                if (this.remoteResource.isCollection()) {
                    this.setCurrentPath(this.remoteResource.getPath());
                    return;
                }
                this.logWarning("Warning: Not a collection");
                this.remoteResource.setPath(string2);
                return;
            }
            this.logWarning("Warning: Not found the path");
            this.remoteResource.setPath(string2);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            try {
                this.remoteResource.setPath(string2);
                return;
            }
            catch (Exception e2) {
                this.handleException(e2);
                return;
            }
        }
    }

    /**
     * Reports the resource's own path, which can differ from currentPath after calls such as
     * getFileSize or listResources have moved the resource.
     */
    public final String getCurrentPath() throws IOException, ServiceException {
        this.assertConnectionState(true);
        this.logMessage(new StringBuffer().append("Current path:").append(this.remoteResource.getPath()).toString(), false);
        return this.remoteResource.getPath();
    }

    /**
     * Disconnects: closes the session when there is one and ignores a close IOException. The
     * finally always clears both fields, so isBusy turns false and connect2 may run again.
     */
    public final void keepAlive2() throws IOException, ServiceException {
        this.logMessage("Disconnect", true);
        try {
            if (this.remoteResource != null) {
                this.remoteResource.closeSession();
            }
        }
        catch (IOException ignored) {
        }
        finally {
            this.clientSession = null;
            this.remoteResource = null;
        }
    }

    /**
     * Sets the resource's path to its current value again; any effect comes from
     * DavResource.setPath.
     */
    public final void abort() throws IOException, ServiceException {
        this.assertConnectionState(true);
        this.remoteResource.setPath(this.remoteResource.getPath());
    }

    /**
     * Sets the listener that receives logMessage and logWarning output.
     */
    public final void setFilter(StatusListener statusListener) {
        this.listener = statusListener;
    }

    /**
     * Cancels any running transfer first, then disconnects through refresh and keepAlive2.
     */
    public final void close() throws IOException, ServiceException {
        this.flush();
        this.refresh();
    }

    /**
     * Unsupported: throws once connected, and while disconnected assertConnectionState throws
     * first.
     */
    public final void removeDirectory(String string) throws ServiceException, IOException {
        this.assertConnectionState(true);
        throw new ServiceException("Operation not supported");
    }

    /**
     * Copies only within one server. If the other client's profile equals this one, the resolved
     * source is copied to the resolved destination through the resource's copy call; any other
     * target raises "Operation not supported".
     */
    public final void transferTo(String string, RemoteFileClient remoteFileClient, String string2, boolean bl, long l) throws IOException, ServiceException {
        this.assertConnectionState(true);
        if (remoteFileClient.getSession().equals(this.connectionInfo)) {
            try {
                String string3 = this.resolvePath(string);
                String string4 = this.resolvePath(string2);
                this.logMessage(new StringBuffer().append("COPY '").append(string3).append("' to '").append(string4).append("': ").toString(), true);
                if (!this.remoteResource.copy(string3, string4)) {
                    this.logWarning("Failed");
                    throw new ServiceException(this.remoteResource.getStatusMessage());
                }
                this.logMessage("Succeeded", false);
                return;
            }
            catch (Exception e) {
                this.handleException(e);
                return;
            }
        }
        throw new ServiceException("Operation not supported");
    }

    public final boolean isResumeEnabled() {
        return this.resumeRequested;
    }

    public final void disableResume() {
        this.resumeRequested = false;
    }

    public final boolean isBusy() {
        if (this.remoteResource == null) return false;
        return true;
    }

    public final void refresh() throws IOException, ServiceException {
        this.keepAlive2();
    }

    /**
     * Sends OPTIONS for "*" and returns the allowed methods the server reports. It logs them
     * joined by ", ", and logs the DAV capability values on a separate line when there are any. A
     * false OPTIONS result yields an empty array.
     */
    public final String[] listRoots() throws IOException, ServiceException {
        this.assertConnectionState(true);
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            boolean bl = false;
            if (this.remoteResource != null) {
                bl = this.remoteResource.optionsMethod("*");
            } else {
                this.logWarning("Not connected yet.");
            }
            if (bl) {
                String string = "";
                this.logMessage("Allowed methods by http OPTIONS: ", false);
                Enumeration enumeration = this.remoteResource.getAllowedMethods();
                do {
                    if (!enumeration.hasMoreElements()) {
                        this.logMessage(string, false);
                        String string2 = "";
                        enumeration = this.remoteResource.getDavCapabilities();
                        if (enumeration.hasMoreElements()) {
                            this.logMessage("DAV: ", false);
                        }
                        while (enumeration.hasMoreElements()) {
                            string2 = new StringBuffer().append(string2).append(enumeration.nextElement().toString()).toString();
                            if (!enumeration.hasMoreElements()) continue;
                            string2 = new StringBuffer().append(string2).append(", ").toString();
                        }
                        if (string2.equals("")) break;
                        this.logMessage(string2, false);
                        break;
                    }
                    String string3 = enumeration.nextElement().toString();
                    string = new StringBuffer().append(string).append(string3).toString();
                    arrayList.add(string3);
                    // The separator is added only when more elements follow, so the logged text
                    // reads "GET, PUT" with no trailing comma.
                    if (!enumeration.hasMoreElements()) continue;
                    string = new StringBuffer().append(string).append(", ").toString();
                } while (true);
            }
        }
        catch (Exception e) {
            this.handleException(e);
        }
        String[] arrstring = new String[arrayList.size()];
        arrayList.toArray(arrstring);
        return arrstring;
    }

    /**
     * Unsupported: always throws, either here or in the connection check.
     */
    public final void moveFile(String string, String string2) throws IOException, ServiceException {
        this.assertConnectionState(true);
        throw new ServiceException("Operation not supported");
    }

    public final void setModified(String string) throws ServiceException {
    }

    /**
     * Logs at info level and forwards to the listener: true goes to onInfo and false to onWarning,
     * which is how status lines such as "Succeeded" reach the listener.
     */
    public final void logMessage(String string, boolean bl) {
        log.info(string);
        if (this.listener != null) {
            if (bl) {
                this.listener.onInfo(string);
            } else {
                this.listener.onWarning(string);
            }
        }
    }

    /**
     * Logs at warn level and forwards to the listener's onError.
     */
    public final void logWarning(String string) {
        log.warn(string);
        if (this.listener != null) {
            this.listener.onError(string);
        }
    }

    /**
     * Deletes the resolved path with a single request through deleteMethod. Unlike deleteFile,
     * there is no first try with a separator appended.
     */
    public final void changeDirectory(String string) throws IOException, ServiceException {
        this.assertConnectionState(true);
        try {
            String string2 = this.resolvePath(string);
            this.logMessage(new StringBuffer().append("DELETE '").append(string2).append("': ").toString(), true);
            if (!this.remoteResource.deleteMethod(string2)) {
                this.logWarning("Failed");
                throw new ServiceException(this.remoteResource.getStatusMessage());
            }
            this.logMessage("Succeeded", false);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
    }

    /**
     * Downloads. string2 is the remote path, resolved against currentPath, and string is the local
     * target, passed to get unchanged along with the monitor and the resume flag. Autodetection
     * looks at the remote name, and the finally restores the starting transfer type and clears
     * resume, as in transferFile.
     */
    public final void rename(String string, String string2) throws IOException, ServiceException {
        this.assertConnectionState(true);
        TransferType transferType = this.transferMode;
        try {
            String string3 = this.resolvePath(string2);
            String string4 = string;
            this.autoDetectMode(string2);
            this.logMessage(new StringBuffer().append("GET ").append(string3).append(", Transfer Mode:").append(this.transferMode.getName()).toString(), true);
            if (!this.remoteResource.get(string3, string4, this.transferMonitor, this.resumeRequested)) {
                this.logWarning("Failed");
                throw new ServiceException(this.remoteResource.getStatusMessage());
            }
            this.logMessage("Succeeded", false);
            return;
        }
        catch (Exception e) {
            this.handleException(e);
            return;
        }
        finally {
            this.transferMode = transferType;
            this.resumeRequested = false;
        }
    }

    /**
     * When enabled, switches between the two modes by name: a name matching the ASCII patterns
     * turns BINARY into ASCII, and otherwise a name matching the binary patterns turns ASCII into
     * BINARY. A name matching neither, or a mode that already fits, leaves transferMode unchanged.
     */
    private void autoDetectMode(String string) {
        if (this.autoDetect) {
            if (FileTypeDetector.asciiTypes.matches(string) && this.transferMode.equals(TransferType.BINARY)) {
                this.transferMode = TransferType.ASCII;
                log.debug("Autodetect on - changed transfer type to ASCII");
                return;
            }
            if (FileTypeDetector.binaryTypes.matches(string) && this.transferMode.equals(TransferType.ASCII)) {
                this.transferMode = TransferType.BINARY;
                log.debug("Autodetect on - changed transfer type to binary");
            }
        }
    }

    /**
     * Stores the ASCII line end; it reaches the resource only at the next upload call.
     */
    public final void setOwner(String string) {
        this.lockToken = string;
    }

    /**
     * Unsupported: always throws without contacting the server.
     */
    public final DavLock getFileInfo(String string) throws IOException, ServiceException {
        throw new ServiceException("Function not available");
    }

}

package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * The FTP and FTPS client (protocols 1 to 4: FTP, FTPS implicit, FTPS with AUTH SSL, FTPS with
 * AUTH TLS), on Apache Commons Net. The RemoteFileClient methods keep the names of the interface;
 * each one's comment says what it does. Commands reach the listener as info, replies as warnings.
 */
public class FtpClientImpl implements RemoteFileClient {

	private static Log log = LogFactory.getLog(FtpClientImpl.class);

	public static byte[] crlfBytes = "\r\n".getBytes();

	public static int bufferSize = 16 * 1024;

	/**
	 * Use the control connection's address instead of the one a PASV reply names.
	 */
	public boolean binaryMode = false;

	/**
	 * The listing format; null lets the client detect it.
	 */
	public FTPClientConfig systemType = null;

	/**
	 * YES opens data connections actively (PORT), NO passively (PASV).
	 */
	public BinaryChoice binaryChoice = BinaryChoice.NO;

	private FTPClient ftp = null;
	private SiteProfile site = null;
	private StatusListener listener = null;
	private TransferState transferState = new TransferState();
	private TransferType transferMode = TransferType.BINARY;
	private boolean autoDetect = true;
	private boolean resume = false;
	private int timeout = 60000;
	private String encoding = null;
	private Locale locale = null;
	private int portStart = 0;
	private int portEnd = 0;
	private String localAddress = null;

	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	public final void setPortRange(int start, int end) {
		portStart = start;
		portEnd = end;
	}

	public final void setLocalAddress(String address) {
		localAddress = address;
	}

	/** The timeout in milliseconds. */
	public final int getStatus() {
		return timeout;
	}

	/** Sets the timeout in milliseconds. */
	public final void setMode(int timeout) throws IOException, ServiceException {
		this.timeout = timeout;
		if (isBusy()) {
			ftp.setSoTimeout(timeout);
			ftp.setDataTimeout(timeout);
		}
	}

	/** The monitor hears the bytes done every interval bytes. */
	public final void setListener(ProgressMonitor monitor, long interval) {
		transferState.progressMonitor = monitor;
		transferState.interval = interval;
	}

	public final void addListener(ProgressMonitor monitor) {
		transferState.progressMonitor = monitor;
	}

	/** Whether the file name decides between ASCII and binary for each transfer. */
	public final void setPassive(boolean detect) {
		autoDetect = detect;
	}

	/** The site to connect to. */
	public final void download(SiteProfile site) {
		this.site = site;
	}

	public final SiteProfile getSession() {
		return site;
	}

	/**
	 * Connects and logs in: through the site's proxy, in TLS for the FTPS protocols.
	 */
	public final void connect2() throws IOException, ServiceException {
		if (isBusy()) {
			throw new ServiceException("The FTP client is already connected.");
		}
		ConnectionSettings proxy = site.getProxy();
		// As in ConnectionFactory, every proxy other than type 1 (none) needs the initialized product.
		if (proxy.proxyType != 1 && !AppSettings.getInstance().initialized) {
			throw new IOException("Proxy function is only available in Acme Client Premium.");
		}
		if (site.protocol >= 2 && site.protocol <= 4) {
			if (proxy.proxyType == 2) {
				throw new ServiceException("FTPS cannot run through an HTTP proxy.");
			}
			try {
				ftp = new Secure(site.protocol == 2, GlobalOptions.getInstance().getSslInterface().context(site));
			}
			catch (java.security.GeneralSecurityException e) {
				throw new ServiceException(e.getMessage());
			}
			if (site.protocol == 3) {
				((FTPSClient) ftp).setAuthValue("SSL");
			}
			if (SslInterface.chosenCiphers() != null) {
				((FTPSClient) ftp).setEnabledCipherSuites(SslInterface.chosenCiphers());
			}
		}
		else if (proxy.proxyType == 2) {
			ftp = new FTPHTTPClient(proxy.user, proxy.timeout, proxy.password, proxy.passphrase);
		}
		else {
			ftp = new FTPClient();
		}
		if (proxy.proxyType == 3 || proxy.proxyType == 4) {
			ftp.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxy.user, proxy.timeout)));
		}
		ftp.addProtocolCommandListener(new ProtocolCommandListener() {
			public void protocolCommandSent(ProtocolCommandEvent event) {
				String command = event.getMessage().trim();
				report(command.startsWith("PASS ") ? "PASS ********" : command, true);
			}

			public void protocolReplyReceived(ProtocolCommandEvent event) {
				report(event.getMessage().trim(), false);
			}
		});
		if (encoding != null) {
			ftp.setControlEncoding(encoding);
		}
		if (systemType != null) {
			if (locale != null) {
				systemType.setServerLanguageCode(locale.getLanguage());
			}
			ftp.configure(systemType);
		}
		ftp.setDefaultTimeout(timeout);
		ftp.setConnectTimeout(timeout);
		ftp.setDataTimeout(timeout);
		ftp.setBufferSize(bufferSize);
		if (portStart > 0 && portEnd > 0) {
			ftp.setActivePortRange(portStart, portEnd);
		}
		if (localAddress != null) {
			ftp.setReportActiveExternalIPAddress(localAddress);
		}
		if (binaryMode) {
			ftp.setPassiveNatWorkaroundStrategy(new FTPClient.HostnameResolver() {
				public String resolve(String hostname) {
					return ftp.getRemoteAddress().getHostAddress();
				}
			});
		}
		ftp.setListHiddenFiles(site.passiveEnabled);

		boolean ftpProxy = proxy.proxyType == 5 || proxy.proxyType == 6;
		try {
			if (ftpProxy) {
				ftp.connect(proxy.user, proxy.timeout);
			}
			else {
				ftp.connect(site.getHost(), site.getPort() > 0 ? site.getPort() : (site.protocol == 2 ? 990 : 21));
			}
			check(ftp.getReplyCode());
			if (ftp instanceof Secure) {
				SSLSocket socket = ((Secure) ftp).control();
				if (socket != null) {
					new HandshakeLogger(listener, site).handshakeCompleted(new HandshakeCompletedEvent(socket, socket.getSession()));
				}
			}
			if (ftpProxy) {
				String target = site.getHost() + ":" + (site.getPort() > 0 ? site.getPort() : 21);
				if (proxy.proxyType == 6) {
					// SITE: log in to the proxy, then name the server.
					if (!ftp.login(proxy.password, proxy.passphrase == null ? "" : proxy.passphrase)) {
						check(ftp.getReplyCode());
					}
					check(ftp.sendCommand("SITE " + target));
				}
				else {
					check(ftp.sendCommand("OPEN " + target));
				}
			}
			// an anonymous login gives the e-mail address of General > Email Address
			String password = site.anonymous ? GlobalOptions.getInstance().email : site.getPasswordOrAlias();
			String account = site.remark == null ? "" : site.remark;
			boolean in = account.equals("")
					? ftp.login(site.getUserNameSafe(), password == null ? "" : password)
					: ftp.login(site.getUserNameSafe(), password == null ? "" : password, account);
			if (!in) {
				throw new ServiceException(ftp.getReplyString().trim());
			}
			if (ftp instanceof FTPSClient) {
				// PBSZ 0 and PROT P protect the data connections when secure transfers are chosen.
				((FTPSClient) ftp).execPBSZ(0);
				((FTPSClient) ftp).execPROT(site.useUtf8 ? "P" : "C");
			}
			ftp.setSoTimeout(timeout);
			ftp.setFileType(transferMode.typeCode == 1 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
		}
		catch (IOException e) {
			drop();
			throw e;
		}
		catch (ServiceException e) {
			drop();
			throw e;
		}
	}

	public final long getFileSize(String path) throws IOException, ServiceException {
		checkConnected();
		String size = ftp.getSize(path);
		if (size == null) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
		return Long.parseLong(size.trim());
	}

	/** Sets the transfer type (TYPE A or I). */
	public final void upload(TransferType transferType) throws IOException, ServiceException {
		transferMode = transferType;
		if (isBusy()) {
			setType(transferMode);
		}
	}

	/** Resumes the next transfer; not in ASCII mode. */
	public final void enableResume() throws ServiceException {
		if (transferMode.equals(TransferType.ASCII)) {
			throw new ServiceException("Resume only supported for BINARY transfers");
		}
		resume = true;
	}

	/** Whether the next transfer resumes. */
	public final boolean isResumeEnabled() {
		return resume;
	}

	/** The next transfer does not resume. */
	public final void disableResume() {
		resume = false;
	}

	/** Cancels the running transfer. */
	public final void flush() {
		transferState.cancel();
	}

	/**
	 * Uploads the file; appended or resumed, only the part past the size the remote file has is
	 * sent.
	 */
	public final void transferFile(SiteFile file, String path, boolean append) throws IOException, ServiceException {
		checkConnected();
		TransferType saved = transferMode;
		try {
			prepareTransfer(path);
			long offset = 0;
			if (resume || append) {
				String size = ftp.getSize(path);
				offset = size == null ? 0 : Long.parseLong(size.trim());
			}
			InputStream in = file.openInputStream();
			try {
				skip(in, offset);
				if (offset > 0 && !append) {
					ftp.setRestartOffset(offset);
				}
				OutputStream out = append ? ftp.appendFileStream(path) : ftp.storeFileStream(path);
				if (out == null) {
					throw new ServiceException(ftp.getReplyString().trim());
				}
				transferState.bytesDone = offset;
				copy(in, out);
			}
			finally {
				in.close();
			}
		}
		finally {
			transferMode = saved;
			resume = false;
		}
	}

	/**
	 * Downloads the remote file into the local file, resumed from the local file's size.
	 */
	public final void rename(String localPath, String remotePath) throws IOException, ServiceException {
		checkConnected();
		TransferType saved = transferMode;
		try {
			prepareTransfer(remotePath);
			File local = new File(localPath);
			long offset = resume && local.exists() ? local.length() : 0;
			if (offset > 0) {
				ftp.setRestartOffset(offset);
			}
			OutputStream out = new FileOutputStream(local, offset > 0);
			InputStream in;
			try {
				in = ftp.retrieveFileStream(remotePath);
			}
			catch (IOException e) {
				out.close();
				throw e;
			}
			if (in == null) {
				out.close();
				throw new ServiceException(ftp.getReplyString().trim());
			}
			transferState.bytesDone = offset;
			try {
				copy(in, out);
			}
			finally {
				in.close();
			}
		}
		finally {
			transferMode = saved;
			resume = false;
		}
	}

	/**
	 * The entries of the folder, without "." and ".."; null lists the current folder.
	 */
	public final FtpFile[] parseListing(String directory) throws IOException, ServiceException, ParseException {
		checkConnected();
		prepareData();
		if (directory == null) {
			directory = getCurrentPath();
		}
		FTPFile[] entries = ftp.listFiles(directory);
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
		String folder = directory.endsWith("/") ? directory : directory + "/";
		List files = new ArrayList();
		for (int i = 0; i < entries.length; i++) {
			FTPFile entry = entries[i];
			if (entry == null || entry.getName().equals(".") || entry.getName().equals("..")) {
				continue;
			}
			// 1 file, 2 directory, 3 link
			short type = entry.isDirectory() ? (short) 2 : entry.isSymbolicLink() ? (short) 3 : (short) 1;
			FtpFile file = FtpFile.create(1, type, entry.getRawListing(), folder + entry.getName(),
					entry.getSize(), entry.getTimestamp() == null ? null : entry.getTimestamp().getTime());
			file.linkTarget = entry.getLink();
			file.description = entry.getUser();
			file.label = permissions(entry);
			files.add(file);
		}
		return (FtpFile[]) files.toArray(new FtpFile[files.size()]);
	}

	/** The names in the folder, or with full the lines of its listing. */
	public final String[] listNames(String path, boolean full) throws IOException, ServiceException {
		checkConnected();
		prepareData();
		if (!full) {
			String[] names = ftp.listNames(path);
			return names == null ? new String[0] : names;
		}
		FTPFile[] entries = ftp.listFiles(path);
		String[] lines = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			lines[i] = entries[i] == null ? "" : entries[i].getRawListing();
		}
		return lines;
	}

	/** Deletes a file (DELE). */
	public final void changeDirectory(String path) throws IOException, ServiceException {
		checkConnected();
		if (!ftp.deleteFile(path)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	/** Renames (RNFR, RNTO). */
	public final void copyFile(String from, String to) throws IOException, ServiceException {
		checkConnected();
		if (!ftp.rename(from, to)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	/** Removes a folder (RMD). */
	public final void deleteFile(String path) throws IOException, ServiceException {
		checkConnected();
		if (!ftp.removeDirectory(path)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	/** Makes a folder (MKD); the region is for S3. */
	public final void createLink(String path, String region) throws IOException, ServiceException {
		checkConnected();
		if (!ftp.makeDirectory(path)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	/** Changes the working folder (CWD). */
	public final void makeDirectory(String path) throws IOException, ServiceException {
		checkConnected();
		if (!ftp.changeWorkingDirectory(path)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	public final String getCurrentPath() throws IOException, ServiceException {
		checkConnected();
		String path = ftp.printWorkingDirectory();
		if (path == null) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
		return path;
	}

	/** Says goodbye (QUIT) and closes the connection. */
	public final void keepAlive2() throws IOException, ServiceException {
		checkConnected();
		try {
			ftp.logout();
		}
		finally {
			drop();
		}
	}

	/** Keeps the connection alive (NOOP). */
	public final void abort() throws IOException, ServiceException {
		checkConnected();
		ftp.sendNoOp();
	}

	public final void setFilter(StatusListener listener) {
		this.listener = listener;
	}

	/** Cancels the running transfer and says goodbye. */
	public final void close() throws IOException, ServiceException {
		transferState.cancel();
		keepAlive2();
	}

	/** Sends a command as it is written. */
	public final void removeDirectory(String command) throws ServiceException, IOException {
		checkConnected();
		int reply = ftp.sendCommand(command);
		if (reply >= 400) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	/**
	 * Copies the file from this server to the other one's path directly between the two (FXP):
	 * this server sends passively, the other receives actively, from the offset when one is given.
	 */
	public final void transferTo(String sourcePath, RemoteFileClient target, String targetPath, boolean append, long offset)
			throws IOException, ServiceException {
		checkConnected();
		if (!(target instanceof FtpClientImpl) || !target.isBusy()) {
			throw new ServiceException("Function not available");
		}
		FTPClient other = ((FtpClientImpl) target).ftp;
		if (!ftp.enterRemotePassiveMode()) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
		if (!other.enterRemoteActiveMode(InetAddress.getByName(ftp.getPassiveHost()), ftp.getPassivePort())) {
			throw new ServiceException(other.getReplyString().trim());
		}
		if (offset > 0) {
			check(ftp.rest(String.valueOf(offset)));
			check(other.rest(String.valueOf(offset)));
		}
		if (!(append ? other.remoteAppend(targetPath) : other.remoteStore(targetPath))) {
			throw new ServiceException(other.getReplyString().trim());
		}
		if (!ftp.remoteRetrieve(sourcePath)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
		boolean sent = ftp.completePendingCommand();
		boolean received = other.completePendingCommand();
		if (!sent || !received) {
			throw new ServiceException((sent ? other : ftp).getReplyString().trim());
		}
	}

	public final boolean isBusy() {
		return ftp != null && ftp.isConnected();
	}

	/** Drops the connection at once, without QUIT. */
	public final void refresh() throws IOException, ServiceException {
		drop();
	}

	/** The server's features (FEAT), one a line. */
	public final String[] listRoots() throws IOException, ServiceException {
		checkConnected();
		if (!ftp.features()) {
			return null;
		}
		String[] lines = ftp.getReplyStrings();
		List features = new ArrayList();
		for (int i = 1; i < lines.length - 1; i++) {
			features.add(lines[i].trim());
		}
		return (String[]) features.toArray(new String[features.size()]);
	}

	/** Changes the permissions (SITE CHMOD). */
	public final void moveFile(String path, String mode) throws IOException, ServiceException {
		checkConnected();
		if (!ftp.sendSiteCommand("CHMOD " + mode + " " + path)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	public final DavLock getFileInfo(String path) throws IOException, ServiceException {
		throw new ServiceException("Function not available");
	}

	/** The encoding of commands and replies. */
	public final void setModified(String encoding) throws ServiceException {
		this.encoding = encoding;
		if (ftp != null) {
			ftp.setControlEncoding(encoding);
		}
	}

	/**
	 * The server's line separator. In ASCII mode (TYPE A) the server and the client convert line
	 * endings themselves, so FTP needs none.
	 */
	public final void setOwner(String newline) {
	}

	private void checkConnected() throws ServiceException {
		if (!isBusy()) {
			throw new ServiceException("The FTP client has not yet connected to the server.");
		}
	}

	private void check(int reply) throws ServiceException {
		if (!FTPReply.isPositiveCompletion(reply) && !FTPReply.isPositiveIntermediate(reply)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	private void drop() {
		if (ftp != null && ftp.isConnected()) {
			try {
				ftp.disconnect();
			}
			catch (IOException e) {
				log.debug(e.getMessage());
			}
		}
	}

	private void report(String message, boolean command) {
		log.debug(message);
		if (listener != null) {
			if (command) {
				listener.onInfo(message);
			}
			else {
				listener.onWarning(message);
			}
		}
	}

	private void prepareData() {
		if (binaryChoice == BinaryChoice.YES) {
			ftp.enterLocalActiveMode();
		}
		else {
			ftp.enterLocalPassiveMode();
		}
	}

	private void setType(TransferType type) throws IOException, ServiceException {
		if (!ftp.setFileType(type.typeCode == 1 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE)) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	/**
	 * Chooses the type by the file name when detecting, for this transfer only, and the data
	 * connection mode; a new transfer starts uncancelled.
	 */
	private void prepareTransfer(String path) throws IOException, ServiceException {
		if (autoDetect) {
			if (FileTypeDetector.asciiTypes.matches(path)) {
				transferMode = TransferType.ASCII;
			}
			else if (FileTypeDetector.binaryTypes.matches(path)) {
				transferMode = TransferType.BINARY;
			}
		}
		setType(transferMode);
		prepareData();
		transferState.start();
	}

	private static void skip(InputStream in, long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				throw new IOException("The local file is shorter than the part already sent");
			}
			count -= skipped;
		}
	}

	/**
	 * Copies a data connection's stream and closes the output; the reply to the transfer then
	 * decides whether it succeeded. A cancel stops the copy and aborts the transfer.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException, ServiceException {
		byte[] buffer = new byte[bufferSize];
		int n;
		try {
			while (!transferState.isCancelled() && (n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
				transferState.addProgress(n);
			}
		}
		finally {
			out.close();
		}
		if (transferState.isCancelled()) {
			in.close();
			ftp.abort();
			ftp.completePendingCommand();
			throw new UserCanceledException();
		}
		in.close();
		transferState.finish();
		if (!ftp.completePendingCommand()) {
			throw new ServiceException(ftp.getReplyString().trim());
		}
	}

	private static String permissions(FTPFile entry) {
		StringBuffer text = new StringBuffer(entry.isDirectory() ? "d" : entry.isSymbolicLink() ? "l" : "-");
		int[] access = {FTPFile.USER_ACCESS, FTPFile.GROUP_ACCESS, FTPFile.WORLD_ACCESS};
		for (int i = 0; i < access.length; i++) {
			text.append(entry.hasPermission(access[i], FTPFile.READ_PERMISSION) ? 'r' : '-');
			text.append(entry.hasPermission(access[i], FTPFile.WRITE_PERMISSION) ? 'w' : '-');
			text.append(entry.hasPermission(access[i], FTPFile.EXECUTE_PERMISSION) ? 'x' : '-');
		}
		return text.toString();
	}

	/**
	 * FTPS with its control socket at hand, for the handshake log.
	 */
	private static final class Secure extends FTPSClient {
		Secure(boolean implicit, javax.net.ssl.SSLContext context) {
			super(implicit, context);
		}

		SSLSocket control() {
			return _socket_ instanceof SSLSocket ? (SSLSocket) _socket_ : null;
		}
	}
}

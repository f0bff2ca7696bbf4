package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPClientConfig;

import resources.bundle.StringUtil;
import org.jets3t.service.model.cloudfront.Distribution;

public class FtpSession
{

	public static Log log = LogFactory.getLog(FtpSession.class);

	/**
	 * Contains the mapping between the site and its session object
	 */
	public static Map sessionsBySite = Collections.synchronizedMap(new Hashtable());

	/**
	 * Flag indicates the session is in use or not
	 */
	public boolean locked = false;

	/**
	 * Flag indicates the session is in use
	 */
	public boolean busy = false;

	/**
	 * Flag indicates the connection is alive
	 */
	public boolean connected = false;

	/**
	 * Client instance used by this query session
	 */
	public RemoteFileClient client = null;

	/**
	 * Client listener used by this query session
	 */
	public CompositeCollector listener = new CompositeCollector();

	/**
	 * Progress monitor used by this session
	 */
	public ProgressMonitor transferListener = null;

	/**
	 * Assigned panel for this session
	 */
	public RemotePanel ownerPanel = null;

	/**
	 * The site that the session was initialized with
	 */
	public FtpFile site = null;

	/**
	 * The last command issued with this session
	 */
	public FtpCommand lastCommand = new FtpCommand();

	/**
	 * The last working directory read with this session
	 */
	public String currentDirectory = "";

	/**
	 * Counts the idle sessions of the left and right site, sends anti-idle commands and closes sessions idle for too long.
	 */
	public static void checkIdleSessions()
	{
		String leftSiteId = null;
		String rightSiteId = null;

		int numberOfLeftIdles = 0;
		int numberOfRightIdles = 0;
		int numberOfLeftAntiIdles = 0;
		int numberOfRightAntiIdles = 0;

		boolean isLeftDisconnected = false;
		boolean isRightDisconnected = false;

		BookmarkPanel leftSiteEntry = (BookmarkPanel) AppSettings.getInstance().leftSite;

		BookmarkPanel rightSiteEntry = (BookmarkPanel) AppSettings.getInstance().rightSite;

		ServerProfile selectedBookmark = null;

		// A site id is taken only from an active entry with a profile. Otherwise it stays null,
		// and id.equals(null) never counts a session for that side.
		if ((leftSiteEntry != null) && leftSiteEntry.active) {
			if ((selectedBookmark = leftSiteEntry.getProfile()) != null) {
				leftSiteId = selectedBookmark.getUniqueId();
			}
		}

		if ((rightSiteEntry != null) && rightSiteEntry.active) {
			if ((selectedBookmark = rightSiteEntry.getProfile()) != null) {
				rightSiteId = selectedBookmark.getUniqueId();
			}
		}

		long currentTime = System.currentTimeMillis();

		// The whole scan holds the map lock, as iterating the key set of a synchronized map
		// requires. This keeps acquireSession and destroySession from changing the lists
		// meanwhile.
		synchronized (sessionsBySite) {
			String id;
			List poolSession;
			FtpSession thread;

			for (Iterator itr = sessionsBySite.keySet().iterator(); itr.hasNext();) {
				id = (String) itr.next();

				if ((poolSession = (List) sessionsBySite.get(id)) != null) {
					for (int i = 0; i < poolSession.size(); i++) {
						thread = (FtpSession) poolSession.get(i);

						// Sessions in use, disconnected, busy, or never active are skipped. A
						// lastActivity of -1 is set by updateActivity(-1) on disconnect.
						if (thread.locked || //
							!thread.connected || //
							thread.busy || //
							(thread.lastActivity <= 0L)) {
							continue;
						}

						// Idle time in seconds, e.g. 2500 ms gives 2.5.
						double span = (currentTime - thread.lastActivity) / 1000.0; // seconds

						if (span >= 1.0) {
							// disconnect due to idle
							if (((currentTime - thread.connectTime) > (GlobalOptions.getInstance().antiIdleStopInterval * 60L * 1000L)) && GlobalOptions.getInstance().antiIdleStop) {
								// Reached when antiIdleStop is on and the session has been
								// connected longer than antiIdleStopInterval minutes, e.g. 30
								// gives 1,800,000 ms. The close is handed to a SessionCloser, so
								// the map lock is not held for the disconnect.
								closeInBackground(thread, false);

								if (id.equals(leftSiteId)) {
									isLeftDisconnected = true;
								}

								if (id.equals(rightSiteId)) {
									isRightDisconnected = true;
								}

								// A closed session is neither counted as idle nor sent an
								// anti-idle command.
								continue;
							}

							if (id.equals(leftSiteId)) {
								++numberOfLeftIdles;
							}

							if (id.equals(rightSiteId)) {
								++numberOfRightIdles;
							}
						}

						// do anti-idle command
						if (GlobalOptions.getInstance().antiIdleStop) {
							// Anti-idle is also gated by antiIdleStop, and needs a recorded
							// connect time (connectTime of 0 or more).
							if (thread.connectTime >= 0) {
								// antiIdleInterval is in seconds, e.g. 60 gives 60,000 ms without
								// activity.
								if ((currentTime - thread.lastActivity) > (GlobalOptions.getInstance().antiIdleInterval * 1000L)) {
									// The site's own choice, which a new site takes from the global one.
									if (((SiteProfile) thread.site.site).useProxy) {
										if (id.equals(leftSiteId)) {
											++numberOfLeftAntiIdles;
										}

										if (id.equals(rightSiteId)) {
											++numberOfRightAntiIdles;
										}

										// Runs on this thread while the map lock is held.
										// keepAlive returns at once if the session is already
										// locked.
										thread.keepAlive();
									}
								}
							}
						}
					}
				}
			}

			// Builds text such as "[2 Idles ...]" from translated words. An inactive entry has its
			// info cleared instead.
			if (leftSiteEntry != null) {
				if (leftSiteEntry.active) {
					String newInfo = "[" + numberOfLeftIdles + " " + StringUtil.tran("Idles") + " ";

					if (numberOfLeftAntiIdles != 0) {
						newInfo += StringUtil.tran("Anti Idle");
					}

					if (isLeftDisconnected) {
						newInfo += StringUtil.tran("Disconnect");
					}

					newInfo += "]";

					leftSiteEntry.setInfo(newInfo);
				}
				else {
					leftSiteEntry.setInfo((ServerProfile) null);
				}
			}

			if (rightSiteEntry != null) {
				if (rightSiteEntry.active) {
					String newInfo = "[" + numberOfRightIdles + " " + StringUtil.tran("Idles") + " ";

					if (numberOfRightAntiIdles != 0) {
						newInfo += StringUtil.tran("Anti Idle");
					}

					if (isRightDisconnected) {
						newInfo += StringUtil.tran("Disconnect");
					}

					newInfo += "]";

					rightSiteEntry.setInfo(newInfo);
				}
				else {
					rightSiteEntry.setInfo((ServerProfile) null);
				}
			}
		}
	}

	/**
	 * Every operation calls this in a finally block. It stamps the time and clears the busy flag
	 * that ensureClient set. A negative value marks a disconnect and resets connectTime to -1. The
	 * first non-negative value after that becomes the connect time.
	 */
	public final void updateActivity(long lastActivity)
	{
		// a negative value resets the connect time
		if (lastActivity < 0L) {
			connectTime = -1L;
		}
		else {
			if (connectTime < 0L) {
				connectTime = lastActivity;
			}
		}

		// set the time now as lastActivity value
		this.lastActivity = lastActivity;

		busy = false; // unlock this busy session
	}

	/**
	 * -1 means no activity yet; checkIdleSessions skips such sessions.
	 */
	public long lastActivity = -1L;
	/**
	 * -1 means no connection start recorded; the anti-idle step needs 0 or more.
	 */
	public long connectTime = -1L;

	// operates
	public final void keepAlive()
	{
		// Anti-idle never runs on a session someone holds. It returns without touching the
		// activity time.
		if (!tryLock()) {
			return;
		}

		if (ownerPanel != null) {
			addPanelListener((LoggingSession) AppSettings.getInstance().createStatusView(ownerPanel));
		}

		removePanelListener(lastCommand);

		try {
			// keep connection alive with some "safe" command
			ensureClient();

			int cmd = GlobalOptions.getInstance().antiIdleCommand;

			// Mode 4 picks a command at random. Math.round(random * 3) yields 1 and 2 each one
			// third of the time, and 0 and 3 each one sixth.
			if (cmd == 4) {
				cmd = (int) Math.round(Math.random() * 3);
			}

			switch (cmd) {
			case 0:
				client.abort();
				break;
			case 1:
				client.getCurrentPath();
				break;
			case 2:
				try {
					client.parseListing(null);
				}
				catch (ParseException ex) {
					log.error(ex.getMessage());
				}
				break;
			case 3:
				client.makeDirectory(".");
				break;
			// Any other configured value falls back to abort.
			default:
				client.abort();
				break;
			}
		}
		catch (ServiceException e) {
			log.error(e);
		}
		catch (SocketException e) {
			updateConnectionState(false);
			log.error(e);
		}
		catch (IOException e) {
			log.error(e);
		}
		finally {
			// Restores the listeners, releases the lock, and only then stamps the activity. This
			// way the anti-idle command itself restarts the idle timer and clears busy.
			if (ownerPanel != null) {
				addDisplayer(ownerPanel);
			}

			addPanelListener(lastCommand);

			unlock();

			updateActivity(System.currentTimeMillis());
		}
	}

	/**
	 * Set if this query session has a live connection
	 * 
	 * @param value
	 */
	public final void setConnected(boolean value)
	{
		// Going offline resets the activity to -1, which makes checkIdleSessions skip this
		// session. It also drops the cached working directory.
		connected = value;

		if (!connected) {
			updateActivity(-1);

			currentDirectory = "";
		}
	}

	/**
	 * @param site
	 */
	public FtpSession(FtpFile site, StateHandler owner)
	{
		if (site == null) {
			log.error("error create the FTPSesion, file is null.");
		}

		if (site.site == null) {
			log.error("error create the FTPSesion, file site is null.");
		}

		this.site = site;

		// Registers the owner's status view as a collector, when the owner is a RemotePanel.
		setOwnerPanel(owner);
	}

	/**
	 * Add the message listener for this session, for example.
	 * 
	 * @param statusView
	 */
	public final void addPanelListener(LoggingSession statusView)
	{
		listener.addCollector(statusView);
	}

	/**
	 * remove the message listener for this session
	 * 
	 * @param statusView
	 */
	public final void removePanelListener(LoggingSession statusView)
	{
		listener.removeCollector(statusView);
	}

	/**
	 * Removes the collectors registered for the specified owner from the client listener.
	 * 
	 * @param owner
	 */
	public final void addDisplayer(StateHandler owner)
	{
		listener.removeCollectorsFor(owner);
	}

	/**
	 * Add the specified output handler to the client listener, or clear all handlers when it is null.
	 * 
	 * @param handler
	 */
	public final void setSessionHandler(OutputPane handler)
	{
		// null removes every collector and detaches the client filter. A handler is added to the
		// composite listener, which is then attached to the client again.
		if (handler == null) {
			listener.clearCollectors();

			if (client != null) {
				client.setFilter((StatusListener) null);
			}
		}
		else {
			listener.addCollector(handler);

			if (client != null) {
				client.setFilter(this.listener);
			}
		}
	}

	/**
	 * Add the specified transfer monitor. For a new transfer console, put this transfer monitor in.
	 */
	public final void setTransferProgress(ProgressMonitor progressMonitor, long sessionId)
	{
		// Stored so a client created later in connect() receives it through addListener. An
		// existing client gets it now.
		transferListener = progressMonitor;

		if (client != null) {
			client.setListener(progressMonitor, sessionId);
		}
	}

	/**
	 * Finishes the pending command of a busy session
	 */
	public final void sendKeepAlive()
	{
		// Acts only on busy sessions. finishTransfer is sent only while connected. The activity
		// stamp at the end clears busy.
		if (!busy) {
			return;
		}

		try {
			ensureClient();
		}
		catch (UserCanceledException e) {
			// Without a login there is no pending command to finish.
			log.debug(e);
		}

		if (connected) {
			try {
				client.finishTransfer();
			}
			catch (SocketException e) {
				updateConnectionState(false);
				log.warn(e);
			}
			catch (IOException e) {
				log.warn(e);
			}
			catch (ServiceException e) {
				log.warn(e);
			}
		}

		updateActivity(System.currentTimeMillis());
	}

	/**
	 * (User operation) Rename the specified file name and wait for client instance to join.
	 * 
	 * @param source
	 * @param target
	 */
	public final void rename(String source, String target) throws SocketException, IOException, ServiceException
	{
		// ensureClient marks the session busy. The finally block clears busy again, even when the
		// exception is rethrown.
		ensureClient();

		try {
			client.rename(source, target);
		}
		catch (SocketException e) {
			updateConnectionState(false);
			log.warn(e);
			throw e;
		}
		catch (IOException e) {
			log.warn(e);
			throw e;
		}
		catch (ServiceException e) {
			log.warn(e);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}
	}

	/**
	 * Gets the fileInfo attribute of the FTPSession object
	 * 
	 * @param file
	 * 
	 * @return The fileInfo value
	 */
	public final DavLock getFileInfo(FtpFile file)
	{
		DavLock lock = null;

		try {
			ensureClient();
			lock = client.getFileInfo(file.getPath());
		}
		catch (IOException e) {
			log.warn(e);
		}
		catch (ServiceException e) {
			log.warn(e);
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}

		return lock;
	}

	/**
	 * Gets the metadata of the specified file
	 * 
	 * @param file
	 * 
	 * @return The metadata, or null if the client does not support it
	 */
	public final Map getFileAttributes(FtpFile file) throws UserCanceledException
	{
		ensureClient();

		Map attr = null;

		if (client instanceof S3FileClient) {
			try {
				attr = ((S3FileClient) client).getMetadata(file.getPath());
			}
			catch (IOException e) {
				log.warn(e);
			}
			catch (ServiceException e) {
				log.warn(e);
			}
			finally {
				updateActivity(System.currentTimeMillis());
			}
		}

		return attr;
	}

	/**
	 * (User operation) Delete the specified file and wait for client instance to join.
	 * 
	 * @param path
	 */
	public final void deleteFile(String path) throws ServiceException, IOException
	{
		ensureClient();

		try {
			client.removeDirectory(path);
		}
		catch (IOException e) {
			log.warn(e);
			throw e;
		}
		catch (ServiceException e) {
			log.warn(e);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}
	}

	/**
	 * Transfer the file to another side (from this query to another query).
	 * 
	 * @param sourceFilePath
	 * @param destinationSession
	 * @param destinationFilePath
	 * @param isDirectory
	 * @param transferId
	 */
	public final void transferToSession(String sourceFilePath, FtpSession destinationSession, String destinationFilePath, boolean isDirectory, long transferId) throws SocketException, IOException, ServiceException
	{
		// Both sessions get a client. The finally block stamps both with the same time.
		ensureClient();
		destinationSession.ensureClient();

		try {
			client.transferTo(sourceFilePath, destinationSession.client, destinationFilePath, isDirectory, transferId);
		}
		catch (SocketException e) {
			updateConnectionState(false);
			log.warn(e);
			throw e;
		}
		catch (IOException e) {
			log.warn(e);
			throw e;
		}
		catch (ServiceException e) {
			log.warn(e);
			throw e;
		}
		finally {
			long now = System.currentTimeMillis();

			updateActivity(now);
			destinationSession.updateActivity(now);
		}
	}

	/**
	 * (User operation) Downloads the specified file onto the local disk and wait for client instance to join.
	 * 
	 * @param source
	 * @param destination
	 * @param isLink
	 */
	public final void transferFile(SiteFile source, String destination, boolean isLink) throws SocketException, IOException, ServiceException
	{
		ensureClient();

		try {
			client.transferFile(source, destination, isLink);
		}
		catch (SocketException e) {
			updateConnectionState(false);
			log.warn(e);
			throw e;
		}
		catch (IOException e) {
			log.warn(e);
			throw e;
		}
		catch (ServiceException e) {
			log.warn(e);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}
	}

	/**
	 * Try to lock this session so that only 1 thread can enter the session.
	 * 
	 * @return true, if this session was not locked before.
	 */
	private synchronized boolean tryLock()
	{
		// Test-and-set under the instance lock, so only one caller can win.
		if (locked) {
			return false;
		}

		locked = true;

		return true;
	}

	/**
	 * Unlocks the session for other threads.
	 */
	public final synchronized void unlock()
	{
		// The owner panel is released before the lock. Unlocking a session that is not locked only
		// logs an error.
		if (locked) {
			setOwnerPanel((StateHandler) null);

			locked = false;
		}
		else {
			log.error(new StringBuffer().append("FtpSession.unlock session was not locked, current session: ").append(site.toString()).toString());
		}
	}

	/**
	 * Locate are return a valid session for the specified ftpFile site.
	 * 
	 * @param ftpFile
	 * @param owner
	 *            the panel that the command is issued from
	 * 
	 * @return the session, or null if the pool is exhausted
	 */
	public static FtpSession acquireSession(FtpFile ftpFile, StateHandler owner)
	{
		// Check args
		if ((ftpFile == null) || (ftpFile.site == null) || ftpFile.site.getUniqueId().equals("-1")) {
			// A site whose unique id is "-1" is rejected the same way as a missing one.
			Assertions.bug("getSession error: site file is null.");

			return null;
		}

		int i;
		FtpSession session = null;

		// The whole lookup, trim and create runs under the map lock, so two callers cannot both
		// see room in the pool and exceed its size.
		synchronized (sessionsBySite) {
			List sessions = (List) sessionsBySite.get(ftpFile.site.getUniqueId());

			SiteProfile site = (SiteProfile) ftpFile.site;

			if (sessions == null) {
				int poolSize = site.getEffectivePoolSize();

				// Each site gets its own synchronized list, sized to the pool.
				sessions = Collections.synchronizedList(new ArrayList(poolSize));

				sessionsBySite.put(ftpFile.site.getUniqueId(), sessions);
			}

			// close the sessions exceeding the pool size
			if (sessions.size() >= (site.getEffectivePoolSize() - 0)) {
				// Trims the pool down to the effective pool size, closing only sessions that
				// tryLock can claim, so sessions in use are never closed. After a removal, i--
				// revisits the same index because the list has shifted left. For example, with a
				// pool size of 3 and five sessions of which two are free, both free ones are
				// closed. If every session is locked, the list stays above the limit.
				for (i = 0; (i < sessions.size()) && sessions.size() > (site.getEffectivePoolSize() - 0); i++) {
					session = (FtpSession) sessions.get(i);

					if (session.tryLock()) {
						closeInBackground(session, false);

						sessions.remove(i);
						i--;
					}
				}
			}

			// Reuses the first free session among the first poolSize entries. tryLock leaves it
			// locked for the caller, and unlock releases it.
			for (i = 0; (i < sessions.size()) && (i < site.getEffectivePoolSize() - 0); i++) {
				session = (FtpSession) sessions.get(i);

				if (session.tryLock()) {
					// set panel for refreshing file listing and sending log events
					session.setOwnerPanel(owner);

					return session;
				}
			}

			// A new session is created only below the pool size. createSession hands it over
			// already locked. When every session is locked and the pool is full, null is returned.
			if (sessions.size() < (site.getEffectivePoolSize() - 0)) {
				session = createSession(ftpFile, owner);
				sessions.add(session);

				return session;
			}
		}

		return null;
	}

	public static FtpSession createSession(FtpFile site, StateHandler owner)
	{
		FtpSession session;
		session = new FtpSession(site, owner);

		// A new session starts locked so it belongs to the caller. It is not put into
		// sessionsBySite here; acquireSession adds it to the list.
		session.tryLock();

		return session;
	}

	public static void destroySession(FtpSession session)
	{
		if (session != null) {
			synchronized (sessionsBySite) {
				List sessions = (List) sessionsBySite.get(session.site.getSite().getUniqueId());

				boolean found = sessions.remove(session);

				if (!found) {
					Assertions.bug("Failed to remove the session.");
				}
			}

			if (session.connected) {
				try {
					// set a safe (short) timeout value to disconnect client as quick as
					// possible.
					if ((session.getTimeout() == 0) || (session.getTimeout() > 10000)) {
						// getTimeout returns -1 when there is no client; that value is left
						// unchanged.
						session.setTimeout(10000);
					}
				}
				catch (IOException e) {
					session.listener.sendWarning(e.getMessage());
				}
				catch (ServiceException e) {
					session.listener.sendWarning(e.getMessage());
				}

				session.sendKeepAlive();
			}

			// disconnect2 also unlocks the session if needed and marks it disconnected.
			session.disconnect2();

			// detach all listeners from the underlying ftp client
			session.setOwnerPanel((StateHandler) null);

			((CompositeCollector) session.listener).clearCollectors();

			// Detaches the composite listener from the client.
			session.setSessionHandler((OutputPane) null);
		}
		else {
			log.error("garbaged session is null!");
		}
	}

	public static void closeInBackground(FtpSession session, boolean closeResponsely)
	{
		// The debug message is sent only when isNightly is set.
		if (AppSettings.isNightly) {
			AppSettings.getInstance().createStatusView((StateHandler) null).sendDebug(new StringBuffer().append("Garbage the session for site ").append(session.site.getSite().getHost()).toString());
		}

		SessionCloser closer = new SessionCloser(session, closeResponsely);

		closer.start();
	}

	/**
	 * Gets a session for the specified ftpFile site.
	 * 
	 * @param ftpFile
	 * @param owner
	 *            the panel that the command is issued from
	 * 
	 * @return the session, or null if none is available
	 */
	public static FtpSession getSession(FtpFile ftpFile, StateHandler owner)
	{
		if ((ftpFile == null) || (ftpFile.site == null)) {
			Assertions.bug("getSession error: site file is null.");

			return null;
		}

		// get a session from pool
		FtpSession session = acquireSession(ftpFile, owner);

		if (session != null) {
			// A reused session takes the caller's file object as its site.
			session.site = ftpFile;
		}
		else {
			// cannot create more sessions for this site, maybe reached the max num of
			// sessions
			AppSettings.getInstance().createStatusView(owner).sendWarning(new StringBuffer().append("Please increase Max Logins to allow more connections (").append(StringUtil.tran("Sites")).append(" -> ").append(StringUtil.tran("Site Manager")).append(" -> ").append(StringUtil.tran("Options")).append(" -> ").append(StringUtil.tran("Max Logins")).append(")").toString());
		}

		return session;
	}

	/**
	 * The output panel which attached to this query session
	 * 
	 * @param owner
	 */
	public final void setOwnerPanel(StateHandler owner)
	{
		// null removes the old panel's collectors. An owner that is not a RemotePanel is reported,
		// and ownerPanel is left unchanged.
		if (owner == null) {
			if (ownerPanel != null) {
				addDisplayer(ownerPanel);
			}

			ownerPanel = null;
		}
		else if (owner instanceof RemotePanel) {
			ownerPanel = (RemotePanel) owner;
			addPanelListener((LoggingSession) AppSettings.getInstance().createStatusView(ownerPanel));
		}
		else {
			Assertions.bug("setOnwerPanel: owner panel is not a RemoteDirectoryPanel");
		}
	}

	/**
	 * Gets the listing attribute of the FTPSession object
	 * 
	 * @param url
	 * 
	 * @return The listing value
	 */
	public final String getListing(String url) throws IOException, ServiceException
	{
		ensureClient();

		try {
			String[] entries = client.listNames(url, true);
			StringBuffer buffer = new StringBuffer();
			// One name per line with the platform separator, including after the last. An empty result
			// gives "".
			String eol = System.getProperty("line.separator");

			for (int i = 0; i < entries.length; i++) {
				buffer.append(entries[i]);
				buffer.append(eol);
			}

			return buffer.toString();
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}
	}

	/**
	 * Creates the named entry on the server.
	 * 
	 * @param postBody
	 * @param transferId
	 * 
	 * @return true on success, false if the name is empty or the operation failed.
	 */
	public final boolean makeDirectory(String postBody, String transferId)
	{
		// An empty or blank name is rejected before any connection is made.
		if ((postBody == null) || postBody.trim().equals("")) {
			log.warn("Empty directory name!");

			return false;
		}

		try {
			ensureClient();
			// Failures are reported by returning false, not by throwing.
			client.createLink(postBody, transferId);
		}
		catch (ServiceException e) {
			log.error(e);

			if (listener != null) {
				listener.sendDebug(e.getMessage());
			}

			return false;
		}
		catch (SocketException e) {
			updateConnectionState(false);
			log.error(e);

			return false;
		}
		catch (IOException e) {
			log.error(e);

			return false;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}

		return true;
	}

	public final boolean isResumeEnabled() throws UserCanceledException
	{
		ensureClient();

		return client.isResumeEnabled();
	}

	public final boolean enableResume() throws UserCanceledException
	{
		ensureClient();

		try {
			client.enableResume();

			return true;
		}
		catch (ServiceException e) {
			log.error(e);

			if (listener != null) {
				listener.sendDebug(e.getMessage());
			}

			client.disableResume();

			return false;
		}
	}

	public final SiteFile[] listFiles(FtpFile directory, boolean refresh, boolean updateProperties)
	{
		SiteFile[] files = null;

		try {
			ensureClient();
			// For FTP clients a refresh passes null instead of the path. The other listed client
			// types always get the absolute path. Any other client type leaves files null.
			if (client instanceof FtpClientImpl) {
				files = client.parseListing(refresh ? null : directory.getAbsolutePath());
			}
			else if ((client instanceof SftpClient2) || (client instanceof WebDavClient) || (client instanceof S3FileClient)) {
				files = client.parseListing(directory.getAbsolutePath());
			}

			if (files != null) {
				FtpFile s = null;

				for (int i = 0; i < files.length; i++) {
					// Each entry must be an FtpFile; it is linked to the listed directory.
					s = (FtpFile) files[i];
					s.setDirectory(directory);
				}

				// The listing is cached only when the site's keepAlive flag is set.
				if (((SiteProfile) directory.getSite()).keepAlive) {
					EntryCache.getInstance().store(directory, files);
				}
			}

			if (ownerPanel != null) {
				ownerPanel.fileModel.setFiles(files, directory, updateProperties, true);
			}
		}
		catch (ParseException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			log.warn(e);
			files = null;
		}
		catch (ServiceException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			log.warn(e);
			files = null;
		}
		catch (IOException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			updateConnectionState(false);
			log.warn(e);
			files = null;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}

		return files;
	}

	/**
	 * Ensures a connection to the ftp client
	 */
	public final void ensureClient() throws UserCanceledException
	{
		// Connects when no client exists or the connection is down. A cancelled login is passed
		// on to the caller and leaves busy as it was.
		if ((client == null) || !connected) {
			connect();
		}

		busy = true;
	}

	/**
	 * Disconnects from the server
	 */
	public final void disconnect2()
	{
		if (client == null) {
			log.warn("FTP Client is null in the disconnect()!");

			return;
		}

		// keepAlive2 is sent only while the client reports busy.
		if (client.isBusy()) {
			try {
				client.keepAlive2();

				if (listener != null) {
					listener.sendDebug(StringUtil.tran("Disconnected"));
				}
			}
			catch (ServiceException e) {
				if (listener != null) {
					listener.sendWarning(e.getMessage());
				}

				log.error(e);
			}
			catch (IOException e) {
				if (listener != null) {
					listener.sendWarning(e.getMessage());
				}

				log.error(e);
			}
		}

		// Checked first because unlock logs an error when the session is not locked.
		if (locked) {
			unlock();
		}

		updateConnectionState(false);
	}

	/**
	 * Sets the timeout of the client, if there is one.
	 * 
	 * @param seconds
	 */
	public final void setTimeout(int seconds) throws IOException, ServiceException
	{
		if (client != null) {
			client.setMode(seconds);
		}
	}

	/**
	 * @return the timeout of the client, or -1 if there is no client
	 */
	public final int getTimeout()
	{
		if (client != null) {
			return client.getStatus();
		}

		return -1;
	}

	/**
	 * Opens a connection to host using the ftp protocol
	 * 
	 * @exception UserCanceledException
	 *                if the user cancelled the login
	 */
	public final void connect() throws UserCanceledException
	{
		// Without a site this returns without a client and without changing state.
		if ((site == null) || (site.site == null)) {
			log.error("Connect error: site file is null.");

			return;
		}

		// An open connection only refreshes the panel state.
		if (connected) {
			updateConnectionState(true);

			return;
		}

		if (listener != null) {
			listener.sendDebug(new StringBuffer().append(StringUtil.tran("Connect to")).append(" ").append(site.site.getHost()).toString());
		}

		try {
			// Connecting
			SiteProfile site = (SiteProfile) this.site.site;

			// Until AppSettings is initialized, protocols 2 and above, except 8, are refused. The
			// exception is reported by the catch below.
			if (!AppSettings.getInstance().initialized) {
				if ((site.protocol >= 2) //
					&& (site.protocol != 8)) {
					throw new ServiceException(StringUtil.tran("This_function_is_available_in_CrossFTP_Pro_only"));
				}
			}

			// A user name is asked for only when it is empty, the protocol is not 5, and a private
			// key path is set. Cancelling throws, as a cancelled password does.
			if (!site.anonymous) {
				if (site.getUserName().equals("") && //
					(site.protocol != 5) && //
					(site.privateKeyPath != null) && //
					!site.privateKeyPath.equals("")) {
					String userName = JOptionPane.showInputDialog("Please input the user name:");

					if (userName == null) {
						// cancelled
						throw new UserCanceledException();
					}

					site.setUserName(userName);
				}

				// A password is requested unless the protocol is 5 with a key file.
				if (((site.getPasswordOrAlias() == null) || site.getPasswordOrAlias().equals("")) && //
					((site.protocol != 5) || (site.privateKeyPath == null) || site.privateKeyPath.equals(""))) {
					// in case no password binded
					LoginDialog loginDialog = new LoginDialog(site.toUrl(true), true);

					loginDialog.setVisible(true);

					String alias = loginDialog.password;

					// A cancelled dialog resets any old client, marks the session offline, and
					// throws. ensureClient passes the exception on.
					if (alias == null) {
						// cancelled
						try {
							if (client != null) {
								client.refresh();
							}
						}
						catch (ServiceException e) {
						}
						catch (IOException e) {
						}

						updateConnectionState(false);

						throw new UserCanceledException();
					}
					else {
						// When result is not OK, the password is stored and saved into the first
						// bookmark node with the same unique id. Otherwise the value is kept only
						// as the alias on the in-memory profile.
						if (loginDialog.result != LoginDialog.OK) {
							site.setPassword(alias);

							// bkmNode that represents the current site
							BookmarkNode bkmNode = null;

							List bkmNodeList = SiteManager.getInstance().getAllSites();
							Iterator it = bkmNodeList.iterator();

							while (it.hasNext()) {
								bkmNode = (BookmarkNode) it.next();

								if (bkmNode.getUniqueId().equals(site.getUniqueId())) {
									site.saveTo(bkmNode, true);

									break;
								}
							}

							SiteManager.getInstance().save(false);
						}
						else {
							((ServerProfile) site).alias = alias;
						}
					}
				}
			}

			// We have the options, create a client instance.
			switch (site.protocol) {
			// Protocols 1 to 4 use FtpClientImpl, 5 SFTP, 6 and 7 WebDAV, and 8 and 9 S3. Other
			// values leave client as it was.
			case 1:
			case 2:
			case 3:
			case 4:
				FtpClientImpl ftpClientImpl = null;
				ftpClientImpl = new FtpClientImpl();
				ftpClientImpl.setLocale(Locale.US);
				ftpClientImpl.binaryMode = site.binaryMode;

				ProxySettings2 proxySettings = GlobalOptions.getInstance().activeMode.portRange;

				// The port range applies only when both ends are positive.
				if ((proxySettings.start > 0) && (proxySettings.end > 0)) {
					ftpClientImpl.setPortRange(proxySettings.start, proxySettings.end);
				}

				InetAddress bindIp = GlobalOptions.getInstance().activeMode.localAddress;

				if (bindIp != null) {
					ftpClientImpl.setLocalAddress(bindIp.getHostAddress());
				}

				// Any other listMethod leaves the client's default system type.
				if (site.listMethod.equals("UNIX")) {
					ftpClientImpl.systemType = new FTPClientConfig("UNIX");
				}
				else if (site.listMethod.equals("WINDOWS")) {
					ftpClientImpl.systemType = new FTPClientConfig("WINDOWS");
				}
				else if (site.listMethod.equals("VMS")) {
					ftpClientImpl.systemType = new FTPClientConfig("VMS");
				}

				client = ftpClientImpl;
				break;

			case 5:
				SftpClient2 sftpClient = new SftpClient2();
				sftpClient.proxyConfig = site;
				// Key-file authentication is used when a key path is set, password authentication
				// otherwise.
				if ((site.privateKeyPath != null) && !site.privateKeyPath.equals("")) {
					sftpClient.setKeyFileAuthentication(site.privateKeyPath, site.getUserName(), site.getPassword2());
				}
				else {
					sftpClient.setPasswordAuthentication(site.getUserName(), site.getPassword());
				}

				sftpClient.sftpSettings.uniqueId = site.getUniqueId();
				sftpClient.sftpSettings.path = site.getPath();
				sftpClient.privateKeyPath = site.getSeparator();
				client = sftpClient;
				break;
			case 6:
			case 7:
				client = new WebDavClient();
				break;
			case 8:
			case 9:
				client = new S3FileClient();
				break;
			}

			client.download(site);

			// connectTimeout is multiplied by 1000, e.g. 30 gives 30000. destroySession passes
			// 10000 in the same unit.
			client.setMode(GlobalOptions.getInstance().connectTimeout * 1000);

			client.setModified(site.getEffectiveCharset());

			client.setFilter(listener);

			// Activate the progress bar with the client
			client.addListener(transferListener);

			// control connection to the server is established here.
			updateConnectionState(true);

			// connected is already true here. If this throws, the fall-through at the end sets it
			// back to false.
			client.connect2();

			if ((site.description != null) && !site.description.trim().equals("")) {
				if (!AppSettings.getInstance().initialized) {
					AppSettings.getInstance().createStatusView((StateHandler) null).sendWarning(ResourceBundle.getBundle("resources/bundle/strings").getString("This_function_is_available_in_CrossFTP_Pro_only"));
				}
				else {
					// StringTokenizer skips empty lines. Each remaining line is passed to
					// deleteFile in order, and an exception ends the connect through the catches
					// below.
					StringTokenizer tokenizer = new StringTokenizer(site.description.trim(), "\n");
					String directory = null;

					while (tokenizer.hasMoreTokens()) {
						directory = tokenizer.nextToken();

						deleteFile(directory);
					}
				}
			}

			// Detect data transfer type and kind of pasv/port command
			switch (site.getTransferMode()) {
			case 2:
				client.upload(TransferType.BINARY);
				client.setPassive(false);
				break;

			case 3:
				client.upload(TransferType.ASCII);
				client.setPassive(false);
				break;

			default:
				client.upload(TransferType.BINARY);
				client.setPassive(true);
			}

			// 1 forces "\n" and 2 forces "\r\n". Otherwise "\r\n" is used only for a WINDOWS
			// listMethod.
			switch (site.sortOrder) {
			case 1:
				client.setOwner("\n");
				break;
			case 2:
				client.setOwner("\r\n");
				break;
			default:

				if (site.listMethod.equals("WINDOWS")) {
					client.setOwner("\r\n");
				}
				else {
					client.setOwner("\n");
				}
			}

			// Apply protocol dependent settings
			if (client instanceof FtpClientImpl) {
				// Other connection modes are logged, and the client default stays.
				switch (site.getConnectionMode()) {
				case 1:
					((FtpClientImpl) client).binaryChoice = BinaryChoice.NO;
					break;

				case 2:
					((FtpClientImpl) client).binaryChoice = BinaryChoice.YES;
					break;
				default:
					log.error("Connection mode unknown.");
				}

				try {
					// Failures while reading server features are logged and do not abort the
					// connect.
					applyServerFeatures(site);
				}
				catch (IOException e) {
					log.error(e);
				}
				catch (ServiceException e) {
					log.error(e);
				}
			}

			// The sound is played only for an active owner panel.
			if (GlobalOptions.getInstance().soundEnable && //
				!GlobalOptions.getInstance().soundSettings[0][0].trim().equals("") && //
				(ownerPanel != null) && //
				!!ownerPanel.active) {
				Utils.playSound(GlobalOptions.getInstance().soundSettings[0][0]);
			}

			if (GlobalOptions.getInstance().triggerEnable) {
				String command = GlobalOptions.getInstance().soundSettings[1][0].trim();

				if (!command.equals("")) {
					String values = GlobalOptions.getInstance().soundSettings[2][0].trim();

					// soundSettings[1][0] holds the command and [2][0] its arguments.
					Utils.runCommandWithArgs(command, values, null, null);
				}
			}

			// Its activity stamp supplies the lastAccess value recorded below.
			getWorkingDirectory();

			site.counter++;
			site.lastAccess = lastActivity;

			CachingFileView fileChooserView;

			if ((fileChooserView = AppSettings.getInstance().getFileChooserView()) != null) {
				fileChooserView.queueFetch(site, true);
			}

			// Skips the final offline reset after a successful connect.
			return;
		}
		catch (UserCanceledException e) {
			log.debug(e.getMessage());
			throw e;
		}
		catch (ServiceException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			if ((ownerPanel != null) && ownerPanel.wasConnected()) {
				updateConnectionState(false);
			}

			log.warn(e);
		}
		catch (IOException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			if ((ownerPanel != null) && ownerPanel.wasConnected()) {
				updateConnectionState(false);
			}

			log.warn(e);
		}

		// Reached only after a caught ServiceException or IOException.
		updateConnectionState(false);
	}

	private void updateConnectionState(boolean connected)
	{
		// setConnected runs only on a change, so the activity time is not reset again and again.
		if (this.connected != connected) {
			setConnected(connected);
		}

		if (ownerPanel != null) {
			if (!connected) {
				// "Connection lost." is sent only if the panel showed a live connection.
				if (ownerPanel.wasConnected()) {
					if (listener != null) {
						listener.sendWarning("Connection lost.");
					}

					ownerPanel.setConnectionState(connected);
				}
			}
			else {
				// On connect, the panel is updated only if it has no session holder or is
				// inactive.
				if (((ownerPanel.sessionHolder == null) || !ownerPanel.active)) {
					ownerPanel.setConnectionState(connected);
				}
			}
		}
		else {
			log.warn("ownerPanel is null!");
		}
	}

	/**
	 * Handles the server's feature-list response message
	 * 
	 * @param bookmark
	 */
	public final void applyServerFeatures(SiteProfile bookmark) throws IOException, ServiceException
	{
		String[] features = null;

		try {
			features = client.listRoots();

			if ((features == null) || (bookmark == null)) {
				return;
			}

			String key = null;

			for (int i = 0; i < features.length; i++) {
				if ((key = features[i].trim()) == null) {
					continue;
				}

				// UTF8 matches in any case. A warning is sent only when the charset is not already
				// UTF-8.
				if (key.compareToIgnoreCase("UTF8") == 0) {
					// the server supports UTF-8: recommend it if another encoding is set
					if (bookmark.getEffectiveCharset().equals("UTF-8")) {}
					else {
						if (listener != null) {
							listener.sendWarning(new StringBuffer().append(StringUtil.tran("UTF-8 encoding is recommended")).append(" (").append(StringUtil.tran("Sites")).append(" -> ").append(StringUtil.tran("Site Manager")).append(" -> ").append(StringUtil.tran("Options")).append(" -> ").append(StringUtil.tran("Server Encoding")).append(")").toString());
						}
					}
				}
				else if (key.compareTo("PRET") == 0) {
					// PRET matches only in exact case.
					bookmark.dirty = true;
				}
				else if (key.compareTo("SSCN") == 0) {}
			}
		}
		catch (SocketException e) {
			updateConnectionState(false);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}
	}

	public final boolean sendCommand(String path) throws IOException, ServiceException
	{
		ensureClient();

		try {
			client.makeDirectory(path);
		}
		catch (SocketException e) {
			updateConnectionState(false);
			throw e;
		}
		catch (IOException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			throw e;
		}
		catch (ServiceException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}

		return true;
	}

	/**
	 * The PWD command is used to get the current directory location
	 * 
	 * @return the current directory
	 */
	public final String getWorkingDirectory() throws IOException, ServiceException
	{
		String directory = null;

		// After a PWD command the cached directory is returned without contacting the server.
		if (lastCommand.name.equals("PWD")) {
			return currentDirectory;
		}

		ensureClient();

		try {
			directory = currentDirectory = client.getCurrentPath();
		}
		catch (SocketException e) {
			updateConnectionState(false);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}

		return directory;
	}

	/**
	 * @param old
	 * @param attr
	 */
	public final void changeAttributes(String old, String attr) throws IOException, ServiceException
	{
		ensureClient();

		try {
			client.copyFile(old, attr);
		}
		catch (SocketException e) {
			updateConnectionState(false);
			throw e;
		}
		catch (IOException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			throw e;
		}
		catch (ServiceException e) {
			if (listener != null) {
				listener.sendWarning(e.getMessage());
			}

			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}
	}

	/**
	 * @param path
	 * 
	 * @return 2 for a directory, 1 for a file, 0 otherwise
	 */
	public final short getFileType(String path)
	{
		// The directory check runs first. Its errors are logged and fall through to the file
		// check. 0 means neither check succeeded.
		try {
			if (isDirectory(path)) {
				return 2;
			}
		}
		catch (ServiceException e) {
			log.error(e);
		}
		catch (IOException e) {
			log.error(e);
		}

		try {
			if (isFile(path)) {
				return 1;
			}
		}
		catch (ServiceException e) {
			log.error(e);
		}
		catch (IOException e) {
			log.error(e);
		}

		return 0;
	}

	/**
	 * @param path
	 * 
	 * @return the size of the file
	 */
	public final long getFileSize(String path) throws IOException, ServiceException
	{
		ensureClient();

		try {
			return client.getFileSize(path);
		}
		catch (SocketException e) {
			updateConnectionState(false);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}
	}

	/**
	 * @param path
	 */
	public final boolean isDirectory(String path) throws IOException, ServiceException
	{
		boolean isDirectory = false;

		try {
			if (sendCommand(path)) {
				isDirectory = true;
				// the probe entered the directory
				currentDirectory = client.getCurrentPath();
			}
		}
		catch (SocketException e) {
			updateConnectionState(false);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}

		return isDirectory;
	}

	/**
	 * @param path
	 */
	public final boolean isFile(String path) throws IOException, ServiceException
	{
		boolean isFile = false;

		try {
			getFileSize(path);
			isFile = true;
		}
		catch (SocketException e) {
			updateConnectionState(false);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}

		return isFile;
	}

	/**
	 * @param file
	 * @param mode
	 */
	public final void setFileMode(FtpFile file, String mode) throws IOException, ServiceException
	{
		ensureClient();

		boolean absolutePath = true;
		FtpFile parentFile;

		// A bare name is used when the parent equals the current directory, or when there is no
		// parent and the current directory is the separator. For example, in "/pub" the file
		// "/pub/a.txt" is sent as its name.
		if (((parentFile = (FtpFile) file.getParent()) == null) && currentDirectory.equals(file.getSeparator())) {
			absolutePath = false;
		}
		else {
			if ((parentFile != null) && parentFile.getPath().equals(currentDirectory)) {
				absolutePath = false;
			}
		}

		try {
			client.moveFile(absolutePath ? file.getCanonicalPath() : file.getName2(), mode);
		}
		catch (SocketException e) {
			updateConnectionState(false);
			throw e;
		}
		finally {
			updateActivity(System.currentTimeMillis());
		}
	}

	/**
	 * @param file
	 */
	public final void removePath(FtpFile file) throws IOException, ServiceException
	{
		ensureClient();

		boolean absolutePath = true;
		FtpFile parentFile;

		if (((parentFile = (FtpFile) file.getParent()) == null) && //
			currentDirectory.equals(file.getSeparator())) {
			absolutePath = false;
		}
		else {
			if ((parentFile != null) && //
				parentFile.getPath().equals(currentDirectory)) {
				absolutePath = false;
			}
		}

		if (file.isDirectory()) {
			try {
				client.deleteFile(absolutePath ? file.getCanonicalPath() : file.getName2());
			}
			catch (SocketException e) {
				updateConnectionState(false);
				throw e;
			}
			catch (ServiceException e) {
				if (listener != null) {
					listener.sendWarning(e.getMessage());
				}

				throw e;
			}
			finally {
				updateActivity(System.currentTimeMillis());
			}
		}
		else {
			try {
				client.changeDirectory(absolutePath ? file.getCanonicalPath() : file.getName2());
			}
			catch (SocketException e) {
				updateConnectionState(false);
				throw e;
			}
			catch (ServiceException e) {
				if (listener != null) {
					listener.sendWarning(e.getMessage());
				}

				throw e;
			}
			finally {
				updateActivity(System.currentTimeMillis());
			}
		}
	}

	/**
	 * List Distribution
	 */
	public final Distribution[] listDistribution(FtpFile file) throws IOException, ServiceException
	{
		ensureClient();

		if (client instanceof S3FileClient) {
			try {
				S3FileClient s3Client = (S3FileClient) client;

				if (file == null) {
					return s3Client.listDistributions(null);
				}
				else {
					return s3Client.listDistributions(file.getPath());
				}
			}
			catch (IOException e) {
				log.error(e.getMessage());
				throw e;
			}
			catch (ServiceException e) {
				log.error(e.getMessage());
				throw e;
			}
			finally {
				updateActivity(System.currentTimeMillis());
			}
		}
		else {
			if (listener != null) {
				listener.sendWarning("List Distribution operation is not supported");
			}
		}

		return null;
	}

	/**
	 * Create Distribution
	 */
	public final Distribution createDistribution(boolean enabled, String bucket, String[] cnames, String initialComment) throws IOException, ServiceException
	{
		ensureClient();

		if (client instanceof S3FileClient) {
			try {
				S3FileClient s3Client = (S3FileClient) client;

				return s3Client.createDistribution(enabled, bucket, cnames, initialComment);
			}
			catch (IOException e) {
				log.error(e.getMessage());
				throw e;
			}
			catch (ServiceException e) {
				log.error(e.getMessage());
				throw e;
			}
			finally {
				updateActivity(System.currentTimeMillis());
			}
		}
		else {
			if (listener != null) {
				listener.sendWarning("List Distribution operation is not supported");
			}
		}

		return null;
	}

	/**
	 * Update Distribution
	 */
	public final void updateDistribution(boolean enabled, Distribution distro, String[] cnames, String initialComment) throws IOException, ServiceException
	{
		ensureClient();

		if (client instanceof S3FileClient) {
			try {
				S3FileClient s3Client = (S3FileClient) client;
				s3Client.updateDistribution(enabled, distro, cnames, initialComment);
			}
			catch (IOException e) {
				log.error(e.getMessage());
				throw e;
			}
			catch (ServiceException e) {
				log.error(e.getMessage());
				throw e;
			}
			finally {
				updateActivity(System.currentTimeMillis());
			}
		}
		else {
			if (listener != null) {
				listener.sendWarning("List Distribution operation is not supported");
			}
		}
	}

	/**
	 * Delete distribution
	 */
	public final void deleteDistribution(Distribution distro) throws IOException, ServiceException
	{
		ensureClient();

		if (client instanceof S3FileClient) {
			try {
				S3FileClient s3Client = (S3FileClient) client;
				s3Client.deleteDistribution(distro);
			}
			catch (IOException e) {
				log.error(e.getMessage());
				throw e;
			}
			catch (ServiceException e) {
				log.error(e.getMessage());
				throw e;
			}
			finally {
				updateActivity(System.currentTimeMillis());
			}
		}
		else {
			if (listener != null) {
				listener.sendWarning("List Distribution operation is not supported");
			}
		}
	}

}

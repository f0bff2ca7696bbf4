/*
 * Models one entry on a remote site reached through an FtpSession, holding its path, kind, size,
 * date, owner and permissions, and turning file operations into session calls. Entries come from
 * static factories or from resolving a child name against a parent, and the separator methods
 * return '/'. Rename (for protocols 8 and 9), permission change, delete and search each work the
 * same way on a directory: change the session's current directory, list the children with a forced
 * refresh, give each child the same session and progress listener, and recurse before acting on
 * this entry. The session's currentDirectory is shared state that changeDirectory keeps in step,
 * and EntryCache holds listings that listTree reads and the recursive operations drop.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import resources.bundle.StringUtil;

/**
 * Representation of a FTP file.
 */

public final class FtpFile extends SiteFile implements Serializable {

	/** which session this file belongs to */
	public FtpSession session = null;

	/** the permissions of this file */
	private int permissions;

	/** the label, if any */
	public String label;

	/** the description, if any */
	public String description;

	/** the note, if any */
	public String note;

	/** the owner, if any */
	public String owner;

	/** the target of a symbolic link, if any */
	public String linkTarget;

	/** the content type a WebDAV server gives, if any */
	public String metadata;

	static {
		new SimpleDateFormat("dd-MM-yyyy HH:mm");
	}

	/** the date */
	public java.util.Date date;

	/**
	 * Returns the stored date as is; it is null when the entry was built without one.
	 */
	public java.util.Date getLastModified() {
		return date;
	}


	/**
	 * Returns cachedLength as last set by setSize, create or copyFrom; the server is not asked.
	 */
	public long fetchLength() {
		return cachedLength;
	}

	public String getUnixPermissions() {
		return label;
	}

	public String getDescription() {
		// Strips exactly one leading space and stores the shorter value back, so each call removes
		// one more: "  x" becomes " x" on the first call and "x" on the second.
		if (description!=null && description.startsWith(" ")) {
			description=description.substring(1);
		}
		return description;
	}

	// kind values: 0 = unknown, 1 = file, 2 = directory, 3 = link
	public void markAsLink(boolean isLinked) {
		// Sets kind to 3 only when true; passing false leaves the current kind as it is and does
		// not clear a link marking.
		if (isLinked) kind=3;
	}

	public void setType(short type) {
		// Stores the value into kind without a range check; values other than 0 to 3 make isFile,
		// isDirectory and isLink all return false.
		kind=type;
	}

	public int getType() {
		return kind;
	}

	public void setSize(long size) {
		cachedLength = size;
	}
	
	// constructors
	private FtpFile(SiteProfile s) {
		// Chains to the no-argument constructor so remote is set, then records the site; a null
		// site is logged but still stored.
		this();
		if (s==null) {
			log.error("#13 Site is null in FtpFilex's constructor!");
		}
		site = s;
	}

	private FtpFile() {
		// Every constructor chain ends here, so each FtpFile has remote set to true.
		remote = true;
	}

	private FtpFile(SiteProfile s, String p) {
		// Chains to the site constructor, then stores the path as given, without normalizing it.
		this(s);
		site = s;
		path = p;
	}

	public static FtpFile fromSite(SiteProfile s) {
		// The entry gets no session, so type queries and listings stay unavailable until a session
		// is assigned.
		FtpFile ret = new FtpFile();
		ret.site = s;
		ret.setPathIfEmpty(s.getSeparator());
		return ret;
	}

	public static FtpFile fromUrl(String url) {
		FtpFile ret = new FtpFile();
		ret.site = new SiteProfile();
		if (ret.resolveSite(url, "ftp://"))
			return ret;
		return null;
	}

	public void copyFrom(FtpFile f) {
		// Copies only listing metadata; this entry keeps its own path, site, session, label,
		// description and link target.
		this.kind = f.kind;
		this.permissions = f.permissions;
		this.owner = f.owner;
		this.cachedLength = f.cachedLength;
		this.date = f.date;
	}

	public static FtpFile resolve(FtpFile parent, String child) {
		// Backslashes in the child become the parent's separator first, so a\b is treated as a/b;
		// an absolute child replaces the parent path, a null normalize result falls back to the
		// root separator, and the new entry shares the parent's site but gets no session.
		char sep = parent.getSeparatorChar();
		FtpFile r = new FtpFile((SiteProfile) parent.getSite());
		child = child.replace('\\', sep);
		if (FileUtils.isAbsolutePath(child)) {
			r.path = normalize(child, parent.getSeparator());
		} else {
			r.path = normalize(joinWith(parent.getPath(), child, sep), parent.getSeparator());
		}
		if (r.path==null) r.path = parent.getSeparator();
		return r;
	}

	// construct a file system entry
	public static FtpFile create(int permissions2, short type, String owner2,
			String vpath, long cachedLength, java.util.Date date) {
		// Builds an entry with no site and no session; setDirectory can later attach a site from a
		// working directory.
		FtpFile f = new FtpFile();
		f.kind = type;
		f.path = vpath;
		f.permissions = permissions2;
		f.owner = owner2;
		f.cachedLength = cachedLength;
		f.date = date;
		return f;
	}

	/**
	 * Acts only on entries that have no site yet, such as those from create; an entry with a site
	 * keeps its path unchanged.
	 */
	public void setDirectory(FtpFile cwd) {
		// complete a filename if it is only relative
		if (site != null)
			return;
		
		if(cwd != null) {
			site = cwd.getSite();
			// A path not starting with the separator is treated as relative and joined onto the
			// working directory's path with its separator.
			if(!path.startsWith(cwd.getSite().getSeparator())) {
				path = joinWith(cwd.getPath(), path, cwd.getSeparatorChar());
			}
		} else
			System.out.println("Null Directory");
	}

	public static FtpFile fromSitePath(SiteProfile parent, String child) {
		// The child path is stored exactly as given, with no joining or normalizing.
		FtpFile tempFile = new FtpFile(parent);
		tempFile.path = child;
		return tempFile;
	}

	/**
	 * Returns a new directory entry at "/" on the same site; it has no session, so listing it
	 * needs one assigned first.
	 */
	public SiteFile getRoot2() {
		FtpFile tempFile = new FtpFile((SiteProfile) site);
		tempFile.path = "/";
		tempFile.kind = 2; // directory
		return tempFile;
	}

	public String getSeparator() {
		return "/";
	}

	public char getSeparatorChar() {
		return '/';
	}

	public SiteFile getParent() {

		// A null path and the root "/" have no parent; a path containing no '/' also yields null.
		if (getPath() == null || path.equals("/")) return null;

		// trims down off slash and everything after it
		int index = path.lastIndexOf('/');

		if (index < 0) return null;

		String pathname = null;
		// A slash at index 0 means the parent is root: "/pub" gives "/", while "/pub/a.txt" gives
		// "/pub".
		if (index == 0) pathname = "/";
		else pathname = path.substring(0, index);

		SiteFile lastDir = null;

		if(site == null) {
			Assertions.bug("******* Site is null in getParentFile, current path: "+path);
		}
		// The parent is marked as a directory and inherits this entry's permissions and owner but
		// not its session, so callers assign the session themselves, as createDirectory does.
		lastDir = (SiteFile) new FtpFile((SiteProfile) site, pathname);
		((FtpFile) lastDir).kind = 2; // directory
		((FtpFile) lastDir).permissions = this.permissions;
		((FtpFile)lastDir).owner = this.owner;
		return lastDir;
	}

	/**
	 * While kind is 0 and a session exists, the type is fetched from the server once and cached in
	 * kind, so later checks need no round trip; without a session an unknown entry reports false
	 * here and in the two methods below.
	 */
	public boolean isFile() {
		if (kind == 0 && session != null) kind = session.getFileType(getPath());
		return (kind == 1);
	}

	public boolean isDirectory() {
		if (kind == 0 && session != null) kind = session.getFileType(getPath());
		return (kind == 2);
	}

	public boolean isLink() {
		if (kind == 0 && session != null) kind = session.getFileType(getPath());
		return (kind == 3);
	}

	/**
	 * Lists without forcing a refresh, so a cached listing from EntryCache is returned when one
	 * exists.
	 */
	public final SiteFile[] listChildren() {
		return listTree(false, false);
	}

	public final SiteFile[] listTree(boolean forceRefresh, boolean useSession) {
		// Without a session nothing can be listed and null is returned, which the recursive
		// callers treat as failure.
		if (session == null) return null;
		// Tells listFiles whether this directory is already the session's current directory.
		boolean inCwd = getPath().equals(session.currentDirectory);
		SiteFile childs[] = null;

		// Unless a refresh is forced, a cached listing is returned and only a note goes to the
		// listener; the server is not contacted.
		if (!forceRefresh && (childs = EntryCache.getInstance().getCached(this)) != null) {
			if (session.listener!=null) session.listener.sendMessage("---> LIST (cached)");
			log.debug("Get Cached info in getDirectoryListing for directory "+getPath());
			return childs;
		}

		childs = session.listFiles(this, inCwd, useSession);

		return childs;
	}

	public boolean renameTo(SiteFile dest) throws UserCanceledException {
		if (!(dest instanceof FtpFile)) {
			log.error("New file name is not FtpFilex!");
			return false;
		}

		if(progressListener != null){
			progressListener.handle(this);
		}
		FtpFile destFile = (FtpFile) dest;
		FtpSession session2 = session;
		boolean ret = true;
		
		if (session2 != null) {
			Vector failedFiles = null;

			// protocols 8 and 9 rename directory contents one by one
			if ((((SiteProfile) getSite()).protocol == 8 || ((SiteProfile) getSite()).protocol == 9) && isDirectory()) {
				// For these protocols each child is renamed to the matching path under the
				// destination; children whose rename fails are kept for a second attempt below.
				failedFiles = new Vector();
				// The directory must be entered before listing; if that fails the rename stops
				// with false.
				if (!changeDirectory(getPath())) return false;
				// cache contents of this directory
				SiteFile[] files = listTree(true, true);
				if (files==null) return false;

				for (int i = 0; i < files.length; i++) {
					files[i].progressListener = progressListener;
					((FtpFile) files[i]).session = session2;
					// Builds the child's destination, e.g. renaming /a to /b sends /a/x to /b/x.
					FtpFile nd = resolve(destFile, files[i].getName2());
					boolean dres = files[i].renameTo(nd);
					if (!dres) failedFiles.add(files[i]);
				}
				// The cached listing is dropped because its contents have moved or partly failed.
				EntryCache.getInstance().remove(this); // may have failed files
			} else {
				// Other cases rename from inside the parent, so the session first changes into the
				// parent unless it is already there.
				FtpFile dir = (FtpFile) getParent();

				// A root-level entry has a null parent; then the root itself is entered.
				if (dir == null && session2.currentDirectory.equals(this.getSite().getSeparator())) {
					if (!changeDirectory(this.getSite().getSeparator())) return false;
				} else if (!dir.getPath().equals(session2.currentDirectory)) {
					if (!changeDirectory(dir.getPath())) return false;
				}

			}
			try {
				// Failed children get one more attempt through changeAttributes after this
				// directory is entered again.
				if (failedFiles != null && failedFiles.size() > 0 && changeDirectory(getPath())) {
					for (int i = 0; i < failedFiles.size(); i++) {
						FtpFile f = (FtpFile) failedFiles.get(i);
						if (progressListener != null)
							progressListener.handle(f);

						FtpFile nd = resolve(destFile, f.getName2());
						session.changeAttributes(f.getPath(), nd.getPath());

					}
				}

				// rename this file
				if (((SiteProfile) getSite()).protocol == 8 || ((SiteProfile) getSite()).protocol == 9) {
					// Directory paths get a trailing separator for these protocols, e.g. /a/ to
					// /b/.
					if(this.isDirectory()){
						session2.changeAttributes(getCanonicalPath() + getSeparator(), destFile.getCanonicalPath() + getSeparator());
					} else {
						session2.changeAttributes(getCanonicalPath(), destFile.getCanonicalPath());
					}
				} else {
					// When both entries share a parent, the session is already in that directory
					// from the step above, so bare names are enough; otherwise full canonical
					// paths are sent.
					if (getParent().equals(destFile.getParent())) {
						session2.changeAttributes(getName2(), destFile.getName2());
					} else {
						session2.changeAttributes(getCanonicalPath(), destFile.getCanonicalPath());
					}
				}

				ret = true;

			} catch (IOException e) {
				// An IOException or ServiceException from changeAttributes is logged and turns
				// into a false result instead of propagating.
				log.error(e);
				ret = false;
			} catch (ServiceException f) {
				log.error(f);
				ret = false;
			}
		} else {
			log.error("Session is null!");
			ret = false;
		}

		// The listener is cast to ProgressDialog here, so any listener set for a rename must be
		// one.
		if (progressListener != null) {
			if (ret) {
				((ProgressDialog) progressListener)
						.addMessage(StringUtil.tran("ok") + " "
								+ destFile.getPath());
			} else {
				((ProgressDialog) progressListener)
						.addMessage(StringUtil.tran("Error") + " "
								+ getPath());
			}
		}

		return ret;
	}

	/**
	 * Appends the raw path to the site's URL; includeAuth and fullUri are only passed on to
	 * SiteProfile.toUrl.
	 */
	public String toUri(boolean includeAuth, boolean fullUri) {
		String base = ((SiteProfile) site).toUrl(includeAuth, fullUri);

		if (path != null) base = base + path;

		return base;
	}

	public boolean writeString(String mask, boolean recurse) throws UserCanceledException {

		FtpSession sess = session;

		// A missing session gives false; a cleared locked flag counts as cancellation and throws
		// UserCanceledException, which stops the whole recursion.
		if (sess == null) {
			log.error("Session is null!");
			return false;
		} else if (!sess.locked) throw new UserCanceledException("CHMOD canceled");

		// display a process window
		if(progressListener != null)
			progressListener.handle(this);

		boolean ret = false;

		// try the whole list
		Vector failed = null;
		if (recurse) {
			if (isDirectory()) {
				failed = new Vector();
				boolean change = changeDirectory(getPath());
				// A directory that cannot be entered leaves ret false, but the mask is still tried
				// on the directory itself below.
				if (!change) ret = false;
				else {
					// cache contents of this directory
					SiteFile[] files = listTree(true, true);
					if (files==null) return false;

					for (int i = 0; i < files.length; i++) {
						((FtpFile) files[i]).session = sess;
						files[i].progressListener = progressListener;
						boolean dres = files[i].writeString(mask, recurse);
						// Children that fail are retried after this entry's own mode has been set.
						if (!dres) failed.add(files[i]);
					}
				}
				EntryCache.getInstance().remove(this); // may have failed files
			} else {
				// With recurse set, a non-directory first moves the session to its parent; without
				// recurse no directory change happens.
				FtpFile dir = (FtpFile) getParent();
				if (dir == null && sess.currentDirectory.equals(this.getSite().getSeparator())) {
					if (!changeDirectory(this.getSite().getSeparator())) ret = false;
				} else if (!dir.getPath().equals(sess.currentDirectory)) {
					if (!changeDirectory(dir.getPath())) ret = false;
				}
			}
		}
		// ret becomes true only when setFileMode succeeds for this entry and every retried child;
		// the first exception skips the remaining retries and leaves ret false.
		try {
			// apply the mask to this item
			sess.setFileMode(this, mask);
			// don't forget directories that failed
			if (failed != null) for (int i = 0; i < failed.size(); i++) {
				sess.setFileMode((FtpFile) failed.elementAt(i), mask);
			}
			ret = true;
		} catch (ServiceException e) {
			log.error(e.getMessage());
		} catch (IOException e) {
			log.error(e.getMessage());
		}

		if (progressListener != null) {
			if (ret) {
				((ProgressDialog) progressListener)
						.addMessage(StringUtil.tran("ok") + " "
								+ getPath());
			} else {
				((ProgressDialog) progressListener)
						.addMessage(StringUtil.tran("Error") + " "
								+ getPath());
			}
		}

		return ret;
	}

	/**
	 * Searches depth-first, bumping depth per level and descending only while it stays below
	 * finder.timeMode; children are visited before this entry is tested, and each match is added
	 * to ret.
	 */
	public boolean walkTree(MessageListModel ret, int depth, FileMatcher finder) throws UserCanceledException {

		SiteFile[] childs;

		FtpSession sess = session;

		if (sess == null) {
			log.error("Session is null!");
			return false;
		}

		// Unlike the other recursive operations, the listener is called without a null check, so a
		// search needs one set.
		progressListener.handle(this);

		if (!sess.locked)
			throw new UserCanceledException("Search aborted");

		depth++;

		// With timeMode 2 and a start depth of 0, the start directory is listed at depth 1, but
		// its children reach depth 2 and are not descended.
		if (depth < finder.timeMode && isDirectory()) {
			// if something is cached use that instead of listing again
			if ((childs = EntryCache.getInstance().getCached(this)) != null) {
				for (int i = 0; i < childs.length; i++) {
					((FtpFile) childs[i]).session = sess;
					childs[i].progressListener = progressListener;
					childs[i].walkTree(ret, depth, finder);
				}
			} else if (changeDirectory(getPath())) {
				childs = listTree(false, true);
				// A failed listing ends this branch with a warning and false, so this directory
				// itself is not tested against the finder.
				if (childs == null) {
					if (sess.listener!=null) sess.listener.sendWarning("Failed to retrieve directory "+getPath());
					return false;
				}
				for (int i = 0; i < childs.length; i++) {
					((FtpFile) childs[i]).session = sess;
					childs[i].progressListener = progressListener;
					childs[i].walkTree(ret, depth, finder);
				}
			}
		}

		// The result reflects only this entry; the children's results are ignored.
		boolean matches = finder.matches2(this);

		if (matches) {
			ret.addMessage(this);
			return true;
		}
		return false;
	}

	/**
	 * Deletes depth-first: children go before the directory, since removing this entry is the last
	 * step.
	 */
	public boolean deleteAll() throws UserCanceledException {
		boolean ret = false;

		FtpSession sess = session;

		if (sess == null) {
			log.error("Session is null!");
			return false;
		} else if (!sess.locked)
			throw new UserCanceledException("Delete canceled");

		if(progressListener != null)
			progressListener.handle(this);
		
		// Children that fail are collected and retried once from inside this directory before the
		// directory itself is removed.
		Vector failed = new Vector();

		// do the whole lot
		if (isDirectory()) {
			if (!changeDirectory(getPath()))
				return false;
			
			// cache contents of this directory for delete
			SiteFile[] files = listTree(true, true);
			if (files==null) return false;

			for (int i = 0; i < files.length; i++) {
				// pass off cached items
				files[i].progressListener = progressListener;
				((FtpFile) files[i]).session = sess;
				boolean dres = files[i].deleteAll();
				if (!dres)
					failed.add(files[i]);
			}
			// The cached listing is dropped because its entries are gone or failed.
			EntryCache.getInstance().remove(this); // failed files
		} else {
			// only delete in the parent directory itself
			FtpFile dir = (FtpFile) getParent();

			// A root-level entry has a null parent; then the root itself is entered.
			if (dir == null && sess.currentDirectory.equals(this.getSite().getSeparator())) {
				if (!changeDirectory(this.getSite().getSeparator()))
					return false;
			} else if (!dir.getPath().equals(sess.currentDirectory)) {
				if (!changeDirectory(dir.getPath())) return false;
			}
		}
		try {
			// Retries happen only when something failed and this directory can be entered again.
			if (!(failed.size() == 0) && changeDirectory(getPath())) {

				if ((failed.size() > 0)) {
					for (int i = 0; i < failed.size(); i++) {
						FtpFile f = (FtpFile) failed.get(i);
						if(progressListener != null)
							progressListener.handle(f);
						
						sess.removePath(f);
					}
				}
			}
			// remove this entry
			sess.removePath(this);

			ret = true;

			if (progressListener instanceof ProgressDialog) {
				((ProgressDialog) progressListener).addMessage(StringUtil.tran("ok") + " "
						+ getPath());
			}

			return ret;

		} catch (UserCanceledException n) {
			// Cancellation is rethrown so the recursion above stops; ServiceException and
			// IOException are only logged and give false.
			throw n;

		} catch (ServiceException e) {
			log.error(e.getMessage());
			if (progressListener instanceof ProgressDialog) {
				((ProgressDialog) progressListener).addMessage(StringUtil.tran("Error")
						+ " " + getPath());
			}
		} catch (IOException e) {
			log.error(e.getMessage());
		}
		return ret;
	}

	/**
	 * Creates a directory with the given name under this file's path,
	 * first trying to create it in the parent when the parent cannot be entered.
	 *
	 * @return  <code>true</code> if and only if the directory was
	 *          created; <code>false</code> otherwise
	 */
	public boolean createDirectory(String name) {
		FtpFile parentDir = null;

		FtpSession sess = session;

		if ((parentDir = (FtpFile) getParent()) != null) {
			((FtpFile)parentDir).session = sess;
			// The recursive call climbs one level per call until an ancestor can be entered or the
			// root, whose parent is null, is reached.
			if (!parentDir.changeDirectory(parentDir.getPath())) {
				parentDir.createDirectory(name);
				if (!parentDir.changeDirectory(parentDir.getPath())) return false;
			}
		}

		if (sess != null) {
			// The session gets this entry's path and the new name; no cache entry is added here.
			return sess.makeDirectory(path, name);
		}
		log.error("Session is null!");
		return false;
	}

	/**
	 * Only updates the local date; nothing is sent to the server, and success is always reported.
	 */
	public boolean setLastModified(Date time) {
		date = time;
		return true;
	}

	/**
	 * Reports true without asking the server.
	 */
	public boolean canWrite() {
		return true;
	}

	/**
	 * Computes a hash code for this file from its path.
	 *
	 * @return  A hash code for this pathname
	 */
	public int hashCode() {
		String path = getPath();
		if (path==null) {
			// An entry without a path cannot be hashed and raises AbortException, so entries need
			// a path before going into hash-based collections.
			throw new AbortException();
		}
		return path.hashCode();
	}

	// helper method
	public boolean changeDirectory(String path) {
		// Skips the server when an absolute path already equals the session's currentDirectory.
		FtpSession sess = session;

		if (sess == null) return false;

		try {
			if (path.startsWith(getSite().getSeparator())
					&& path.equals(sess.currentDirectory)) {
				return true;
			}

			// The path is passed to sendCommand as given.
			sess.sendCommand(path);

			if (path.startsWith(getSite().getSeparator())) {
				// After success currentDirectory is updated locally: absolute paths replace it,
				// relative ones are appended with the separator, e.g. "/pub" plus "a" gives
				// "/pub/a".
				sess.currentDirectory = path;
				return true;
			} else {
				sess.currentDirectory = sess.currentDirectory
						+ getSite().getSeparator() + path;
				return true;
			}

		} catch (ServiceException e) {

			// Failures are only logged as warnings; currentDirectory is left unchanged and false
			// is returned.
			log.warn(e);

		} catch (java.io.IOException f) {
			log.warn(f);

		}

		return false;
	}

	/**
	 * Tests whether the file or directory denoted by this abstract pathname
	 * exists.
	 *
	 * @return  <code>true</code> if and only if the file or directory denoted
	 *          by this abstract pathname exists; <code>false</code> otherwise
	 */
	public boolean exists2() {
		// An unknown kind is resolved through the session and cached; links (3) and a kind still 0
		// after the query count as not existing.
		if (kind == 0) {
			FtpSession sess = session;
			if(sess == null)
				return false;
            kind = sess.getFileType(this.getPath());
        }
		
		if (kind==2) return true;
		if (kind==1) return true;
		
		return false;
	}

}

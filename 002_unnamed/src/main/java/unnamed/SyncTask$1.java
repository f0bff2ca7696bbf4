/*
 * Scans one directory tree, local or remote, and sorts its files into accepted, excluded and
 * unmatched vectors using include and exclude patterns. Callers set the patterns with setIncludes
 * and setExcludes, then call scanDirectory. The first pattern check splits the patterns once:
 * plain names go into sets and wildcard globs into arrays. scanDirectory lists each directory,
 * retrying remote listings through an FTP session. It builds each child's path from the given
 * prefix and passes included files on to classify. The owning SyncTask supplies the case and
 * symlink flags and, through handle, status messages and cancellation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public final class SyncTask$1 {

	/**
	 * Supplies ignoreCase, ignoreDirs and followSymLinks. Its handle method reports progress and
	 * throws UserCanceledException once the owner is aborted.
	 */
	private final SyncTask owner;
	public BookmarkPanel  callback;
	public String         separatorString;
	public OutputPane     statusHandler;
	private SiteFile      baseDir;
	private PatternMatcher matcher;
	public boolean        hasBaseDir;
	private Set           seenNames;
	private Set           includeSet;
	private Set           excludeSet;
	/**
	 * Wildcard patterns left after prepare has moved the plain names into includeSet; excludeGlobs
	 * plays the same role for excludeSet.
	 */
	private String[]      includeGlobs;
	private String[]      excludeGlobs;
	/**
	 * Once this is true, prepare does nothing more, so setIncludes and setExcludes must run before
	 * the first isIncluded or isExcluded call.
	 */
	private boolean       patternsReady;
	public Vector         sourceFiles;
	public Vector         excludedFiles;
	public Vector         unmatchedFiles;
	/**
	 * When null, every file passes; otherwise a file is accepted only while each filter reports
	 * isComplete.
	 */
	public Completable[]  filters;
	public String[]       includes;
	public String[]       excludes;

	public SyncTask$1(SyncTask owner, BookmarkPanel callback, String separatorString, OutputPane statusHandler) {
		this.owner = owner;
		this.callback = null;
		this.separatorString = null;
		this.statusHandler = null;
		this.baseDir = null;
		this.matcher = null;
		this.hasBaseDir = true;
		new HashMap();
		this.seenNames = new HashSet();
		this.includeSet = new HashSet();
		this.excludeSet = new HashSet();
		this.patternsReady = false;
		this.filters = null;
		this.callback = callback;
		this.separatorString = separatorString;
		this.statusHandler = statusHandler;
		// The matcher is picked by separator, so separatorString must be non-empty and stay fixed;
		// normalizePath also reads its first character.
		this.matcher = PatternMatcher.forSeparator(separatorString);
		this.reset();
	}

	public final synchronized void setIncludes(String[] patterns) {
		if (patterns != null) {
			this.includes = new String[patterns.length];

			for (int i = 0; i < patterns.length; ++i) {
				this.includes[i] = this.normalizePath(patterns[i]);
			}
		} else {
			this.includes = null;
		}

	}

	public final synchronized void setExcludes(String[] patterns) {
		if (patterns != null) {
			this.excludes = new String[patterns.length];

			for (int i = 0; i < patterns.length; ++i) {
				this.excludes[i] = this.normalizePath(patterns[i]);
			}
		} else {
			this.excludes = null;
		}

	}

	private String normalizePath(String path) {
		char separatorChar = this.separatorString.charAt(0);
		char slash = '/';
		char backslash = '\\';
		path = path.replace(slash, separatorChar);
		path = path.replace(backslash, separatorChar);
		String normalized = path;
		if (normalized.endsWith(this.separatorString)) {
			normalized = new StringBuffer().append(normalized).append("**").toString();
		}

		return normalized;
	}

	private boolean matchesPattern(String pattern, String path, boolean caseSensitive) {
		return this.matcher.matches(pattern, path, caseSensitive);
	}

	/**
	 * Ignores path and file. Returns false as soon as any filter is not complete, and true when
	 * filters is null or empty.
	 */
	private boolean passesFilters(String path, SiteFile file) {
		boolean passed = true;
		if (this.filters != null) {
			for (int i = 0; i < this.filters.length; ++i) {
				if (!this.filters[i].isComplete()) {
					passed = false;
					break;
				}
			}
		}

		return passed;
	}

	private synchronized void reset() {
		this.sourceFiles = new Vector();
		new Vector();
		this.excludedFiles = new Vector();
		this.unmatchedFiles = new Vector();
		new Vector();
		new Vector();
		new Vector();
		new Vector();
		this.hasBaseDir = this.baseDir != null;
		this.seenNames.clear();
	}

	private synchronized void prepare() {
		if (!this.patternsReady) {
			// includes and excludes must be non-null here, since splitPatterns reads their length.
			this.includeGlobs = this.splitPatterns(this.includeSet, this.includes);
			this.excludeGlobs = this.splitPatterns(this.excludeSet, this.excludes);
			this.patternsReady = true;
		}

	}

	// Puts plain names into the set and returns the wildcard patterns
	private String[] splitPatterns(Set names, String[] patterns) {
		// For ["a.txt", "*.log"], "/a.txt" goes into the set and ["*.log"] is returned. With no
		// plain names, the input array itself is returned.
		ArrayList globs = new ArrayList(patterns.length);
		for (int i = 0; i < patterns.length; ++i) {
			if (!PatternMatcher.hasWildcards(patterns[i])) {
				// looked up as the scanned paths are written, from the separator on
				String name = patterns[i].startsWith(this.separatorString) ? patterns[i] : this.separatorString + patterns[i];
				names.add(this.owner.ignoreCase ? name : name.toUpperCase());
			} else {
				globs.add(patterns[i]);
			}
		}

		if (names.size() == 0) {
			String[] result = patterns;
			return result;
		}
		String[] result = (String[]) ((String[]) globs.toArray(new String[globs.size()]));
		return result;
	}

	/**
	 * A set lookup catches exact names first, using the same case form that splitPatterns stored.
	 * Otherwise the globs are tried in order until one matches. With no include patterns at all,
	 * nothing is included.
	 */
	private boolean isIncluded(String path) {
		boolean included = false;
		this.prepare();
		if (!(this.owner.ignoreCase ? this.includeSet.contains(path) : this.includeSet.contains(path.toUpperCase()))) {
			for (int i = 0; i < this.includeGlobs.length; ++i) {
				if (this.matchesPattern(this.includeGlobs[i], path, this.owner.ignoreCase)) {
					included = true;
					break;
				}
			}
		} else {
			included = true;
		}

		return included;
	}

	/**
	 * Mirrors isIncluded over the exclude patterns; with no exclude patterns, nothing is excluded.
	 */
	private boolean isExcluded(String path) {
		boolean excluded = false;
		this.prepare();
		if (!(this.owner.ignoreCase ? this.excludeSet.contains(path) : this.excludeSet.contains(path.toUpperCase()))) {
			for (int i = 0; i < this.excludeGlobs.length; ++i) {
				if (this.matchesPattern(this.excludeGlobs[i], path, this.owner.ignoreCase)) {
					excluded = true;
					break;
				}
			}
		} else {
			excluded = true;
		}

		return excluded;
	}

	/**
	 * prefix is dir's relative path ending in the separator, so a.txt under prefix "/docs/" is
	 * matched as "/docs/a.txt". A cancel from owner.handle ends this level's scan quietly and
	 * keeps what was already collected.
	 */
	public final void scanDirectory(SiteFile dir, String prefix, boolean noRecurse) throws SshException {
		if (dir == null) {
			throw new SshException("dir must not be null.");
		} else {
			try {
				SiteFile[] children = null;
				if (dir.remote) {
					FtpFile ftpDir = (FtpFile) dir;
					int attempt = 0;
					// Starts non-null so the retry loop is entered. Each attempt resets it to null
					// and sets it again only on failure.
					String error = "";
					// Up to getRetryCount() attempts, each ending early on success. With 3
					// and getRetryDelay() of 5, that is at most 3 tries, each failure followed by
					// a 5 second wait.
					while (error != null && attempt++ < ((SiteProfile) ftpDir.getSite()).getRetryCount()) {
						error = null;
						this.owner.handle(dir);
						FtpSession session;
						LoggingSession statusView = null;
						if ((session = FtpSession.getSession(ftpDir, this.callback)) != null) {
							if (this.statusHandler != null) {
								// Every listener added here is removed in the finally block
								// whatever the outcome, and the session is unlocked there too.
								session.addPanelListener((LoggingSession) this.statusHandler);
								session.addPanelListener(session.lastCommand);
								if (this.callback != null && this.callback.getLogOption()) {
									statusView = (LoggingSession) AppSettings.getInstance().createStatusView(this.callback);
									session.addPanelListener(statusView);
								}
							}

							try {
							ftpDir.session = session;
							if (!ftpDir.changeDirectory(ftpDir.getPath())) {
								error = new StringBuffer().append("Failed to change to directory ").append(ftpDir.getPath()).toString();
								FtpSession.closeInBackground(session, false);
							}

							this.owner.handle(dir);
							// Listing is tried only after the directory change succeeded; a null
							// listing counts as a failure and leads to another attempt.
							if (error == null && (children = ftpDir.listTree(true, true)) == null) {
								error = new StringBuffer().append("Failed to retrieve the content of directory ").append(ftpDir.getPath()).toString();
							}

							if (error != null) {
								session.listener.printError(error);
							}

							} finally {
							if (this.statusHandler != null) {
								session.removePanelListener(this.statusHandler);
								session.removePanelListener(session.lastCommand);
								if (statusView != null) {
									session.removePanelListener(statusView);
								}
							}

							session.setOwnerPanel((StateHandler) null);
							session.unlock();
							}
						} else {
							// Without a session this attempt fails, and the message is shown
							// before the delay below.
							error = new StringBuffer().append("Failed to get a session. Wait and retry in ").append(((SiteProfile) ftpDir.getSite()).getRetryDelay()).append(" seconds...").toString();
							if (this.statusHandler != null) {
								this.statusHandler.printInfo(error);
							}

							if (this.callback != null && this.callback.getLogOption()) {
								AppSettings.getInstance().createStatusView(this.callback).printInfo(error);
							}
						}

						if (error != null) {
							try {
								int waited = 0;
								// Waits in one-second steps, calling owner.handle on each step so
								// a cancel ends the wait within about a second; a delay of 5 gives
								// five steps. An interrupt just ends the wait.
								while (waited < ((SiteProfile) ftpDir.getSite()).getRetryDelay()) {
									this.owner.handle(dir);
									synchronized (this) {
										this.wait(1000L);
										waited++;
									}
								}
							} catch (InterruptedException e) {
								// ignore
							}
						}
					}
				} else if (dir.isDirectory()) {
					children = dir.listFiles();
				} else {
					throw new SshException(new StringBuffer().append(dir).append(" is not a directory!").toString());
				}

				// Also reached when every remote attempt failed, because children then stays null.
				if (children == null) {
					throw new SshException(new StringBuffer().append("IO error scanning directory '").append(dir.getAbsolutePath()).append("'").toString());
				} else {
					// Links are dropped before the loop unless the owner follows symbolic links.
					if (!SyncTask.isFollowSymLinks(this.owner)) {
						Vector kept = new Vector();
						for (int i = 0; i < children.length; ++i) {
							if (!children[i].isLink()) {
								kept.addElement(children[i]);
							}
						}

						children = (SiteFile[]) ((SiteFile[]) kept.toArray(new SiteFile[kept.size()]));
					}

					for (int i = 0; i < children.length; ++i) {
						String path = new StringBuffer().append(prefix).append(children[i].getName2()).toString();
						SiteFile child;
						if ((child = children[i]).isDirectory()) {
							this.owner.handle(child);
							// Descends only when noRecurse is false and the owner's ignoreDirs
							// flag is set. Directories themselves are never classified.
							if (!noRecurse && this.owner.ignoreDirs) {
								this.scanDirectory(child, new StringBuffer().append(path).append(this.separatorString).toString(), noRecurse);
							}
						} else if (this.isIncluded(path)) {
							this.addFile(path, child);
						}
					}

				}
			} catch (UserCanceledException e) {
				// ignore
			}
		}
	}

	private void addFile(String path, SiteFile file) {
		this.classify(path, file, this.sourceFiles, this.excludedFiles, this.unmatchedFiles);
	}

	/**
	 * Exclusion is checked before the filters, so an excluded file never reaches them, and each
	 * file lands in exactly one of the three vectors.
	 */
	private void classify(String path, SiteFile file, Vector accepted, Vector excluded, Vector rejected) {
		boolean added = false;
		if (this.isExcluded(path)) {
			excluded.add(file);
		} else if (this.passesFilters(path, file)) {
			added = true;
			accepted.add(file);
		} else {
			rejected.add(file);
		}

		// hasBaseDir stays true only while every file classified so far was accepted.
		this.hasBaseDir &= added;
	}

}

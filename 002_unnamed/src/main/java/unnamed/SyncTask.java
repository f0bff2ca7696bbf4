package unnamed;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.LogFactory;

public final class SyncTask implements PacketHandler {

	public SyncDialog listener = null;
	public boolean ignoreDirs = false;
	public boolean autoMode = false;
	public boolean deleteUnmatched = false;
	public boolean ignoreDate = true;
	public boolean checkSize = true;
	public boolean checkTime = true;
	public boolean checkContent = true;
	public boolean checkAttributes = true;
	public boolean logEnabled = false;
	public int licenseCount = 1;
	public int licenseType = 0;
	public SiteFile sourceDir = null;
	public SiteFile targetDir = null;
	public boolean ignoreCase = true;
	public boolean followSymLinks = false;
	public boolean sourceScanned = false;
	public boolean targetScanned = false;
	public List results;
	public boolean aborted;
	public boolean stopped;
	private String[] includePatterns;
	private String[] excludePatterns;
	public static final Collator collator;
	public static final String separator;
	public final static Comparator comparator;

	public final Object clone() {
		SyncTask copy = new SyncTask();
		copy.listener = this.listener;
		copy.ignoreDirs = this.ignoreDirs;
		copy.autoMode = this.autoMode;
		copy.deleteUnmatched = this.deleteUnmatched;
		copy.ignoreDate = this.ignoreDate;
		copy.followSymLinks = this.followSymLinks;
		copy.excludePatterns = this.excludePatterns;
		copy.includePatterns = this.includePatterns;
		copy.checkSize = this.checkSize;
		copy.checkTime = this.checkTime;
		copy.checkContent = this.checkContent;
		copy.checkAttributes = this.checkAttributes;
		copy.logEnabled = this.logEnabled;
		copy.licenseCount = this.licenseCount;
		copy.licenseType = this.licenseType;
		copy.sourceDir = this.sourceDir;
		copy.targetDir = this.targetDir;
		copy.ignoreCase = this.ignoreCase;
		return copy;
	}

	public final void setStopped(boolean stopped) {
		this.stopped = stopped;
		if (stopped && this.listener != null) {
			ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
			this.listener.setStatus(bundle.getString("Stopped"));
		}

	}

	public final void handle(SiteFile file) throws UserCanceledException {
		if (!this.aborted) {
			if (file != null && this.listener != null) {
				this.listener.setStatus(new StringBuffer().append("Reading ").append(file.getAbsolutePath()).toString());
			}

		} else {
			if (this.listener != null) {
				this.listener.setStatus("User canceled");
			}

			ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
			throw new UserCanceledException(bundle.getString("Sync_operation_aborted"));
		}
	}

	public final void setIncludes(String patterns) {
		this.includePatterns = parseList(patterns);
	}

	public final String getIncludes() {
		return joinList(this.includePatterns);
	}

	public final void setExcludes(String patterns) {
		this.excludePatterns = parseList(patterns);
	}

	public final String getExcludes() {
		return joinList(this.excludePatterns);
	}

	private static String[] parseList(String text) {
		String[] parsed;
		if (text != null && !text.trim().equals("")) {
			StringTokenizer st = new StringTokenizer(text, ",");
			Vector tokens = new Vector();
			while (st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				if (!token.equals("")) {
					tokens.add(token);
				}
			}

			parsed = new String[tokens.size()];
			tokens.toArray(parsed);
		} else {
			parsed = new String[0];
		}

		return parsed;
	}

	private static String joinList(String[] items) {
		String joined = "";
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				joined = new StringBuffer().append(joined).append(items[i]).toString();
				if (i != items.length - 1) {
					joined = new StringBuffer().append(joined).append(",").toString();
				}
			}
		}

		return joined;
	}

	public final void runSync(boolean forSource, BookmarkPanel panel, OutputPane output, TransferTask task) throws SshException {
		this.aborted = false;
		this.setStopped(false);
		try {
			if (forSource) {
				this.sourceSync = new SyncTask$1(this, panel, this.sourceDir.getSeparator(), output);
				this.sourceSync.setIncludes(this.includePatterns);
				this.sourceSync.setExcludes(this.excludePatterns);
				this.sourceSync.scanDirectory(this.sourceDir, this.sourceDir.getSeparator(), false);
				this.markDone(forSource, task);
			} else {
				this.targetSync = new SyncTask$1(this, panel, this.targetDir.getSeparator(), output);
				this.targetSync.setIncludes(this.includePatterns);
				this.targetSync.setExcludes(this.excludePatterns);
				this.targetSync.scanDirectory(this.targetDir, this.targetDir.getSeparator(), false);
				this.markDone(forSource, task);
			}

		} catch (SshException e) {
			if (output != null) {
				output.printError(e.getMessage());
			}

			throw e;
		}
	}

	private void markDone(boolean forSource, TransferTask task) {
		if (forSource) {
			this.sourceScanned = true;
		} else {
			this.targetScanned = true;
		}

		if (this.sourceScanned && this.targetScanned && !this.aborted) {
			this.finishSync(task);
		}
	}

	private void finishSync(TransferTask task) {
		final int sourceRootLength;
		final int targetRootLength;
		SyncListModel listModel;
		this.results = new ArrayList();
		sourceRootLength = this.sourceDir.getAbsolutePath().length();
		targetRootLength = this.targetDir.getAbsolutePath().length();
		// Compares paths relative to the source and target roots
		Comparator pathComparator = new Comparator() {
			public int sourcePrefixLength = 0;
			public int targetPrefixLength = 0;

			{
				sourcePrefixLength = sourceRootLength;
				targetPrefixLength = targetRootLength;
			}

			public final int compare(Object first, Object second) {
				int result;
				if (first == null) {
					if (second == null) {
						result = 0;
					} else {
						result = 1;
					}
				} else if (second == null) {
					result = -1;
				} else {
					SiteFile firstFile = (SiteFile) first;
					SiteFile secondFile = (SiteFile) second;
					String firstPath = firstFile.getAbsolutePath();
					String secondPath = secondFile.getAbsolutePath();
					if (this.sourcePrefixLength > 0) {
						firstPath = firstPath.substring(this.sourcePrefixLength);
					}

					if (this.targetPrefixLength > 0) {
						secondPath = secondPath.substring(this.targetPrefixLength);
					}

					firstPath = Utils.replaceAll(firstPath, firstFile.getSeparator(), SyncTask.separator);
					secondPath = Utils.replaceAll(secondPath, secondFile.getSeparator(), SyncTask.separator);
					result = SyncTask.collator.compare(firstPath, secondPath);
				}

				return result;
			}
		};
		int order = 0;
		int index = 0;
		int targetIndex = 0;
		List listL = this.sourceSync.sourceFiles;
		List listR = this.targetSync.sourceFiles;
		Collections.sort(listL, SyncTask.comparator);
		Collections.sort(listR, SyncTask.comparator);
		for (index = 0; index < listL.size(); ++index) {
			SiteFile file = (SiteFile) listL.get(index);
			System.out.println(file.getPath());
		}

		for (index = 0; index < listR.size(); ++index) {
			SiteFile file = (SiteFile) listR.get(index);
			System.out.println(file.getPath());
		}

		// Merges both sorted lists into pairs of matching files
		for (index = 0; !this.aborted && index < listL.size(); ++index) {
			SiteFile sourceFile;
			SiteFile targetFile;
			if (targetIndex < listR.size()) {
				sourceFile = (SiteFile) listL.get(index);
				targetFile = null;
				if (targetIndex < listR.size()) {
					targetFile = (SiteFile) listR.get(targetIndex);
				}

				while (!this.aborted && (order = pathComparator.compare(sourceFile, targetFile)) > 0) {
					this.results.add(new SyncPair(null, targetFile, this));
					++targetIndex;
					if (targetIndex >= listR.size()) {
						targetFile = null;
						break;
					}

					targetFile = (SiteFile) listR.get(targetIndex);
				}

				if (order == 0) {
					if (sourceFile.isDirectory() && targetFile.isDirectory()) {
						this.results.add(new SyncPair(sourceFile, targetFile, this));
					} else if (!sourceFile.isDirectory() && !targetFile.isDirectory()) {
						this.results.add(new SyncPair(sourceFile, targetFile, this));
					} else {
						this.results.add(new SyncPair(sourceFile, null, this));
						this.results.add(new SyncPair(null, targetFile, this));
					}

					++targetIndex;
				} else if (order < 0 || targetFile == null) {
					this.results.add(new SyncPair(sourceFile, null, this));
				}
			} else {
				sourceFile = (SiteFile) listL.get(index);
				this.results.add(new SyncPair(sourceFile, null, this));
			}
		}

		if (targetIndex < listR.size()) {
			for (int i = targetIndex; i < listR.size(); ++i) {
				SiteFile targetFile = (SiteFile) listR.get(i);
				this.results.add(new SyncPair(null, targetFile, this));
			}
		}

		if (this.listener != null) {
			listModel = this.listener.syncSession;
			this.checkSize = this.listener.isLessSelected();
			this.checkTime = this.listener.isGreaterSelected();
			this.checkContent = this.listener.isEqualSelected();
			this.checkAttributes = this.listener.isNotEqualSelected();
		} else {
			listModel = new SyncListModel();
		}

		listModel.setRoots(sourceRootLength, targetRootLength, this.sourceDir, this.targetDir);
		listModel.setPairs(this.results);
		listModel.session = this;
		Calendar since = null;
		if (this.logEnabled) {
			since = new GregorianCalendar();
			since.setTimeInMillis(System.currentTimeMillis());
			// Calendar field: days, hours or minutes
			int field = 5;
			switch (this.licenseType) {
			case 0:
				field = 5;
				break;
			case 1:
				field = 10;
				break;
			case 2:
				field = 12;
				break;
			default:
				break;
			}
			since.add(field, -1 * this.licenseCount);
		}

		listModel.setFilters(!this.checkSize, !this.checkTime, !this.checkContent, !this.checkAttributes, since == null ? 0L : since.getTimeInMillis());
		String summary = new StringBuffer().append("Sync souce files number: ").append(listL.size()).append("(unfiltered) -> ").append(listModel.leftCount).append("(filtered); Sync target files number: ").append(listR.size()).append("(unfiltered) -> ").append(listModel.rightCount).append("(filtered).").toString();
		if (this.sourceSync.statusHandler != null) {
			this.sourceSync.statusHandler.printInfo(summary);
		} else {
			AppSettings.getInstance().createStatusView((StateHandler) null).printInfo(summary);
		}

		if (this.listener == null && task != null && !this.aborted) {
			TransferTask[] actions = listModel.buildActions(this);
			AppSettings.getInstance().menuBar.queueModel.replaceItem(task, actions);
			this.aborted = true;
		}

	}

	public static boolean isSupported() {
		return true;
	}

	static {
		LogFactory.getLog(SyncTask.class);
		collator = Collator.getInstance();
		collator.setStrength(Collator.IDENTICAL);
		separator = String.valueOf('\u0001');
		// Orders files by absolute path, with path separators mapped to the separator character
		comparator = new Comparator() {
			public final int compare(Object first, Object second) {
				int result;
				if (first == null) {
					if (second == null) {
						result = 0;
					} else {
						result = 1;
					}
				} else if (second == null) {
					result = -1;
				} else {
					SiteFile firstFile = (SiteFile) first;
					SiteFile secondFile = (SiteFile) second;
					String firstPath = firstFile.getAbsolutePath();
					String secondPath = secondFile.getAbsolutePath();
					firstPath = Utils.replaceAll(firstPath, firstFile.getSeparator(), SyncTask.separator);
					secondPath = Utils.replaceAll(secondPath, secondFile.getSeparator(), SyncTask.separator);
					result = SyncTask.collator.compare(firstPath, secondPath);
				}

				return result;
			}
		};
	}

	public SyncTask() {
		new Comparator() {
			public int sourcePrefixLength = 0;
			public int targetPrefixLength = 0;

			{
				sourcePrefixLength = 0;
				targetPrefixLength = 0;
			}

			public final int compare(Object first, Object second) {
				int result;
				if (first == null) {
					if (second == null) {
						result = 0;
					} else {
						result = 1;
					}
				} else if (second == null) {
					result = -1;
				} else {
					SiteFile firstFile = (SiteFile) first;
					SiteFile secondFile = (SiteFile) second;
					String firstPath = firstFile.getAbsolutePath();
					String secondPath = secondFile.getAbsolutePath();
					if (this.sourcePrefixLength > 0) {
						firstPath = firstPath.substring(this.sourcePrefixLength);
					}

					if (this.targetPrefixLength > 0) {
						secondPath = secondPath.substring(this.targetPrefixLength);
					}

					firstPath = Utils.replaceAll(firstPath, firstFile.getSeparator(), SyncTask.separator);
					secondPath = Utils.replaceAll(secondPath, secondFile.getSeparator(), SyncTask.separator);
					result = SyncTask.collator.compare(firstPath, secondPath);
				}

				return result;
			}
		};
		this.results = null;
		this.aborted = true;
		this.stopped = false;
		this.includePatterns = null;
		this.excludePatterns = null;
		this.sourceSync = null;
		this.targetSync = null;
	}

	public SyncTask$1 sourceSync;
	public SyncTask$1 targetSync;

	public final String toParams() {
		String params = "";
		String value = this.getIncludes();
		if (!value.equals("")) {
			value = new StringBuffer().append("\"").append(value.replaceAll("\"", "\"\"")).append("\"").toString();
			params = new StringBuffer().append(params).append("im=").append(value).toString();
		}

		value = this.getExcludes();
		if (!value.equals("")) {
			value = new StringBuffer().append("\"").append(value.replaceAll("\"", "\"\"")).append("\"").toString();
			if (params.length() > 0) {
				params = new StringBuffer().append(params).append(",").toString();
			}

			params = new StringBuffer().append(params).append("em=").append(value).toString();
		}

		if (this.ignoreDirs) {
			if (params.length() > 0) {
				params = new StringBuffer().append(params).append(",").toString();
			}

			params = new StringBuffer().append(params).append("isd=T").toString();
		}

		if (this.followSymLinks) {
			if (params.length() > 0) {
				params = new StringBuffer().append(params).append(",").toString();
			}

			params = new StringBuffer().append(params).append("fsl=T").toString();
		}

		if (this.ignoreCase) {
			if (params.length() > 0) {
				params = new StringBuffer().append(params).append(",").toString();
			}

			params = new StringBuffer().append(params).append("ics=T").toString();
		}

		if (this.autoMode) {
			if (params.length() > 0) {
				params = new StringBuffer().append(params).append(",").toString();
			}

			params = new StringBuffer().append(params).append("am=T").toString();
		}

		if (this.deleteUnmatched) {
			if (params.length() > 0) {
				params = new StringBuffer().append(params).append(",").toString();
			}

			params = new StringBuffer().append(params).append("du=T").toString();
		}

		if (this.ignoreDate) {
			if (params.length() > 0) {
				params = new StringBuffer().append(params).append(",").toString();
			}

			params = new StringBuffer().append(params).append("id=T").toString();
		}

		if (this.logEnabled) {
			if (params.length() > 0) {
				params = new StringBuffer().append(params).append(",").toString();
			}

			params = new StringBuffer().append(params).append("ifl=T").toString();
			params = new StringBuffer().append(params).append(",").toString();
			params = new StringBuffer().append(params).append("lic=").append(this.licenseCount).toString();
			params = new StringBuffer().append(params).append(",").toString();
			params = new StringBuffer().append(params).append("lit=").append(this.licenseType).toString();
		}

		return params;
	}

	public final void load(Hashtable table) {
		if (table.containsKey("isd")) {
			this.ignoreDirs = FileUtils.parseBoolean((String) table.get("isd"), false);
		}

		if (table.containsKey("fsl")) {
			this.followSymLinks = FileUtils.parseBoolean((String) table.get("fsl"), false);
		} else {
			this.followSymLinks = false;
		}

		if (table.containsKey("ics")) {
			this.ignoreCase = FileUtils.parseBoolean((String) table.get("ics"), false);
		}

		if (table.containsKey("am")) {
			this.autoMode = FileUtils.parseBoolean((String) table.get("am"), false);
		}

		if (table.containsKey("du")) {
			this.deleteUnmatched = FileUtils.parseBoolean((String) table.get("du"), false);
		}

		if (table.containsKey("id")) {
			this.ignoreDate = FileUtils.parseBoolean((String) table.get("id"), false);
		}

		if (table.containsKey("im")) {
			this.setIncludes(FileUtils.defaultString((String) table.get("im"), ""));
		}

		if (table.containsKey("em")) {
			this.setExcludes(FileUtils.defaultString((String) table.get("em"), ""));
		}

		if (table.containsKey("ifl")) {
			this.logEnabled = FileUtils.parseBoolean((String) table.get("ifl"), false);
		}

		if (table.containsKey("lic")) {
			this.licenseCount = FileUtils.parseInt((String) table.get("lic"), 1);
		}

		if (table.containsKey("lit")) {
			this.licenseType = FileUtils.parseInt((String) table.get("lit"), 0);
		}

	}


	public static boolean isFollowSymLinks(SyncTask task) {
		return task.followSymLinks;
	}


}

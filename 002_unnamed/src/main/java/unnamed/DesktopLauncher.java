/*
 * Detects the platform and Java version once, in the static initializer, and stores
 * platform-specific command templates in which "%p" marks where a command or file goes. On
 * Unix-like systems the templates depend on whether a GNOME or KDE session is found, either
 * through environment values or through a probe run of gnome-open or kfmclient. The open methods
 * choose a launch style from the platform code and pass the finished command line to Utils.
 */
package unnamed;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DesktopLauncher {


	private static Log log = LogFactory.getLog(DesktopLauncher.class);

	public static final String LINE_SEPARATOR;

	// 0 other, 10 Windows 95/98/Me, 11 other Windows, 20 Mac OS 7-9, 21 later Mac OS,
	// 30 Linux, 40 Solaris/SunOS, 41 AIX, 50 OS/2
	public static int platform;

	// minor number of the 1.x Java version, e.g. 5 for 1.5
	public static int javaVersion;

	public static String fileManagerName;

	public static String openFileCommand;

	public static String openUrlCommand;

	// wraps a command line before it is run; "%p" stands for the command
	public static String browseCommand;

	static {
		new StringBuffer().append(AppSettings.getInstance().productName).append(" ").append(AppSettings.getInstance().version).append(" (Java ")
			.append(System.getProperty("java.vm.version")).append("; ").append(System.getProperty("os.name")).append(" ").append(System.getProperty("os.version")).append(" ")
			.append(System.getProperty("os.arch")).append(")").toString();
		// Kept for callers that write text with the platform's line ending.
		LINE_SEPARATOR = System.getProperty("line.separator");
		String versionProperty = System.getProperty("java.version");
		String s;
		// A missing or blank java.version counts as 4, and an unrecognised one as 6. For example,
		// "11.0.2" does not start with "1.1", because its second character is '1' and not '.', so
		// it falls through to 6.
		if(versionProperty != null && !(s = versionProperty.trim()).equals(""))
			if(s.startsWith("1.6"))
				javaVersion = 6;
			else
			if(s.startsWith("1.5"))
				javaVersion = 5;
			else
			if(s.startsWith("1.4"))
				javaVersion = 4;
			else
			if(s.startsWith("1.3"))
				javaVersion = 3;
			else
			if(s.startsWith("1.2"))
				javaVersion = 2;
			else
			if(s.startsWith("1.1"))
				javaVersion = 1;
			else
			if(s.startsWith("1.0"))
				javaVersion = 0;
			else
				javaVersion = 6;
		else
			javaVersion = 4;
		if(log.isDebugEnabled())
			log.debug((new StringBuffer()).append("detected Java version value = ").append(javaVersion).toString());
		String os = System.getProperty("os.name");
		String ver = System.getProperty("os.version");
		// Windows 95, 98 and Me use a bare start command with no browse wrapper. Every other
		// Windows version goes through cmd /c, where the empty "" is the window-title argument of
		// start.
		if(os.startsWith("Windows")) {
			fileManagerName = "Explorer";
			if(os.startsWith("Windows 95") || os.startsWith("Windows 98") || os.startsWith("Windows Me")) {
				platform = 10;
				openFileCommand = "start \"%p\"";
				openUrlCommand = "start \"%p\"";
				browseCommand = null;
			} else {
				platform = 11;
				openFileCommand = "cmd /c start \"\" \"%p\"";
				openUrlCommand = "cmd /c start \"\" \"%p\"";
				browseCommand = "cmd /c %p";
			}
		} else
		if(os.startsWith("Mac OS")) {
			// Mac OS versions 7 to 9 leave every command null and platform 20, which isMacOs does
			// not count.
			if(ver.startsWith("7.") || ver.startsWith("8.") || ((ver.startsWith("9."))))
			{
				platform = 20;
				fileManagerName = null;
				openFileCommand = null;
				openUrlCommand = null;
				browseCommand = null;
			} else
			{
				platform = 21;
				fileManagerName = "Finder";
				openFileCommand = "open -a Finder %p";
				openUrlCommand = "open %p";
				browseCommand = null;
			}
		} else
		if(os.startsWith("OS/2")) {
			platform = 50;
			fileManagerName = null;
			openFileCommand = null;
			openUrlCommand = null;
			browseCommand = "%p";
		} else {
			if(os.startsWith("Linux"))
				platform = 30;
			else
			if(os.startsWith("Solaris") || os.startsWith("SunOS"))
				platform = 40;
			else
			if(os.startsWith("AIX"))
				platform = 41;
			else
				platform = 0;
			String gnomeSession;
			String kdeSession;
			// With javaVersion 4 or lower the session markers are read as system properties; newer
			// versions read them as environment variables through System.getenv.
			if(javaVersion <= 4) {
				gnomeSession = System.getProperty("GNOME_DESKTOP_SESSION_ID");
				kdeSession = System.getProperty("KDE_FULL_SESSION");
			} else {
				gnomeSession = System.getenv("GNOME_DESKTOP_SESSION_ID");
				kdeSession = System.getenv("KDE_FULL_SESSION");
			}
			// GNOME is checked first, so a system that has both desktops gets the gnome-open
			// commands. With neither desktop found, files and URLs have no open command and
			// commands run unwrapped.
			if(gnomeSession != null && !gnomeSession.trim().equals("") || hasCommand("gnome-open")) {
				fileManagerName = "Nautilus";
				openFileCommand = "gnome-open %p";
				openUrlCommand = "gnome-open %p";
				browseCommand = "%p";
			} else
			if(kdeSession != null && !kdeSession.trim().equals("") || hasCommand("kfmclient")) {
				fileManagerName = "Konqueror";
				openFileCommand = "kfmclient exec %p";
				openUrlCommand = "kfmclient exec %p";
				browseCommand = null;
			} else {
				fileManagerName = null;
				openFileCommand = null;
				openUrlCommand = null;
				browseCommand = "%p";
			}
		}
	}

	private static boolean hasCommand(String s) {
		// Probes for the command by running it bare, with no arguments, directory or files, and
		// uses Utils' boolean result as its presence.
		return Utils.runCommandWithArgs(s, null, null, null);
	}

	/**
	 * Only platform 21 uses openInApp and only platforms 10 and 11 run directly; all others,
	 * including Mac OS 7 to 9, go through openWithBrowser.
	 */
	public static boolean open(String application, String arguments, File workingDir, SiteFile actuals[]) {
		if(isMacOs())
			return openInApp(application, arguments, workingDir, actuals);
		if(isWindows())
			return openDirect(application, arguments, workingDir, actuals);
		else
			return openWithBrowser(application, arguments, workingDir, actuals);
	}

	public static boolean openWithBrowser(String application, String arguments, File workingDir, SiteFile actuals[]) {
		// Joins the application and its arguments with one space. On platform 11 this is wrapped
		// as "cmd /c %p"; for example, "edit" and "x.txt" become "cmd /c edit x.txt".
		String command = (new StringBuffer()).append(application).append(" ").append(arguments).toString();
		if(browseCommand != null)
			command = Utils.replaceAll(browseCommand, "%p", command);
		return Utils.runCommand(command, workingDir, actuals);
	}

	public static boolean openInApp(String application, String arguments, File workingDir, SiteFile actuals[]) {
		String command = "open -a %p";
		command = Utils.replaceAll(command, "%p", (new StringBuffer()).append(application).append(" ").append(arguments).toString());
		return Utils.runCommand(command, workingDir, actuals);
	}

	public static boolean openDirect(String application, String arguments, File workingDir, SiteFile actuals[]) {
		return Utils.runCommandWithArgs(application, arguments, workingDir, actuals);
	}

	public static boolean openFile(SiteFile file, File workingDir) {
		// The open-URL template is used for files as well. Its "%p" is turned into "%file", which
		// Utils.runCommand fills with the given file.
		String line = openUrlCommand;
		log.debug((new StringBuffer()).append("Opening ").append(file.getPath()).toString());
		line = Utils.replaceAll(line, "%p", "%file");
		return Utils.runCommand(line, workingDir, new SiteFile[] {
			file
		});
	}

	public static void logLine(String line) {
		Console.print(line);
	}

	public static void openTarget(SiteFile target) {
		// Remote files and reference-only entries have no local folder to show, so they are
		// skipped. A plain file is replaced by its parent, so the file manager opens the folder
		// that contains it.
		if(target.remote || target.referenceOnly)
			return;
		if(!target.isDirectory())
			target = target.getParent();
		String line = openFileCommand;
		line = Utils.replaceAll(line, "%p", "%file");
		Utils.runCommand(line, null, new SiteFile[] {
			target
		});
	}

	public static final boolean isLinux() {
		if(platform == 30)
			return true;
		else
			return false;
	}

	public static final boolean isUnixLike() {
		// Platform 21 (later Mac OS) counts as Unix-like here, together with Linux, Solaris and
		// AIX. Platform codes 0, 20 and 50 do not.
		if(platform == 30 || platform == 40 || platform == 41 || platform == 21)
			return true;
		else
			return false;
	}

	public static final boolean isWindows() {
		if(platform == 10 || platform == 11)
			return true;
		else
			return false;
	}

	public static final boolean isMacOs() {
		if(platform == 21)
			return true;
		else
			return false;
	}

}

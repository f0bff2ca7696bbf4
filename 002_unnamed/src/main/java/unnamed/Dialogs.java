/*
 * Starts the program and builds its main window. main loads the logging setup, global options,
 * look and feel, strings, icons, saved sites and recent-site history on the launching thread, then
 * waits while start builds the window on the Swing event thread. The constructor registers the
 * instance in AppSettings as browser and fills two tab panes with file panels. It puts them side
 * by side in one split, stacks that split with the queue tabs in another, and adds bars above and
 * below. Most static menu handlers reach the window and the active panel through AppSettings, so
 * they only work once the constructor has run. exit saves the window layout, options, bookmarks,
 * sites and queue before ending the process.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.logging.LogManager;

import javax.net.ssl.SSLContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * The main window and what its menus do. main starts the program: the options with the licence
 * check, the look, the strings and icons, the sites and bookmarks, the licence dialogs, then the
 * window with two tab panes of file panels, the log and queue below them and the status bar.
 */
public class Dialogs {

	private static Log log = LogFactory.getLog(Dialogs.class);

	/**
	 * The number of tabs on each side. Every tab open and close refreshes these counts.
	 */
	public int leftCount = 0;
	public int rightCount = 0;
	public JTabbedPane leftContainer = new JTabbedPane();
	public JTabbedPane rightContainer = new JTabbedPane();
	/**
	 * Rebuilt by updateBookmarks with one item per recently used site, newest first.
	 */
	public JMenu historyMenu = new JMenu(StringUtil.tran("History"));
	public Icon threadIcon = ImageLoader.installIcon("transfer.png");
	/**
	 * The command bar shown under the connection bar. Its menuItems fill the Command menu, after
	 * buildCommandMenus has run.
	 */
	public CommandBar siteListener;
	/**
	 * Points the JSSE key store system properties at a chosen file; trustedCertificateAction does
	 * the same for the trust store.
	 */
	public Action clientCertificateAction = new AbstractAction(StringUtil.tran("Client Certificates")) {
		public void actionPerformed(ActionEvent e) {
			chooseKeyStore("javax.net.ssl.keyStore");
		}
	};
	public Action trustedCertificateAction = new AbstractAction(StringUtil.tran("Trusted Servers and CAs")) {
		public void actionPerformed(ActionEvent e) {
			chooseKeyStore("javax.net.ssl.trustStore");
		}
	};
	/**
	 * The synchronising of directories, available in the full version only.
	 */
	public Action inactiveColor;

	private final JFrame frame;
	private final JPanel north = new JPanel(new BorderLayout());
	private final JPanel south = new JPanel(new BorderLayout());
	/**
	 * A one-row grid that gains a column for each monitor label added by showMonitor.
	 */
	private final JPanel monitors = new JPanel(new GridLayout(1, 0));
	private final ConnectionBar connectionBar;
	private final JSplitPane mainSplit;
	private final JSplitPane topSplit;
	private final ThreadTabsPanel threadTabs;
	private final JLabel memoryLabel = new JLabel();
	private final JLabel speedLabel = new JLabel();
	/**
	 * Runs on the Swing event thread each second to refresh the memory and speed labels. exit
	 * stops it.
	 */
	private final Timer monitorTimer;

	public static void main(String[] args) throws Exception {
		// The -k and -u options are read into AppSettings before go.load, so the options load
		// already sees them.
		OptionSet options = new OptionSet().addOption(new Option("k", "key", 1)).addOption(new Option("u", "user", 1));
		new OptionParser().parse(options, args);
		// A licence key given here is checked by the options load in place of the stored one.
		AppSettings.getInstance().currentHost = options.getOption("k").getValue();
		AppSettings.getInstance().currentUser = options.getOption("u").getValue();
		// The SAX reader is stored before any options, sites or bookmarks are loaded.
		AppSettings.xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// The logging settings that the options dialog writes take effect at start; a new home gets
		// the plain ones, as the command menus get theirs.
		try {
			// A new home gets the bundled logging.properties. Any IOException is only logged, and
			// start-up continues with the default logging.
			if (!AppDirectories.getLogConfigFile().exists()) {
				Files.copy(Dialogs.class.getResourceAsStream("/resources/logging.properties"), AppDirectories.getLogConfigFile().toPath());
			}
			try (InputStream in = new FileInputStream(AppDirectories.getLogConfigFile())) {
				LogManager.getLogManager().readConfiguration(in);
			}
		}
		catch (IOException e) {
			log.error(e);
		}
		final GlobalOptions go = GlobalOptions.getInstance();
		// The options must load before the locale and the look, because both read fields of the
		// loaded options.
		go.load();
		// A blank language keeps the JVM's default locale; a null country becomes the empty
		// country.
		if (go.localeLanguage != null && go.localeLanguage.length() > 0) {
			Locale.setDefault(new Locale(go.localeLanguage, go.localeCountry == null ? "" : go.localeCountry));
		}
		// Plastic, which GlobalOptions names for Linux, is not among the JDK's looks; installed here,
		// Global Options lists it.
		String plastic = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
		// Plastic is registered only when it is not already installed, so the installed list never
		// shows it twice.
		if (Arrays.stream(UIManager.getInstalledLookAndFeels()).noneMatch(look -> look.getClassName().equals(plastic))) {
			UIManager.installLookAndFeel("Plastic", plastic);
		}
		try {
			// If the named look cannot be loaded, the cross-platform look is used instead of
			// stopping start-up.
			UIManager.setLookAndFeel(go.lafClassName);
		}
		catch (Exception e) {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		AppSettings.loadStrings();
		AppSettings.loadIcons();
		// The saved sites fill the site tree and the site table before the bookmark store reads them;
		// without the master key the program does not start, as when it is locked.
		SiteManager sites = SiteManager.createInstance();
		if (!sites.loadBookmarks()) {
			System.exit(0);
		}
		sites.refreshTree();
		BookmarkStore.createInstance();
		// The sites connected to before start the history, the last connected last.
		List known = new ArrayList(AppSettings.getInstance().siteTable.values());
		// Sorting by lastAccess in ascending order adds the oldest site first, so the newest ends
		// up last in the history. For example, times 300, 100 and 0 add the 100 site, then the 300
		// site. A lastAccess of 0 is never added.
		known.sort(Comparator.comparingLong(site -> ((SiteProfile) site).lastAccess));
		for (int i = 0; i < known.size(); i++) {
			if (((SiteProfile) known.get(i)).lastAccess > 0) {
				BookmarkStore.getInstance().addRecentSite(((SiteProfile) known.get(i)).getUniqueId());
			}
		}
		// invokeAndWait keeps main waiting until the window is built on the event thread, where
		// Swing components must be created.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				start(go);
			}
		});
	}

	private static void start(GlobalOptions go) {
		AppSettings settings = AppSettings.getInstance();
		JFrame frame = new JFrame(settings.productName + " " + ImageLoader.PRODUCE_VERSION);
		settings.mainFrame = frame;
		// Declining the licence ends the process before any window is built or options are saved.
		// Acceptance is saved, so the dialog appears only once.
		if (!go.agreeEula) {
			LicenseDialog eula = new LicenseDialog(frame);
			eula.setVisible(true);
			if (!eula.accepted) {
				System.exit(0);
			}
			go.agreeEula = true;
			go.save();
		}
		// The registration dialog enables the main window's licensed actions, so the window is built first.
		new Dialogs(frame);
		// Choice 1 opens the registration dialog and choice 2 stops the dialog from appearing at
		// later starts. Any other choice only closes it.
		if (!settings.initialized && !go.registerNoMore) {
			LicenseChoiceDialog choice = new LicenseChoiceDialog(frame);
			choice.setVisible(true);
			if (choice.productChoice == 1) {
				new RegistrationDialog(frame).setVisible(true);
			}
			else if (choice.productChoice == 2) {
				go.registerNoMore = true;
				go.save();
			}
		}
		// The reminder shows only when all three AppSettings conditions hold: initialized, an
		// errorCount of 0 and a totalBytes other than Long.MAX_VALUE.
		if (settings.initialized && settings.errorCount == 0 && settings.totalBytes != Long.MAX_VALUE) {
			new EvaluationReminderDialog(frame).setVisible(true);
		}
		BookmarkStore bs = BookmarkStore.getInstance();
		// The stored window size is used only when it is positive; otherwise the window opens at
		// 1000 by 700 and is centred by setLocationRelativeTo(null).
		frame.setSize(bs.windowWidth > 0 ? bs.windowWidth : 1000, bs.windowHeight > 0 ? bs.windowHeight : 700);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		settings.sidePanel.refreshThreadTabs();
		// the site bookmarks retrieval chosen to run at each start
		if (bs.isAutoRetrieve()) {
			SiteSyncDialog.runAutoSync();
		}
		if (go.checkUpdate) {
			new UpdateChecker().start();
		}
	}

	public Dialogs(JFrame frame) {
		final AppSettings settings = AppSettings.getInstance();
		// The instance is registered before any panel or bar is built. Static handlers such as
		// changeMasterPassword and lock reach it through this field.
		settings.browser = this;
		this.frame = frame;
		final GlobalOptions go = GlobalOptions.getInstance();
		// isEnabled reads AppSettings.initialized on every call instead of keeping its own flag.
		inactiveColor = new AbstractAction(StringUtil.tran("Synchronize Directories")) {
			public boolean isEnabled() {
				return AppSettings.getInstance().initialized;
			}

			public void actionPerformed(ActionEvent e) {
				synchronizeDirectories();
			}
		};
		// The transfer panel is put into AppSettings before initStatusView runs and before the
		// south panel adds it.
		settings.transferPanel = new TransferPanel();
		connectionBar = new ConnectionBar();
		siteListener = new CommandBar();
		threadTabs = new ThreadTabsPanel(frame);
		settings.initStatusView();

		openTabs(true, BookmarkStore.getInstance().leftTabs, BookmarkStore.getInstance().leftSelectedTab);
		openTabs(false, BookmarkStore.getInstance().rightTabs, BookmarkStore.getInstance().rightSelectedTab);
		// One listener serves both panes.
		TabChangeListener tabs = new TabChangeListener(this);
		leftContainer.addChangeListener(tabs);
		rightContainer.addChangeListener(tabs);
		setTabPlacement(go.tabPlacement);

		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftContainer, rightContainer);
		// A weight of 0.5 splits extra width evenly between the sides; 0.7 gives the file panels
		// 70 percent of any extra height.
		mainSplit.setResizeWeight(0.5);
		topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainSplit, threadTabs);
		topSplit.setResizeWeight(0.7);
		// Saved divider positions are applied only when positive; otherwise the split keeps its
		// own layout.
		if (BookmarkStore.getInstance().mainSplit > 0) {
			mainSplit.setDividerLocation(BookmarkStore.getInstance().mainSplit);
		}
		if (BookmarkStore.getInstance().topSplit > 0) {
			topSplit.setDividerLocation(BookmarkStore.getInstance().topSplit);
		}
		// Value 3 means the queue sits below the file panels, as the split is built here; any
		// other value moves it to the top.
		if (go.queuePanelVPos != 3) {
			setQueuePanelBottom(false);
		}

		north.add(connectionBar, BorderLayout.NORTH);
		north.add(siteListener, BorderLayout.SOUTH);
		south.add(settings.transferPanel, BorderLayout.CENTER);
		south.add(monitors, BorderLayout.EAST);
		Container content = frame.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(north, BorderLayout.NORTH);
		content.add(topSplit, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		// buildMenus runs after siteListener exists, because it reads the command bar's menu
		// items.
		frame.setJMenuBar(buildMenus(go));
		showCommandLineBar(go.viewCommandLine);
		showQuickConnectBar(go.viewQuickConnectBar);
		threadTabs.setVisible(go.viewQueuePanel);

		// Closing the window does nothing by itself. The close is left to WindowCloseListener
		// instead of Swing hiding the frame.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowCloseListener(this));
		frame.addComponentListener(new ResizeListener(this));
		if (System.getProperty("os.name", "").toLowerCase().startsWith("mac")) {
			try {
				// The macOS handler is loaded by name, so it is needed only on macOS. Any failure,
				// including a LinkageError, is logged and the window works without it.
				Class.forName("unnamed.MacAppHandler").getConstructor(Dialogs.class).newInstance(this);
			}
			catch (Exception | LinkageError e) {
				log.warn("No macOS application menu: " + e.getMessage());
			}
		}
		updateBookmarks(null);
		monitorTimer = new Timer(1000, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				Runtime rt = Runtime.getRuntime();
				// Shifting right by 20 turns bytes into whole MB; for example, 157286400 bytes
				// used gives 150.
				memoryLabel.setText(((rt.totalMemory() - rt.freeMemory()) >> 20) + "/" + (rt.totalMemory() >> 20) + " MB");
				speedLabel.setText(Utils.formatSize((long) AppSettings.getInstance().transferPanel.speed) + "/s");
			}
		});
		monitorTimer.start();
		// Anti-idle commands and the closing of idle sessions, away from the event thread.
		new java.util.Timer("anti-idle", true).schedule(new java.util.TimerTask() {
			public void run() {
				FtpSession.checkIdleSessions();
			}
		}, 5000, 5000);
	}

	private JMenuBar buildMenus(GlobalOptions go) {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu(StringUtil.tran("File"));
		file.add(new AbstractAction(StringUtil.tran("New Local Tab")) {
			public void actionPerformed(ActionEvent e) {
				open(false, false, null, null);
			}
		});
		file.add(new AbstractAction(StringUtil.tran("New Remote Tab")) {
			public void actionPerformed(ActionEvent e) {
				open(true, false, null, null);
			}
		});
		file.add(new NewWindowAction(this));
		file.addSeparator();
		file.add(new AddBatchDownloadAction(this));
		file.add(new TransferLogsAction(this));
		file.add(new RawDirectoryAction(this));
		file.addSeparator();
		file.add(new ExitAction(this));
		bar.add(file);

		JMenu edit = new JMenu(StringUtil.tran("Edit"));
		edit.add(new SelectAllAction(this));
		edit.add(new UnselectAllAction(this));
		edit.add(new InvertSelectionAction(this));
		edit.addSeparator();
		edit.add(new FiltersAction(this));
		bar.add(edit);

		JMenu view = new JMenu(StringUtil.tran("View"));
		// Each toggle starts from the stored option. queuePanelHPos 2 means the left side and
		// queuePanelVPos 3 means the bottom, matching setQueuePanelLeft and setQueuePanelBottom.
		view.add(toggle(new CommandLineToggleAction(this), go.viewCommandLine));
		view.add(toggle(new QuickConnectToggleAction(this), go.viewQuickConnectBar));
		view.add(toggle(new QueuePanelToggleAction(this), go.viewQueuePanel));
		view.add(toggle(new QueuePanelLeftAction(this), go.queuePanelHPos == 2));
		view.add(toggle(new QueuePanelBottomAction(this), go.queuePanelVPos == 3));
		view.addSeparator();
		// Both monitors start unchecked, because the monitors panel starts empty.
		view.add(toggle(new MemoryMonitorToggleAction(this), false));
		view.add(toggle(new SpeedMonitorToggleAction(this), false));
		bar.add(view);

		JMenu sites = new JMenu(StringUtil.tran("Sites"));
		sites.add(new AbstractAction(StringUtil.tran("Site Manager")) {
			public void actionPerformed(ActionEvent e) {
				new SiteManagerDialog(Dialogs.this.frame).setVisible(true);
			}
		});
		sites.add(historyMenu);
		sites.addSeparator();
		sites.add(new ImportBookmarksAction(this));
		sites.add(new ExportBookmarksAction(this));
		sites.add(new CommitBookmarksAction(this));
		sites.add(new RetrieveBookmarksAction(this));
		sites.addSeparator();
		sites.add(new SetMasterPasswordAction(this));
		sites.add(new ChangeMasterPasswordAction(this));
		sites.add(new ClearMasterPasswordAction(this));
		sites.add(new LockAction(this));
		bar.add(sites);

		JMenu tools = new JMenu(StringUtil.tran("Tools"));
		tools.add(new GlobalOptionsAction(this));
		tools.add(new CipherSettingsAction(this));
		tools.add(new ClearCacheAction(this));
		tools.addSeparator();
		tools.add(new SynchronizeDirectoriesAction(this));
		tools.add(new CreateCrcAction(this));
		tools.add(new VerifyCrcAction(this));
		tools.add(new DiskReportAction(this));
		tools.addSeparator();
		tools.add(new LaunchServerAction(this));
		tools.add(new ConfigWebStartAction(this));
		tools.add(new InstallShortcutAction(this));
		bar.add(tools);

		// the FTP command menus of the config folder's ftpcmd.xml
		JMenu commands = new JMenu(StringUtil.tran("Command"));
		// buildCommandMenus must run before menuItems is read, or the Command menu stays empty.
		siteListener.buildCommandMenus();
		for (int i = 0; i < siteListener.menuItems.size(); i++) {
			commands.add((JMenuItem) siteListener.menuItems.get(i));
		}
		bar.add(commands);

		JMenu help = new JMenu(StringUtil.tran("Help"));
		help.add(new HelpContentsAction(this));
		help.add(new SupportAction(this));
		help.add(new FeedbackAction(this));
		help.add(new CheckUpdateAction(this));
		help.addSeparator();
		help.add(new AboutAction(this));
		bar.add(help);
		return bar;
	}

	private static JCheckBoxMenuItem toggle(Action action, boolean selected) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
		item.setSelected(selected);
		return item;
	}

	/* tabs */

	private void openTabs(boolean left, List tabs, int selected) {
		// Saved tabs are restored only when loadTabs is set. A tab is remote when its site id is
		// not the local computer's id, and a remote tab connects only when its id still names a
		// SiteProfile; otherwise it stays an unconnected remote panel.
		if (GlobalOptions.getInstance().loadTabs && tabs != null) {
			for (int i = 0; i < tabs.size(); i++) {
				TabEntry tab = (TabEntry) tabs.get(i);
				// A local tab is on the local computer's site; a remote one connects to its site in its folder.
				BookmarkPanel panel = open(left, !SystemInfo.getInstance().getUniqueId().equals(tab.site), tab.path);
				Object site = AppSettings.getInstance().siteTable.get(tab.site);
				if (panel.remote && site instanceof SiteProfile) {
					connectTab(panel, (SiteProfile) site, tab.path);
				}
			}
		}
		JTabbedPane pane = left ? leftContainer : rightContainer;
		// A side with no restored tab gets one local tab. Each side therefore always has a
		// selected panel for the activate call below.
		if (pane.getTabCount() == 0) {
			open(left, false, null);
		}
		// A stored index outside the pane is ignored. For example, index 3 with two tabs keeps the
		// last opened tab selected, because open selects each tab it adds.
		if (selected >= 0 && selected < pane.getTabCount()) {
			pane.setSelectedIndex(selected);
		}
		((BookmarkPanel) pane.getSelectedComponent()).activate();
	}

	/**
	 * Connects a remote tab to the site, in the folder when one is given.
	 */
	private static void connectTab(BookmarkPanel panel, SiteProfile site, String path) {
		// With a folder, the panel starts on that folder as a remote file of type 2 before
		// connecting, and connectTo receives true.
		if (path != null) {
			panel.currentFile = FtpFile.fromSitePath(site, path);
			((FtpFile) panel.currentFile).setType((short) 2);
		}
		panel.connectTo(site, path != null);
	}

	private BookmarkPanel open(boolean left, boolean remote, String path) {
		BookmarkPanel panel;
		if (remote) {
			// A remote panel starts empty. A local panel starts at the parsed path, or at null
			// when no path is given, and is refreshed right away.
			panel = new RemotePanel(left);
		}
		else {
			panel = new DisconnectedState(left, path == null ? null : SiteFile.parse(path));
			panel.refresh();
		}
		JTabbedPane pane = left ? leftContainer : rightContainer;
		pane.addTab(remote ? StringUtil.tran("Remote") : StringUtil.tran("Local"), panel);
		// Each new tab becomes the selected tab of its pane, and the tab counts are refreshed
		// after each addition.
		pane.setSelectedComponent(panel);
		leftCount = leftContainer.getTabCount();
		rightCount = rightContainer.getTabCount();
		return panel;
	}

	/**
	 * Opens a file panel on the active side, remote or local; with replace, it takes the place of
	 * the active panel. The site and path, when given, are the tab's start.
	 */
	public final void open(boolean remote, boolean replace, String siteId, String path) {
		AppSettings settings = AppSettings.getInstance();
		// The left side is used when no panel is active or the active one is leftSite; otherwise
		// the right side is used.
		boolean left = settings.activeSite == null || settings.activeSite == settings.leftSite;
		BookmarkPanel old = (BookmarkPanel) settings.activeSite;
		BookmarkPanel panel = open(left, remote, path);
		// The new tab is added before the old one is closed. The active side then has at least two
		// tabs, so closeTab does not refuse. Only a panel of the same kind, remote or local, is
		// replaced.
		if (replace && old != null && old != panel && old.remote == remote) {
			closeTab(old);
		}
		if (remote && siteId != null && settings.siteTable.get(siteId) instanceof SiteProfile) {
			connectTab(panel, (SiteProfile) settings.siteTable.get(siteId), path);
		}
		panel.activate();
	}

	public final void connect(boolean remote, boolean replace, String siteId, String path) {
		open(remote, replace, siteId, path);
	}

	/**
	 * Closes the panel's tab; the last tab of a side stays.
	 */
	public final void closeTab(BookmarkPanel panel) {
		// A panel not found in the left pane is assumed to be in the right one.
		JTabbedPane pane = leftContainer.indexOfComponent(panel) >= 0 ? leftContainer : rightContainer;
		if (pane.getTabCount() <= 1) {
			return;
		}
		// A connected panel is disconnected before its tab is removed. After removal, the tab
		// Swing selects in its place is activated.
		if (panel.isConnected()) {
			panel.disconnect();
		}
		pane.remove(panel);
		leftCount = leftContainer.getTabCount();
		rightCount = rightContainer.getTabCount();
		((BookmarkPanel) pane.getSelectedComponent()).activate();
	}

	public final List getTabs(boolean left) {
		JTabbedPane pane = left ? leftContainer : rightContainer;
		List tabs = new ArrayList();
		for (int i = 0; i < pane.getTabCount(); i++) {
			BookmarkPanel panel = (BookmarkPanel) pane.getComponentAt(i);
			// A panel without a profile is saved under site id "-1", and a panel without a current
			// file is saved with a null path.
			String site = panel.getProfile() == null ? "-1" : panel.getProfile().getUniqueId();
			String path = panel.getCurrentFile() == null ? null : panel.getCurrentFile().getPath();
			tabs.add(new TabEntry(site, path, 0, true));
		}
		return tabs;
	}

	public final int getSelectedTab(boolean left) {
		return (left ? leftContainer : rightContainer).getSelectedIndex();
	}

	public final void setTabPlacement(int placement) {
		leftContainer.setTabPlacement(placement);
		rightContainer.setTabPlacement(placement);
	}

	/**
	 * Shows the active panel's tab title and the window title.
	 */
	public final void refreshView() {
		AppSettings settings = AppSettings.getInstance();
		for (int i = 0; i < 2; i++) {
			JTabbedPane pane = i == 0 ? leftContainer : rightContainer;
			for (int t = 0; t < pane.getTabCount(); t++) {
				BookmarkPanel panel = (BookmarkPanel) pane.getComponentAt(t);
				String name = panel.getCurrentFile() == null ? "" : panel.getCurrentFile().getName2();
				if (panel.remote && panel.getProfile() != null) {
					name = panel.getProfile().getDisplayName();
				}
				// A connected remote panel shows its profile's display name. An empty name falls
				// back to "Remote" for remote panels or "/" for local ones.
				pane.setTitleAt(t, name == null || name.length() == 0 ? (panel.remote ? StringUtil.tran("Remote") : "/") : name);
			}
		}
		if (settings.activeSite instanceof BookmarkPanel && ((BookmarkPanel) settings.activeSite).getCurrentFile() != null) {
			frame.setTitle(settings.productName + " - " + ((BookmarkPanel) settings.activeSite).getCurrentFile().getPath());
		}
	}

	/**
	 * Rebuilds the history menu from the sites connected to last.
	 */
	public final void updateBookmarks(Object unused) {
		historyMenu.removeAll();
		List recent = new ArrayList(BookmarkStore.getInstance().recentSites);
		List shown = new ArrayList();
		// Walking the list from its end puts the newest site first. Repeats and ids no longer in
		// siteTable are skipped; for example, recent a, b, a gives the menu a, b. The argument is
		// not used.
		for (int i = recent.size() - 1; i >= 0; i--) {
			Object site = AppSettings.getInstance().siteTable.get(recent.get(i));
			if (site instanceof SiteProfile && !shown.contains(site)) {
				shown.add(site);
				historyMenu.add(new BookmarkPanel$12(null, (SiteProfile) site));
			}
		}
		// An empty history leaves the menu disabled.
		historyMenu.setEnabled(historyMenu.getItemCount() > 0);
	}

	/* the window */

	public final void showCommandLineBar(boolean show) {
		// The option is stored with the visibility, so saving the options keeps it for the next
		// start.
		GlobalOptions.getInstance().viewCommandLine = show;
		siteListener.setVisible(show);
		north.revalidate();
	}

	public final void showQuickConnectBar(boolean show) {
		GlobalOptions.getInstance().viewQuickConnectBar = show;
		connectionBar.setVisible(show);
		north.revalidate();
	}

	public static void showQueuePanel(boolean show) {
		GlobalOptions.getInstance().viewQueuePanel = show;
		AppSettings.getInstance().sidePanel.setVisible(show);
		AppSettings.getInstance().sidePanel.getParent().validate();
	}

	public static void setQueuePanelLeft(boolean left) {
		GlobalOptions.getInstance().queuePanelHPos = left ? 2 : 4;
		AppSettings.getInstance().sidePanel.setOrientation(GlobalOptions.getInstance().queuePanelHPos);
	}

	public final void setQueuePanelBottom(boolean bottom) {
		GlobalOptions.getInstance().queuePanelVPos = bottom ? 3 : 1;
		// Both components are removed before being placed again, so neither is left in its old
		// slot. The weight 0.7 or 0.3 keeps the larger share of extra height with the file panels.
		topSplit.remove(mainSplit);
		topSplit.remove(threadTabs);
		topSplit.setTopComponent(bottom ? mainSplit : threadTabs);
		topSplit.setBottomComponent(bottom ? threadTabs : mainSplit);
		topSplit.setResizeWeight(bottom ? 0.7 : 0.3);
	}

	public final void showMemoryMonitor(boolean show) {
		showMonitor(memoryLabel, show);
	}

	public final void showSpeedMonitor(boolean show) {
		showMonitor(speedLabel, show);
	}

	private void showMonitor(JLabel label, boolean show) {
		if (show) {
			// Adding a label that is already shown does not duplicate it, because Swing first
			// removes a component from its current parent.
			monitors.add(label);
		}
		else {
			monitors.remove(label);
		}
		south.revalidate();
		south.repaint();
	}

	public final void handleResize() {
		// The stored size is what start uses for the window at the next launch.
		BookmarkStore.getInstance().windowWidth = frame.getWidth();
		BookmarkStore.getInstance().windowHeight = frame.getHeight();
		threadTabs.keepDividerRatio();
	}

	public final void showGlobalOptions() {
		new GlobalOptionsDialog(frame).setVisible(true);
	}

	public final void showPreferences() {
		showGlobalOptions();
	}

	/**
	 * Saves the options, the bookmarks and tabs, the sites and the queue, then ends the program.
	 */
	public final void exit() {
		monitorTimer.stop();
		BookmarkStore bs = BookmarkStore.getInstance();
		// The divider positions are copied into the bookmark store before it saves, so they are
		// written with it.
		bs.mainSplit = mainSplit.getDividerLocation();
		bs.topSplit = topSplit.getDividerLocation();
		GlobalOptions.getInstance().save();
		bs.saveSettings();
		SiteManager.getInstance().save(false);
		AppSettings.getInstance().menuBar.saveQueue();
		frame.dispose();
		System.exit(0);
	}

	public final void quit() {
		exit();
	}

	/* the master password */

	public final void setMasterPassword() {
		changeMasterKey(false);
	}

	public static void changeMasterPassword() {
		AppSettings.getInstance().browser.changeMasterKey(true);
	}

	private void changeMasterKey(boolean askOld) {
		PasswordDialog dialog = new PasswordDialog(frame, StringUtil.tran("Master Password"),
				new String[] {StringUtil.tran("The master password protects the passwords of the sites.")}, askOld);
		dialog.setVisible(true);
		if (dialog.cancelled) {
			return;
		}
		String newKey = new String(dialog.newPassword.getPassword());
		// A new password that is empty or differs from its confirmation is rejected before the
		// sites are re-keyed.
		if (!newKey.equals(new String(dialog.confirmPassword.getPassword())) || newKey.length() == 0) {
			JOptionPane.showMessageDialog(frame, StringUtil.tran("The passwords do not match."));
			return;
		}
		String oldKey = new String(dialog.oldPassword.getPassword());
		// A false result from SiteManager is reported as a wrong old password.
		if (!SiteManager.getInstance().changeMasterKey(oldKey, newKey)) {
			JOptionPane.showMessageDialog(frame, StringUtil.tran("The old password is not correct."));
		}
	}

	public static void clearMasterPassword() {
		SiteManager sites = SiteManager.getInstance();
		// Re-keys the sites from the current master key to GlobalOptions.appName; a false result
		// shows "Failed".
		if (!sites.changeMasterKey(sites.masterKey, GlobalOptions.getInstance().appName)) {
			JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Failed"));
		}
	}

	/**
	 * Hides the window until the master password is entered again.
	 */
	public static void lock() {
		JFrame frame = AppSettings.getInstance().mainFrame;
		SiteManager sites = SiteManager.getInstance();
		frame.setVisible(false);
		LoginDialog login = new LoginDialog(StringUtil.tran("Master key for site manager"), false);
		// The window stays hidden until the entered password equals the master key, and a wrong
		// password shows the dialog again. Cancelling, which leaves the password null, ends the
		// program through exit, so everything is saved first.
		while (true) {
			login.setVisible(true);
			if (login.password == null) {
				AppSettings.getInstance().browser.exit();
				return;
			}
			if (login.password.equals(sites.masterKey)) {
				break;
			}
		}
		frame.setVisible(true);
	}

	/* bookmarks */

	public static void importBookmarks() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(AppSettings.getInstance().mainFrame) == JFileChooser.APPROVE_OPTION) {
			// Shows how many sites the import added, as counted by SiteManager.
			int count = SiteManager.getInstance().importBookmarks(null, SiteFile.fromFile(chooser.getSelectedFile()));
			JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame, count + " " + StringUtil.tran("sites imported"));
		}
	}

	public static void exportBookmarks() {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File("sites.xml"));
		if (chooser.showSaveDialog(AppSettings.getInstance().mainFrame) == JFileChooser.APPROVE_OPTION) {
			SiteManager.getInstance().saveTo(SiteFile.fromFile(chooser.getSelectedFile()), false);
		}
	}

	public static void commitBookmarks() {
		new SiteSyncDialog(AppSettings.getInstance().mainFrame, true).setVisible(true);
	}

	public static void retrieveBookmarks() {
		new SiteSyncDialog(AppSettings.getInstance().mainFrame, false).setVisible(true);
	}

	/* the active panel */

	private static BookmarkPanel activePanel() {
		return (BookmarkPanel) AppSettings.getInstance().activeSite;
	}

	public static void selectAll() {
		activePanel().fileTable.selectAll();
	}

	public static void unselectAll() {
		activePanel().fileTable.clearSelection();
	}

	public static void invertSelection() {
		javax.swing.JTable table = activePanel().fileTable;
		// Inverts the selection one row at a time, so each row's state flips on its own.
		for (int i = 0; i < table.getRowCount(); i++) {
			if (table.isRowSelected(i)) {
				table.removeRowSelectionInterval(i, i);
			}
			else {
				table.addRowSelectionInterval(i, i);
			}
		}
	}

	/**
	 * Filters the active panel's listing by the pattern entered.
	 */
	public static void showFilters() {
		BookmarkPanel panel = activePanel();
		String pattern = JOptionPane.showInputDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Filter"),
				panel.searchField.getText());
		// Cancelling the input dialog returns null and leaves the filter as it was.
		if (pattern != null) {
			panel.searchField.setText(pattern);
			panel.applyFilter(pattern);
		}
	}

	private static DisconnectedState activeLocalPanel() {
		// Returns null, after a message, when the active panel is not local; both checksum
		// handlers then do nothing.
		if (AppSettings.getInstance().activeSite instanceof DisconnectedState) {
			return (DisconnectedState) AppSettings.getInstance().activeSite;
		}
		JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Select a local panel first."));
		return null;
	}

	public static void createCrcChecksums() {
		DisconnectedState panel = activeLocalPanel();
		if (panel != null) {
			List files = Arrays.asList(panel.getSelectedFiles());
			// The checksum file is written as checksums.sfv in the panel's current folder and
			// covers the selected files.
			panel.fileSystem.createCrcFile(SiteFile.resolveChild(panel.getCurrentFile(), "checksums.sfv"), files);
		}
	}

	public static void verifyCrcChecksums() {
		DisconnectedState panel = activeLocalPanel();
		if (panel != null) {
			panel.fileSystem.verifyCrcFile(Arrays.asList(panel.getSelectedFiles()));
		}
	}

	/**
	 * The size and free space of each disk.
	 */
	public static void showDiskReport() {
		StringBuffer text = new StringBuffer();
		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			// Each disk gets one line: its path, then usable space over total space.
			text.append(roots[i].getPath()).append("  ").append(StringUtil.tran("Free")).append(' ')
					.append(Utils.formatSize(roots[i].getUsableSpace())).append(" / ")
					.append(Utils.formatSize(roots[i].getTotalSpace())).append('\n');
		}
		JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame, text.toString(), StringUtil.tran("Disk Report"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The TLS and SSH ciphers the connections may use; none chosen means all.
	 */
	public static void showCipherSettings() {
		GlobalOptions go = GlobalOptions.getInstance();
		String[] tls;
		try {
			// If the default TLS context cannot be made, the TLS list is shown empty instead of
			// failing.
			tls = SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites();
		}
		catch (Exception e) {
			tls = new String[0];
		}
		String[] ssh = (String[]) CipherRegistry.getNames().toArray(new String[0]);
		JList tlsList = cipherList(tls, go.sslTlsCiphers);
		JList sshList = cipherList(ssh, go.sshCiphers);
		JPanel panel = new JPanel(new GridLayout(1, 2, 6, 6));
		panel.add(new JScrollPane(tlsList));
		panel.add(new JScrollPane(sshList));
		// Only OK replaces both stored lists with the current selections; cancel keeps the old
		// ones.
		if (JOptionPane.showConfirmDialog(AppSettings.getInstance().mainFrame, panel, StringUtil.tran("Cipher Settings"),
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			go.sslTlsCiphers = new ArrayList(tlsList.getSelectedValuesList());
			go.sshCiphers = new ArrayList(sshList.getSelectedValuesList());
			go.save();
		}
	}

	private static JList cipherList(String[] names, List chosen) {
		JList list = new JList(names);
		for (int i = 0; i < names.length; i++) {
			// Names already chosen start selected; chosen must not be null.
			if (chosen.contains(names[i])) {
				list.addSelectionInterval(i, i);
			}
		}
		list.setVisibleRowCount(12);
		return list;
	}

	private void chooseKeyStore(String property) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			String password = JOptionPane.showInputDialog(frame, StringUtil.tran("Password"));
			// The password goes into the same property name with "Password" appended, such as
			// javax.net.ssl.keyStorePassword. Cancelling the password prompt still sets the file
			// but leaves any earlier password property in place.
			System.setProperty(property, chooser.getSelectedFile().getAbsolutePath());
			if (password != null) {
				System.setProperty(property + "Password", password);
			}
		}
	}

	/* dialogs */

	public static void showAbout() {
		new AboutDialog(AppSettings.getInstance().mainFrame).setVisible(true);
	}

	public static void addBatchDownload() {
		new FileBatchDialog(AppSettings.getInstance().mainFrame).setVisible(true);
	}

	public static void clearCachedData() {
		new ClearCacheDialog(AppSettings.getInstance().mainFrame).setVisible(true);
	}

	public static void synchronizeDirectories() {
		new SyncDialog(AppSettings.getInstance().mainFrame, null, false).setVisible(true);
	}

	public static void showTransferLogs() {
		new FileBrowser().setVisible(true);
	}

	/**
	 * The site chosen in the bookmarks panel is active: the user connects to it there.
	 */
	public static void showMessage() {
		JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame,
				StringUtil.tran("Select a site in the bookmarks to connect to it."));
	}

	/**
	 * Dropped files were queued: the queue shows them, and asks about files that exist.
	 */
	public static void confirmOverwrite() {
		AppSettings.getInstance().menuBar.refresh();
	}

	/* the vendor's pages and programs */

	public static void showHelpContents() {
		Utils.openUrl(AppSettings.manualUrl);
	}

	public static void requestSupport() {
		Utils.openUrl(AppSettings.supportUrl);
	}

	public static void showFeedback() {
		Utils.openUrl(AppSettings.forumUrl);
	}

	public static void launchServer() {
		javaWebStart(AppSettings.getInstance().serverJnlpUrl);
	}

	public static void configJavaWebStart() {
		javaWebStart("-viewer");
	}

	public static void installShortcut() {
		javaWebStart(AppSettings.getInstance().clientJnlpUrl);
	}

	private static void javaWebStart(String argument) {
		try {
			// Starts javaws with the single argument and does not wait for it; a failure to start
			// it is shown to the user.
			new ProcessBuilder("javaws", argument).start();
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame,
					StringUtil.tran("Java Web Start (javaws) is not available") + ": " + e.getMessage());
		}
	}

	/**
	 * Starts this program again in a new Java process with the same class path.
	 */
	public static void openNewWindow() {
		try {
			// Uses the java launcher of the running JVM, the same class path and this class as the
			// entry point. inheritIO gives the new process this console.
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Dialogs.class.getName()).inheritIO().start();
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame, e.getMessage());
		}
	}

	public static void checkForUpdate() {
		new UpdateChecker().start();
	}

	/**
	 * The first line the address gives: the newest version.
	 */
	public static String fetchVersion(String url) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8));
		try {
			String line = in.readLine();
			// An empty response gives null; otherwise the first line is returned trimmed. The
			// reader is closed in every case.
			return line == null ? null : line.trim();
		}
		finally {
			in.close();
		}
	}
}

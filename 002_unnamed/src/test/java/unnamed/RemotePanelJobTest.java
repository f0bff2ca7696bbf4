package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Remote tabs of the running program on two FTP servers of one host: a change on the server or in
 * the panel is listed at once, each site lists its own files, and the connects and folders visited
 * go into the history that the settings keep, which the quick-connect bar shows too.
 */
public class RemotePanelJobTest {

    /**
     * Server home folders and sites set once in startProgram. The third home is local to it, since
     * only its sub folder matters.
     */
    private static File homeA;
    private static File homeB;
    private static SiteProfile siteA;
    private static SiteProfile siteB;
    private static SiteProfile siteC;

    /** An FTP server on this machine with one user that may write, and the site that logs in as it. */
    static SiteProfile server(File home, String user, Authority... limits) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port. The site reads the bound port back from the
        // listener after the server has started.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword("secret");
        account.setHomeDirectory(home.getPath());
        // Arrays.asList gives a fixed-size list, so the limits are copied into an ArrayList before
        // WritePermission is appended.
        List<Authority> authorities = new ArrayList<Authority>(Arrays.asList(limits));
        authorities.add(new WritePermission());
        account.setAuthorities(authorities);
        // The account is saved in the user manager before the server is created from the factory.
        factory.getUserManager().save(account);
        factory.createServer().start();
        SiteProfile site = SiteProfile.createNew();
        site.name = user;
        site.setPath("127.0.0.1");
        site.setPort(factory.getListener("default").getPort());
        // The site logs in with the same name and password as the account above, not anonymously.
        site.anonymous = false;
        site.setUserName(user);
        site.setPassword("secret");
        return site;
    }

    @BeforeClass
    public static void startProgram() throws Exception {
        // The home folder is replaced before main, so the program starts with no sites and an
        // empty history.
        ProgramStartTest.newHome();
        homeA = Files.createTempDirectory("ftpA").toFile();
        homeB = Files.createTempDirectory("ftpB").toFile();
        Files.write(new File(homeA, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(homeB, "b.txt").toPath(), "b".getBytes());
        File homeC = Files.createTempDirectory("ftpC").toFile();
        new File(homeC, "sub").mkdir();
        Dialogs.main(new String[0]);
        siteA = server(homeA, "alpha");
        Thread.sleep(5);
        siteB = server(homeB, "beta");
        Thread.sleep(5);
        siteC = server(homeC, "gamma");
    }

    /**
     * Connects a new remote tab to the site from the tab's list of saved sites.
     */
    private static RemotePanel connect(SiteProfile site) throws Exception {
        // A one-element array carries the panel out of the event-thread lambda.
        final RemotePanel[] panel = new RemotePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            // The opened tab becomes the active site, and it is read back from there right away,
            // inside the same event-thread task.
            AppSettings.getInstance().browser.open(true, false, null, null);
            panel[0] = (RemotePanel) AppSettings.getInstance().activeSite;
            panel[0].bookmarks.treePanel.addItem(site);
            BookmarkPanel2.handleConnect(panel[0].bookmarks, null);
        });
        // More than one row means the listing holds at least one entry besides the parent row.
        waitFor(() -> panel[0].isConnected() && panel[0].fileTable.getRowCount() > 1);
        return panel[0];
    }

    /**
     * Polls every 100 ms for about 10 seconds, then asserts, so a condition that never holds fails
     * the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !holds(condition); i++) {
            Thread.sleep(100);
        }
        assertTrue(holds(condition));
    }

    private static boolean holds(Callable<Boolean> condition) throws Exception {
        return LocalFolderTest.holds(condition);
    }

    /**
     * Starts at row 1 to skip the parent-folder row.
     */
    private static boolean lists(RemotePanel panel, String name) {
        for (int row = 1; row < panel.fileTable.getRowCount(); row++) {
            if (name.equals(((SiteFile) panel.fileTable.getValueAt(row, 0)).getName2())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsChangesAtOnceAndEachSiteItsOwnFiles() throws Exception {
        RemotePanel panel = connect(siteA);
        assertTrue(holds(() -> lists(panel, "a.txt")));

        // A file written straight into the server's folder shows only after the panel refreshes.
        Files.write(new File(homeA, "added.txt").toPath(), "new".getBytes());
        SwingUtilities.invokeAndWait(panel::refresh);
        waitFor(() -> lists(panel, "added.txt"));

        // The true argument makes a folder, as the isDirectory check on the server's home
        // confirms.
        SwingUtilities.invokeAndWait(() -> panel.createEntry(SiteFile.resolveChild(panel.getCurrentFile(), "made"), true));
        waitFor(() -> lists(panel, "made"));
        assertTrue(new File(homeA, "made").isDirectory());

        SwingUtilities.invokeAndWait(() -> {
            int row = 1;
            while (!"a.txt".equals(((SiteFile) panel.fileTable.getValueAt(row, 0)).getName2())) {
                row++;
            }
            // Editing the name cell through the table model renames the file on the server. The
            // wait checks both the new name and the old one's absence.
            panel.fileTable.getModel().setValueAt("renamed.txt", row, 0);
        });
        waitFor(() -> lists(panel, "renamed.txt") && !lists(panel, "a.txt"));

        // the second site on the same host lists its own files, not the first one's cached listing
        RemotePanel other = connect(siteB);
        // Both servers share a host, so this catches a listing reused from the first site.
        assertTrue(holds(() -> lists(other, "b.txt") && !lists(other, "renamed.txt")));
    }

    @Test
    public void keepsTheSitesConnectedToAndTheFoldersVisited() throws Exception {
        RemotePanel panel = connect(siteC);
        // Connecting puts the site first in the browser's history menu.
        assertTrue(holds(() -> siteC.getDisplayName().equals(AppSettings.getInstance().browser.historyMenu.getItem(0).getText())));

        // the folder history keeps the depth of the site's, whatever the transfer log's
        GlobalOptions.getInstance().logHistoryNumber = 1;
        SwingUtilities.invokeAndWait(() -> panel.changeDirectory("/sub"));
        waitFor(() -> "/sub".equals(panel.getCurrentFile().getPath()));
        List history = BookmarkStore.getInstance().getSiteHistory(siteC.getUniqueId());
        assertEquals(panel.getProfile().getHistoryNames(), history);
        assertEquals(2, history.size());
        // Saving writes bookmarks.prop. The keys hold the site's unique id, and entry 1 of its
        // history is "/sub".
        BookmarkStore.getInstance().saveSettings();
        String saved = new String(Files.readAllBytes(new File(AppDirectories.getConfigDirectory(), "bookmarks.prop").toPath()));
        assertTrue(saved.contains("ht." + siteC.getUniqueId() + ".1=/sub"));
        assertTrue(saved.contains(".site=" + siteC.getUniqueId()));
        assertTrue(saved.contains(".path=/sub"));

        // the quick-connect bar's History button shows the recent sites, which stay in Sites > History
        Field bar = Dialogs.class.getDeclaredField("connectionBar");
        bar.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((ConnectionBar) bar.get(AppSettings.getInstance().browser)).rebuildHistoryMenu();
            }
            catch (IllegalAccessException e) {
                // The checked exception is wrapped because the Runnable cannot throw it.
                throw new IllegalStateException(e);
            }
        });
        // The fourth menu of the bar is the Sites menu, which must still contain the history menu
        // after the bar rebuilds its own.
        JMenu sites = AppSettings.getInstance().mainFrame.getJMenuBar().getMenu(3);
        assertTrue(sites.isMenuComponent(AppSettings.getInstance().browser.historyMenu));
    }
}

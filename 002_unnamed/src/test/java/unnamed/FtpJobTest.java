package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A session on an FTP server on this machine uploads a file, lists it and downloads it again; a
 * remote panel of the running program connects to a saved site from its site list and lists a
 * folder; clearing the cached session passwords keeps the saved ones; an anonymous login gives the
 * e-mail address of the options; the secure protocols stay
 * refused to the free edition.
 */
public class FtpJobTest {

    private static FtpServer server;
    private static int port;
    private static File serverHome;
    private static final List<String> passwords = new Vector<String>();

    @BeforeClass
    public static void startServer() throws Exception {
        ProgramStartTest.newHome();
        GlobalOptions.getInstance().load();
        SiteManager.createInstance();
        serverHome = Files.createTempDirectory("ftphome").toFile();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("Secret");
        user.setHomeDirectory(serverHome.getPath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(serverHome.getPath());
        factory.getUserManager().save(anonymous);
        Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
        ftplets.put("passwords", new DefaultFtplet() {
            public FtpletResult beforeCommand(org.apache.ftpserver.ftplet.FtpSession session, FtpRequest request) {
                if ("PASS".equals(request.getCommand())) {
                    passwords.add(request.getArgument());
                }
                return FtpletResult.DEFAULT;
            }
        });
        factory.setFtplets(ftplets);
        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static SiteProfile site(int protocol) {
        SiteProfile site = SiteProfile.createNew();
        site.protocol = protocol;
        site.setPath("127.0.0.1");
        site.setPort(port);
        site.anonymous = false;
        site.setUserName("tester");
        site.alias = "Secret";
        return site;
    }

    @Test
    public void uploadsListsAndDownloads() throws Exception {
        FtpSession session = new FtpSession(FtpFile.fromSite(site(1)), null);
        session.connect();
        assertTrue(session.connected);

        File local = File.createTempFile("upload", ".bin");
        byte[] content = new byte[70000];
        new java.util.Random(7).nextBytes(content);
        Files.write(local.toPath(), content);
        session.transferFile(SiteFile.fromFile(local), "/data.bin", false);
        assertArrayEquals(content, Files.readAllBytes(new File(serverHome, "data.bin").toPath()));

        FtpFile root = FtpFile.fromSitePath(site(1), "/");
        root.setType((short) 2);
        SiteFile[] listed = session.listFiles(root, true, false);
        assertEquals(1, listed.length);
        assertEquals("data.bin", listed[0].getName2());
        assertEquals(70000L, listed[0].fetchLength());

        File copy = File.createTempFile("download", ".bin");
        session.rename(copy.getPath(), "/data.bin");
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));

        // a resumed upload sends only the part that the server does not have yet
        Files.write(new File(serverHome, "part.bin").toPath(), Arrays.copyOf(content, 30000));
        session.client.enableResume();
        session.transferFile(SiteFile.fromFile(local), "/part.bin", true);
        assertArrayEquals(content, Files.readAllBytes(new File(serverHome, "part.bin").toPath()));

        // the type probe enters a folder; the session's current folder follows it
        new File(serverHome, "sub").mkdir();
        assertEquals(2, session.getFileType("/sub"));
        assertEquals("/sub", session.currentDirectory);
        session.disconnect2();
    }

    @Test
    public void aSessionWhoseConnectionWentDownConnectsAgain() throws Exception {
        FtpSession session = new FtpSession(FtpFile.fromSite(site(1)), null);
        session.connect();
        session.disconnect2();
        assertFalse(session.connected);
        session.getListing("/");
        assertTrue(session.connected);
        session.disconnect2();
    }

    @Test
    public void aCancelledPasswordPromptStopsTheCommand() throws Exception {
        SiteProfile site = site(1);
        site.alias = null;
        FtpSession session = new FtpSession(FtpFile.fromSite(site), null);
        new Thread() {
            public void run() {
                for (int i = 0; i < 100; i++) {
                    for (final java.awt.Window window : java.awt.Window.getWindows()) {
                        if (window instanceof LoginDialog && window.isShowing()) {
                            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    ((LoginDialog) window).cancelButton.doClick();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
        try {
            session.deleteFile("/nothing.bin");
            fail();
        } catch (UserCanceledException expected) {
            assertFalse(session.connected);
        }
    }

    @Test
    public void aRemotePanelOfTheRunningProgramListsTheServer() throws Exception {
        new File(serverHome, "panel").mkdir();
        Files.write(new File(serverHome, "panel/shown.txt").toPath(), "listed".getBytes());
        Dialogs.main(new String[0]);
        AppSettings.getInstance().browser.open(true, false, null, null);
        RemotePanel panel = (RemotePanel) AppSettings.getInstance().activeSite;
        SiteProfile site = site(1);
        site.path2 = "/panel";
        site.setPassword("Secret");
        // a new remote tab shows the saved sites; Connect opens the one selected
        assertSame(panel, panel.bookmarks.getParent());
        panel.bookmarks.treePanel.addItem(site);
        BookmarkPanel2.handleConnect(panel.bookmarks, null);
        for (int i = 0; i < 100 && !panel.isConnected() || i < 100 && panel.fileTable.getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(panel.isConnected());
        assertNull(panel.bookmarks.getParent());
        boolean shown = false;
        for (int row = 0; row < panel.fileTable.getRowCount(); row++) {
            Object value = panel.fileTable.getValueAt(row, 0);
            shown |= value instanceof SiteFile && "shown.txt".equals(((SiteFile) value).getName2());
        }
        assertTrue(shown);
    }

    @Test
    public void aQuickConnectUrlKeepsTheCaseOfItsPasswordAndPath() throws Exception {
        SiteProfile site = new SiteProfile();
        site.setUrl("FTP://tester:Secret@127.0.0.1:" + port + "/Mixed");
        assertEquals("/Mixed", site.path2);
        FtpSession session = new FtpSession(FtpFile.fromSite(site), null);
        session.connect();
        assertTrue(session.connected);
        session.disconnect2();
    }

    @Test
    public void anAddressWithoutAPortTakesItsProtocolsPort() throws Exception {
        assertEquals(21, ((SiteProfile) SiteFile.parse("ftp://127.0.0.1/pub").getSite()).getPort());
        assertEquals(22, ((SiteProfile) SiteFile.parse("sftp://127.0.0.1/").getSite()).getPort());
    }

    @Test
    public void clearingCachedSessionPasswordsKeepsTheSavedOnes() throws Exception {
        SiteProfile saved = site(1);
        saved.alias = null;
        saved.setPassword("Secret");
        SiteProfile typed = site(1);
        typed.generateUniqueId();
        AppSettings.getInstance().siteTable.put(saved.getUniqueId(), saved);
        AppSettings.getInstance().siteTable.put(typed.getUniqueId(), typed);
        ClearCacheDialog.handleOk(new ClearCacheDialog(null), null);
        // a password typed for the session is asked again; a new session of a saved site logs in
        assertNull(typed.getPasswordOrAlias());
        assertEquals("Secret", saved.getPasswordOrAlias());
        FtpSession session = new FtpSession(FtpFile.fromSite(saved), null);
        session.connect();
        assertTrue(session.connected);
        session.disconnect2();
    }

    @Test
    public void anAnonymousLoginSendsTheEmailAddress() throws Exception {
        GlobalOptions.getInstance().email = "someone@example.org";
        SiteProfile site = site(1);
        site.anonymous = true;
        FtpSession session = new FtpSession(FtpFile.fromSite(site), null);
        session.connect();
        assertTrue(session.connected);
        assertEquals("someone@example.org", passwords.get(passwords.size() - 1));
        session.disconnect2();
    }

    @Test
    public void refusesSecureProtocolsToTheFreeEdition() throws Exception {
        FtpSession session = new FtpSession(FtpFile.fromSite(site(5)), null);
        session.connect();
        assertFalse(session.connected);
    }
}

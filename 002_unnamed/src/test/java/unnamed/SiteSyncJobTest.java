package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Sites > Export and Sites > Commit of the running program write copies of the saved sites, which
 * stay as they were, and the committed file gives the sites back with their passwords; an import of
 * the export adds its copies beside them.
 */
public class SiteSyncJobTest {

    @Test
    public void exportAndCommitWriteCopiesWhosePasswordsComeBack() throws Exception {
        ProgramStartTest.newHome();
        File config = AppDirectories.getConfigDirectory();
        Files.write(new File(config, "sites.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bookmarks>\n"
                + "<category name=\"Site\" id=\"Site\">\n<category name=\"Sub\" id=\"2002\">\n<site host=\"A\" uniqueId=\"1001\" "
                + "userName=\"alpha\" encryptedPassword=\"secret\" anonymous=\"F\" path=\"127.0.0.1\" port=\"21\" protocol=\"1\"/>\n"
                + "</category>\n</category>\n</bookmarks>\n").getBytes());
        // the commit settings as a save leaves them when no category was chosen
        Files.write(new File(config, "bookmarks.prop").toPath(), "sync.siteId=1001\nsync.remotePath=/\nsync.bookmarksCat=\n".getBytes());
        Dialogs.main(new String[0]);
        BookmarkNode saved = (BookmarkNode) SiteManager.getInstance().getAllSites().get(0);
        String encrypted = saved.getEncryptedPassword();

        File exported = File.createTempFile("export", ".xml");
        SiteManager.getInstance().saveTo(SiteFile.fromFile(exported), false);
        SwingUtilities.invokeAndWait(() -> SiteSyncDialog.onOkClicked(new SiteSyncDialog(AppSettings.getInstance().mainFrame, true), null));

        assertEquals("1001", saved.getSiteId());
        assertEquals("alpha", saved.getUserName());
        assertEquals(encrypted, saved.getEncryptedPassword());
        assertEquals(1, AppSettings.getInstance().menuBar.queueModel.getRowCount());
        BookmarkNode committed = (BookmarkNode) SiteManager.load(SiteSyncDialog.getBookmarkFile()).getAllSites().get(0);
        assertEquals("1001", committed.getSiteId());
        assertEquals("secret", SiteProfile.of(committed).getPassword());

        // Import of the export adds its copy beside the saved site, counted in its subcategory
        assertEquals(1, SiteManager.getInstance().importBookmarks(null, SiteFile.fromFile(exported)));
        assertEquals(2, SiteManager.getInstance().getAllSites().size());
        assertEquals("alpha", saved.getUserName());
        assertEquals(encrypted, saved.getEncryptedPassword());

        // an export keeps a category named as its parent, with its sites
        File nested = File.createTempFile("nested", ".xml");
        Files.write(nested.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bookmarks>\n<category name=\"Site\" id=\"Site\">\n"
                + "<category name=\"Sub\" id=\"2002\">\n<category name=\"Sub\" id=\"2003\">\n<site host=\"B\" uniqueId=\"1002\" "
                + "anonymous=\"T\" path=\"127.0.0.2\" port=\"21\" protocol=\"1\"/>\n</category>\n</category>\n</category>\n</bookmarks>\n").getBytes());
        SiteManager.getInstance().importBookmarks(null, SiteFile.fromFile(nested));
        SiteManager.getInstance().saveTo(SiteFile.fromFile(exported), false);
        assertEquals(3, SiteManager.load(SiteFile.fromFile(exported)).getAllSites().size());
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The program starts as main starts it, shows its window with a file panel on each side listing
 * the home folder, and closing the window saves the options and ends the program.
 */
public class ProgramStartTest {

    /**
     * A new home folder whose user agreed to the licence and chose the free edition before, and has
     * no sites yet.
     */
    static File newHome() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        File config = AppDirectories.getConfigDirectory();
        Files.write(new File(config, "options.prop").toPath(), "agreeEula=T\nregisterNoMore=T\n".getBytes());
        Files.write(new File(config, "sites.xml").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bookmarks></bookmarks>\n".getBytes());
        return home;
    }

    @SuppressWarnings("removal")
    @Test
    public void startsWithTwoPanelsAndClosesThroughTheWindow() throws Exception {
        File home = newHome();
        new File(home, "listed.txt").createNewFile();
        File config = AppDirectories.getConfigDirectory();

        Dialogs.main(new String[0]);
        final JFrame frame = AppSettings.getInstance().mainFrame;
        assertTrue(frame.isShowing());
        Dialogs browser = AppSettings.getInstance().browser;
        assertEquals(1, browser.leftContainer.getTabCount());
        assertEquals(1, browser.rightContainer.getTabCount());
        DisconnectedState left = (DisconnectedState) browser.leftContainer.getComponentAt(0);
        assertNotNull(AppSettings.getInstance().rightSite);
        // the parent folder's row first, then the entries
        for (int i = 0; i < 50 && left.fileTable.getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        assertNull(left.fileTable.getValueAt(0, 0));
        assertEquals("listed.txt", ((SiteFile) left.fileTable.getValueAt(1, 0)).getName2());

        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }

            public void checkPermission(Permission perm) {
            }
        });
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                    }
                    catch (SecurityException expected) {
                        // the exit that the window's close path asks for
                    }
                }
            });
        }
        finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(new File(config, "options.prop").length() > 40);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The Synchronize Directories dialog previews the two folders shown in the panels: each file is
 * paired with its namesake, and a file on one side only is to be copied to the other.
 */
public class SyncPreviewTest {

    private static AbstractButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pairsTheFilesOfBothPanels() throws Exception {
        ProgramStartTest.newHome();
        Dialogs.main(new String[0]);
        File left = Files.createTempDirectory("left").toFile();
        File right = Files.createTempDirectory("right").toFile();
        Files.write(new File(left, "both.txt").toPath(), "same".getBytes());
        Files.write(new File(right, "both.txt").toPath(), "same".getBytes());
        Files.write(new File(left, "left-only.txt").toPath(), "mine".getBytes());
        Files.write(new File(right, "right-only.txt").toPath(), "theirs".getBytes());
        ((DisconnectedState) AppSettings.getInstance().leftSite).changeDirectory(SiteFile.fromFile(left));
        ((DisconnectedState) AppSettings.getInstance().rightSite).changeDirectory(SiteFile.fromFile(right));

        bZ dialog = new bZ(AppSettings.getInstance().mainFrame, null, false);
        button(dialog.getContentPane(), "Preview").doClick();
        for (int i = 0; i < 100 && dialog.syncSession.pairs == null; i++) {
            Thread.sleep(50);
        }
        Map<String, Integer> actions = new TreeMap<String, Integer>();
        for (Object each : (List) dialog.syncSession.pairs) {
            SyncPair pair = (SyncPair) each;
            actions.put((pair.left != null ? pair.left : pair.right).getName2(), pair.action);
        }
        Map<String, Integer> expected = new TreeMap<String, Integer>();
        expected.put("both.txt", 0);
        expected.put("left-only.txt", 2);
        expected.put("right-only.txt", 1);
        assertEquals(expected, actions);
    }
}

/*
 * Starts the program once, then drives the Synchronize Directories dialog by clicking its Preview
 * button, found by its label. Each test waits for syncSession.pairs to be filled and reads back
 * one name per pair. The first test points the two panels at fresh folders and opens the dialog
 * with no saved item; it checks the action code given to each name. The second passes a
 * ConfigMessage with a left folder of three files, an empty right folder and changing include and
 * exclude patterns. It checks which names survive the filter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Synchronize Directories dialog previews the two folders shown in the panels: each file is
 * paired with its namesake, and a file on one side only is to be copied to the other; the include
 * and exclude patterns choose the files.
 */
public class SyncPreviewTest {

    /**
     * Searches depth-first through nested containers and returns the first button whose text
     * equals the label exactly. It returns null when none matches, and a doClick on that result
     * then throws NullPointerException.
     */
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

    /**
     * Runs once for the class, so both tests share one running program and its two panels.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramStartTest.newHome();
        Dialogs.main(new String[0]);
    }

    /**
     * The names of the files that the dialog's preview pairs.
     */
    private static Set<String> preview(SyncDialog dialog) throws Exception {
        button(dialog.getContentPane(), "Preview").doClick();
        // Waits at most 100 × 50 ms, which is 5 seconds. If pairs is still null, the loop below
        // throws NullPointerException.
        for (int i = 0; i < 100 && dialog.syncSession.pairs == null; i++) {
            Thread.sleep(50);
        }
        // A sorted set ignores the order of the pairs and merges equal names.
        Set<String> names = new TreeSet<String>();
        for (Object each : (List) dialog.syncSession.pairs) {
            SyncPair pair = (SyncPair) each;
            // A pair may hold only a left file, only a right file, or both. The name comes from
            // the left file when present, so both.txt gives one entry.
            names.add((pair.left != null ? pair.left : pair.right).getName2());
        }
        return names;
    }

    @Test
    public void pairsTheFilesOfBothPanels() throws Exception {
        File left = Files.createTempDirectory("left").toFile();
        File right = Files.createTempDirectory("right").toFile();
        Files.write(new File(left, "both.txt").toPath(), "same".getBytes());
        Files.write(new File(right, "both.txt").toPath(), "same".getBytes());
        Files.write(new File(left, "left-only.txt").toPath(), "mine".getBytes());
        Files.write(new File(right, "right-only.txt").toPath(), "theirs".getBytes());
        ((DisconnectedState) AppSettings.getInstance().leftSite).changeDirectory(SiteFile.fromFile(left));
        ((DisconnectedState) AppSettings.getInstance().rightSite).changeDirectory(SiteFile.fromFile(right));

        // With no saved item, the dialog previews the folders just set in the panels, as the
        // expected names show.
        SyncDialog dialog = new SyncDialog(AppSettings.getInstance().mainFrame, null, false);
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
        // These are the codes the preview assigns: 0 for the file equal on both sides, 2 for the
        // left-only file and 1 for the right-only file.
        expected.put("both.txt", 0);
        expected.put("left-only.txt", 2);
        expected.put("right-only.txt", 1);
        assertEquals(expected, actions);
    }

    @Test
    public void matchesPatternsAndNamesWrittenWithoutTheLeadingSeparator() throws Exception {
        File left = Files.createTempDirectory("left").toFile();
        Files.write(new File(left, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(left, "b.dat").toPath(), "b".getBytes());
        Files.write(new File(left, "onlyleft.dat").toPath(), "c".getBytes());
        ConfigMessage item = new ConfigMessage();
        item.source = SiteFile.fromFile(left);
        // The right folder is empty, so every file is left-only and only the patterns decide which
        // names appear.
        item.target = SiteFile.fromFile(Files.createTempDirectory("right").toFile());
        item.details = new SyncTask();
        item.details.setIncludes("*.txt");
        // Only a.txt ends in .txt, so it is the only name.
        assertEquals(new TreeSet<String>(Arrays.asList("a.txt")), preview(new SyncDialog(AppSettings.getInstance().mainFrame, item, false)));
        item.details.setIncludes("*");
        item.details.setExcludes("onlyleft*");
        // "*" admits all three files, and "onlyleft*" then removes onlyleft.dat.
        assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "b.dat")), preview(new SyncDialog(AppSettings.getInstance().mainFrame, item, false)));
        // plain names, without wildcards
        item.details.setIncludes("b.dat");
        item.details.setExcludes("");
        // A plain name with no wildcards matches that one file exactly.
        assertEquals(new TreeSet<String>(Arrays.asList("b.dat")), preview(new SyncDialog(AppSettings.getInstance().mainFrame, item, false)));
        item.details.setIncludes("*");
        item.details.setExcludes("a.txt");
        // Excluding a.txt by its exact name leaves the other two files.
        assertEquals(new TreeSet<String>(Arrays.asList("b.dat", "onlyleft.dat")), preview(new SyncDialog(AppSettings.getInstance().mainFrame, item, false)));
    }
}

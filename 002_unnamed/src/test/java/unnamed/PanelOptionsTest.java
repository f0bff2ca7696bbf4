/*
 * Runs the program once for the whole class and works on its left local panel, which shows a
 * temporary folder of five files, while the right panel shows an empty folder. Each test changes
 * one GlobalOptions field directly and then fires the panel's own Enter action, a drop through the
 * transfer handlers, or a new tab. It then checks the queue's row count, the right folder's files
 * or the panel's renderer. The tests share one queue and one panel, so the name-ascending order
 * decides which rows are already queued when a count is taken.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Behavior and Display options of Global Options in two local panels of the running program:
 * Enter on a file queues it, transfers it or does nothing as its side's setting says, a drop queues
 * when On Pane says Queue, a new tab duplicates the panel's folder when asked to, and archives and
 * links take the Link Archives colour.
 */
// the transfer of the Enter test runs the queue, which also sends the rows queued before it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PanelOptionsTest {

    /**
     * The two temporary folders and the left panel are set once in startProgram and read by every
     * test and helper.
     */
    private static File left;
    private static File right;
    private static DisconnectedState leftPanel;

    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramStartTest.newHome();
        Dialogs.main(new String[0]);
        left = Files.createTempDirectory("left").toFile();
        right = Files.createTempDirectory("right").toFile();
        // Five files, each holding its own name, so a copy's length can be compared with the
        // name's length.
        for (String name : new String[] {"moved.txt", "queued.txt", "kept.txt", "dropped.txt", "pack.zip"}) {
            Files.write(new File(left, name).toPath(), name.getBytes());
        }
        leftPanel = (DisconnectedState) AppSettings.getInstance().leftSite;
        // Both folder changes run on the event thread, because they change Swing tables.
        SwingUtilities.invokeAndWait(() -> {
            leftPanel.changeDirectory(SiteFile.fromFile(left));
            ((DisconnectedState) AppSettings.getInstance().rightSite).changeDirectory(SiteFile.fromFile(right));
        });
        // The parent-folder row plus the five files gives six rows, so waiting for six means the
        // listing is complete.
        LocalFolderTest.waitFor(() -> leftPanel.fileTable.getRowCount() == 6);
    }

    /**
     * Searches from row 1, skipping the parent-folder row, and matches on getName2. It returns -1
     * when the name is missing.
     */
    private static int row(String name) {
        for (int row = 1; row < leftPanel.fileTable.getRowCount(); row++) {
            if (name.equals(((SiteFile) leftPanel.fileTable.getValueAt(row, 0)).getName2())) {
                return row;
            }
        }
        return -1;
    }

    private static void select(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> leftPanel.fileTable.setRowSelectionInterval(row(name), row(name)));
    }

    /**
     * The setting is written before the selection and the key action, so the "enter_pressed"
     * action reads the value under test.
     */
    private static void enter(String name, int setting) throws Exception {
        GlobalOptions.getInstance().doubleClickLocal = setting;
        select(name);
        SwingUtilities.invokeAndWait(() -> leftPanel.fileTable.getActionMap().get("enter_pressed")
                .actionPerformed(new ActionEvent(leftPanel.fileTable, 0, "enter")));
    }

    /**
     * Counts the rows in the queue's table model, including rows that have not run.
     */
    private static int queued() {
        return AppSettings.getInstance().menuBar.queueModel.getRowCount();
    }

    @Test
    public void enterOnAFileQueuesTransfersOrDoesNothingAsItsSideSays() throws Exception {
        // Setting 1 copies the file at once, so the test waits until the right folder holds the
        // full nine bytes of "moved.txt".
        enter("moved.txt", 1);
        LocalFolderTest.waitFor(() -> new File(right, "moved.txt").length() == "moved.txt".length());

        // Waiting for an empty queue first makes the next counts start from zero.
        LocalFolderTest.waitFor(() -> queued() == 0);
        // Setting 0 only queues: one row is added and nothing is copied.
        enter("queued.txt", 0);
        assertEquals(1, queued());
        // Setting 2 does nothing, so the count stays at 1, and neither file reaches the right
        // folder.
        enter("kept.txt", 2);
        assertEquals(1, queued());
        assertFalse(new File(right, "queued.txt").exists() || new File(right, "kept.txt").exists());
    }

    @Test
    public void aDropQueuesWhenOnPaneSaysQueue() throws Exception {
        // A dragPane of 0 is the Queue choice of On Pane.
        GlobalOptions.getInstance().dragPane = 0;
        select("dropped.txt");
        int before = queued();
        DisconnectedState rightPanel = (DisconnectedState) AppSettings.getInstance().rightSite;
        // A drag is simulated by building the left table's transferable from its selection and
        // importing it into the right table, all on the event thread.
        SwingUtilities.invokeAndWait(() -> ((FileTableTransferHandler) rightPanel.fileTable.getTransferHandler()).importData(rightPanel.fileTable,
                ((FileTableTransferHandler) leftPanel.fileTable.getTransferHandler()).createTransferable(leftPanel.fileTable)));
        // time enough for a transfer to copy it
        Thread.sleep(1500);
        // The drop adds exactly one row, and after the wait the file has still not been copied.
        assertEquals(before + 1, queued());
        assertFalse(new File(right, "dropped.txt").exists());
    }

    @Test
    public void aNewTabDuplicatesThePanelsFolderWhenAsked() throws Exception {
        // With duplication on, the new tab becomes the active site and shows the left folder. With
        // it off, it shows some other folder.
        GlobalOptions.getInstance().duplicateLocal = true;
        SwingUtilities.invokeAndWait(leftPanel::newTab);
        assertEquals(left.getPath(), ((BookmarkPanel) AppSettings.getInstance().activeSite).getCurrentFile().getPath());
        GlobalOptions.getInstance().duplicateLocal = false;
        SwingUtilities.invokeAndWait(leftPanel::newTab);
        assertNotEquals(left.getPath(), ((BookmarkPanel) AppSettings.getInstance().activeSite).getCurrentFile().getPath());
    }

    @Test
    public void archivesTakeTheLinkArchivesColour() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Clearing the selection keeps the selection colour from replacing the foreground that
            // prepareRenderer computes for each row.
            leftPanel.fileTable.clearSelection();
            // The zip archive gets the link-and-archive colour, and the plain text file does not.
            assertEquals(GlobalOptions.getInstance().getLinkAndArchiveColor(), leftPanel.fileTable.prepareRenderer(
                    leftPanel.fileTable.getCellRenderer(row("pack.zip"), 0), row("pack.zip"), 0).getForeground());
            assertNotEquals(GlobalOptions.getInstance().getLinkAndArchiveColor(), leftPanel.fileTable.prepareRenderer(
                    leftPanel.fileTable.getCellRenderer(row("kept.txt"), 0), row("kept.txt"), 0).getForeground());
        });
    }
}

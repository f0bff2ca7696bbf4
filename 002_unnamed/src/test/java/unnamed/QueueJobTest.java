/*
 * Starts the program once, then drives its queue, the menuBar Context, through transferEntries.
 * The first test sends a local file into a temporary folder, polls until the copy is complete, and
 * checks that the pool's worker threads are alive. The second test waits for those workers to
 * leave status 3, queues a missing file, presses Stop, and queues two more rows. It then opens the
 * queue table's popup menu with a right-button press and clicks Remove Finished in whichever
 * window holds it. The tests share the queue, so they must run in name order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The queue of the running program copies a local file into another folder when the file is
 * sent there, and its workers keep running; Remove Finished removes the rows that ended.
 */
// the copy runs while the queue transfers; the second test stops it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QueueJobTest {

    /**
     * A fresh home folder is prepared before main, so the program reads only the options written
     * by newHome.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramStartTest.newHome();
        Dialogs.main(new String[0]);
    }

    /**
     * Searches depth first and returns the first button whose text matches, or null if none
     * matches. QueueStopTest uses it as well.
     */
    static AbstractButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void copiesALocalFileThroughTheQueue() throws Exception {

        File source = new File(Files.createTempDirectory("from").toFile(), "report.txt");
        Files.write(source.toPath(), "quarterly numbers".getBytes());
        File targetFolder = Files.createTempDirectory("to").toFile();
        // The copy runs on the queue's threads, so the call returns before the file exists.
        AppSettings.getInstance().menuBar.transferEntries(new SiteFile[] {SiteFile.fromFile(source)}, null,
                SiteFile.fromFile(targetFolder), null, 0);

        File copy = new File(targetFolder, "report.txt");
        // Polls every 100 ms for at most 100 rounds, about 10 seconds, until the copy is as long
        // as the source.
        for (int i = 0; i < 100 && copy.length() < source.length(); i++) {
            Thread.sleep(100);
        }
        assertTrue(copy.exists());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        // the workers that started with the queue, beside a local panel, still run
        for (Object worker : AppSettings.getInstance().menuBar.threadPool.activeThreads) {
            assertTrue(((Thread) worker).isAlive());
        }
    }

    @Test
    public void removeFinishedKeepsTheQueuedRows() throws Exception {
        // Workers are copied into a new list before the control thread is added, which leaves the
        // pool's own collection unchanged.
        Context queue = AppSettings.getInstance().menuBar;
        // the workers, and the local thread that ran the copy, are past the first copy (3: still
        // transferring), so the next start wakes them
        java.util.List<Object> workers = new java.util.ArrayList<>(queue.threadPool.activeThreads);
        workers.add(queue.threadPool.getControlThread());
        for (Object worker : workers) {
            // Each thread gets up to about 10 seconds to leave status 3. A thread that never
            // leaves it does not fail the test here.
            for (int i = 0; i < 100 && ((TransferThread) worker).status == 3; i++) {
                Thread.sleep(100);
            }
        }
        File targetFolder = Files.createTempDirectory("to").toFile();
        // The source file does not exist, so this row cannot copy anything. The test waits for it
        // to reach state 4 before pressing Stop.
        queue.transferEntries(new SiteFile[] {SiteFile.fromFile(new File(targetFolder, "missing"))}, null,
                SiteFile.fromFile(targetFolder), null, 0);
        for (int i = 0; i < 100 && ((TransferTask) queue.queueModel.items.get(0)).state != 4; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> button(queue, "Stop").doClick());
        File waiting = File.createTempFile("waiting", ".txt");
        // The same file is queued twice with a final argument of 1, so with the failed row the
        // table holds three rows.
        queue.transferEntries(new SiteFile[] {SiteFile.fromFile(waiting), SiteFile.fromFile(waiting)}, null,
                SiteFile.fromFile(targetFolder), null, 1);
        assertEquals(3, queue.queueModel.getRowCount());

        SwingUtilities.invokeAndWait(() -> {
            // A right-button press at (5, 5) marked as a popup trigger is passed straight to each
            // listener, so the popup opens without real mouse input.
            MouseEvent click = new MouseEvent(queue.table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
            for (MouseListener listener : queue.table.getMouseListeners()) {
                listener.mousePressed(click);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            // The popup shows in a window of its own, so every open window is searched for the
            // Remove Finished item.
            for (Window window : Window.getWindows()) {
                if (button(window, "Remove Finished") != null) {
                    button(window, "Remove Finished").doClick();
                }
            }
        });
        // One row is removed, and the row now first is in state 2.
        assertEquals(2, queue.queueModel.getRowCount());
        assertEquals(2, ((TransferTask) queue.queueModel.items.get(0)).state);
    }
}

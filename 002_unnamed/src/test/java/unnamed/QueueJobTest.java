package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The queue of the running program copies a local file into another folder when the file is
 * sent there, and its workers keep running.
 */
public class QueueJobTest {

    @Test
    public void copiesALocalFileThroughTheQueue() throws Exception {
        ProgramStartTest.newHome();
        Dialogs.main(new String[0]);

        File source = new File(Files.createTempDirectory("from").toFile(), "report.txt");
        Files.write(source.toPath(), "quarterly numbers".getBytes());
        File targetFolder = Files.createTempDirectory("to").toFile();
        AppSettings.getInstance().menuBar.transferEntries(new SiteFile[] {SiteFile.fromFile(source)}, null,
                SiteFile.fromFile(targetFolder), null, 0);

        File copy = new File(targetFolder, "report.txt");
        for (int i = 0; i < 100 && copy.length() < source.length(); i++) {
            Thread.sleep(100);
        }
        assertTrue(copy.exists());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        // the workers that started with the queue, beside a local panel, still run
        for (Object worker : AppSettings.getInstance().menuBar.threadPanel.activeThreads) {
            assertTrue(((Thread) worker).isAlive());
        }
    }
}

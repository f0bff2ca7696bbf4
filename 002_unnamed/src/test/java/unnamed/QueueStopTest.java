package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.junit.Test;

/**
 * Stop in the queue of the running program aborts an FTP upload that runs after another. The
 * program is its own: rows that other tests leave in the queue change what its worker runs next.
 */
public class QueueStopTest {

    @Test
    public void stopAbortsAnUploadThatFollowsAnother() throws Exception {
        ProgramStartTest.newHome();
        Dialogs.main(new String[0]);
        File serverHome = Files.createTempDirectory("ftphome").toFile();
        // the server takes 8 MB a second, so the second upload is stopped while it runs
        SiteProfile site = RemotePanelJobTest.server(serverHome, "tester", new TransferRatePermission(0, 8000000));
        FtpFile root = FtpFile.fromSitePath(site, "/");
        root.setType((short) 2);

        File folder = Files.createTempDirectory("uploads").toFile();
        // the client sends ahead of the server by what the sockets hold, several megabytes
        try (RandomAccessFile first = new RandomAccessFile(new File(folder, "first.bin"), "rw");
                RandomAccessFile second = new RandomAccessFile(new File(folder, "second.bin"), "rw")) {
            first.setLength(16000000);
            second.setLength(48000000);
        }
        Context queue = AppSettings.getInstance().menuBar;
        queue.transferEntries(new SiteFile[] {SiteFile.fromFile(new File(folder, "first.bin")),
                SiteFile.fromFile(new File(folder, "second.bin"))}, null, root, null, 0);
        // stopped before it has sent as much as the first upload did
        File second = new File(serverHome, "second.bin");
        for (int i = 0; i < 200 && second.length() < 500000; i++) {
            Thread.sleep(100);
        }
        assertTrue(second.length() >= 500000);
        SwingUtilities.invokeAndWait(() -> QueueJobTest.button(queue, "Stop").doClick());
        // the server still takes what the client had sent before the abort, then the file stays
        long stopped;
        do {
            stopped = second.length();
            Thread.sleep(1000);
        } while (second.length() != stopped);
        assertTrue(stopped < 48000000);
    }
}

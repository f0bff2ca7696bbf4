package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Before;
import org.junit.Test;

/**
 * A local panel lists a folder with its folders first and the rest by name, filters it by a
 * pattern, and writes a checksum file whose check finds a file changed since; it browses into a
 * zip archive as into a folder.
 */
public class LocalFolderTest {

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static String lastMessage(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JList) {
                ListModel model = ((JList) c).getModel();
                return model.getSize() == 0 ? "" : String.valueOf(model.getElementAt(model.getSize() - 1));
            }
            if (c instanceof Container) {
                String found = lastMessage((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void startInANewHome() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        GlobalOptions.getInstance().load();
        AppSettings.loadStrings();
        AppSettings.loadIcons();
        BookmarkStore.createInstance();
    }

    @Test
    public void listsSortsFiltersAndChecksums() throws Exception {
        File folder = Files.createTempDirectory("listing").toFile();
        Files.write(new File(folder, "b.txt").toPath(), "second file".getBytes());
        Files.write(new File(folder, "a.log").toPath(), "first".getBytes());
        new File(folder, "zdir").mkdir();

        final DisconnectedState panel = new DisconnectedState(true, SiteFile.fromFile(folder));
        final FileListModel model = panel.fileSystem;
        waitFor(() -> model.getSize() == 3);
        assertEquals(Arrays.asList("zdir", "a.log", "b.txt"), Arrays.asList(names(model)));

        panel.searchField.setText("*.txt");
        panel.applyFilter("*.txt");
        waitFor(() -> model.getSize() == 1);
        assertEquals("b.txt", ((SiteFile) model.getElementAt(0)).getName2());

        final SiteFile sums = SiteFile.fromFile(new File(folder, "sums.sfv"));
        model.createCrcFile(sums, Arrays.asList(SiteFile.fromFile(new File(folder, "a.log")),
                SiteFile.fromFile(new File(folder, "b.txt"))));
        final File sumsFile = new File(folder, "sums.sfv");
        waitFor(() -> sumsFile.exists() && new String(Files.readAllBytes(sumsFile.toPath())).contains("b.txt "));
        CRC32 crc = new CRC32();
        crc.update("first".getBytes());
        String written = new String(Files.readAllBytes(new File(folder, "sums.sfv").toPath()));
        assertTrue(written, written.contains("a.log " + Long.toHexString(crc.getValue()).toUpperCase()));

        Files.write(new File(folder, "b.txt").toPath(), "changed file".getBytes());
        int before = Window.getWindows().length;
        model.verifyCrcFile(Arrays.asList(sums));
        waitFor(() -> Window.getWindows().length > before
                && String.valueOf(lastMessage(Window.getWindows()[Window.getWindows().length - 1])).contains("1/2"));
        String summary = lastMessage(Window.getWindows()[Window.getWindows().length - 1]);
        assertTrue(summary, summary.contains("CRC Error 1"));
    }

    @Test
    public void browsesIntoAZipArchive() throws Exception {
        File folder = Files.createTempDirectory("archives").toFile();
        File zip = new File(folder, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("docs/readme.txt"));
            out.write("read me".getBytes());
            out.putNextEntry(new ZipEntry("top.txt"));
            out.write("top".getBytes());
        }
        DisconnectedState panel = new DisconnectedState(true, SiteFile.fromFile(folder));
        final FileListModel model = panel.fileSystem;
        panel.changeDirectory(zip.getPath());
        waitFor(() -> model.getSize() == 2);
        assertEquals(Arrays.asList("docs", "top.txt"), Arrays.asList(names(model)));
        assertTrue(((SiteFile) model.getElementAt(0)).isDirectory());
        assertEquals(3L, ((SiteFile) model.getElementAt(1)).fetchLength());
    }

    private static String[] names(FileListModel model) {
        String[] names = new String[model.getSize()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((SiteFile) model.getElementAt(i)).getName2();
        }
        return names;
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * A local panel lists a folder with its folders first and the rest by name, sorts it by the column
 * header clicked, filters it by a pattern, and writes a checksum file whose check finds a file
 * changed since; it browses into zip and tar archives and their folders as into folders, and
 * shows each image in a viewer of its own that steps through the folder's images.
 */
public class LocalFolderTest {

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !holds(condition); i++) {
            Thread.sleep(50);
        }
        assertTrue(holds(condition));
    }

    /** Read on the event thread, where the listing changes the table; a row not there yet is false. */
    static boolean holds(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = condition.call();
            }
            catch (Exception e) {
                result[0] = false;
            }
        });
        return result[0];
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
        try (TarOutputStream out = new TarOutputStream(new java.io.FileOutputStream(new File(folder, "pack.tar")))) {
            TarEntry entry = new TarEntry("inside.txt");
            entry.setSize(6);
            out.putNextEntry(entry);
            out.write("inside".getBytes());
            out.closeEntry();
        }
        DisconnectedState panel = new DisconnectedState(true, SiteFile.fromFile(folder));
        final FileListModel model = panel.fileSystem;
        waitFor(() -> model.getSize() == 2);
        // entered like a folder from its row, the parent folder's row being the first
        panel.fileTable.setRowSelectionInterval(2, 2);
        panel.onEnter();
        waitFor(() -> model.getSize() == 2 && "docs".equals(names(model)[0]));
        assertEquals(Arrays.asList("docs", "top.txt"), Arrays.asList(names(model)));
        assertTrue(((SiteFile) model.getElementAt(0)).isDirectory());
        assertEquals(3L, ((SiteFile) model.getElementAt(1)).fetchLength());

        panel.changeDirectory(zip.getPath() + File.separator + "docs");
        waitFor(() -> model.getSize() == 1 && "readme.txt".equals(names(model)[0]));

        panel.changeDirectory(new File(folder, "pack.tar").getPath());
        waitFor(() -> model.getSize() == 1 && "inside.txt".equals(names(model)[0]));
    }

    @Test
    public void sortsByTheHeaderClickedAndRenamesTheFirstEntry() throws Exception {
        File folder = Files.createTempDirectory("sorting").toFile();
        Files.write(new File(folder, "big.txt").toPath(), new byte[300]);
        Files.write(new File(folder, "small.txt").toPath(), new byte[10]);
        new File(folder, "zdir").mkdir();
        final DisconnectedState panel = new DisconnectedState(true, SiteFile.fromFile(folder));
        waitFor(() -> panel.fileTable.getRowCount() == 4);
        JTableHeader header = panel.fileTable.getTableHeader();
        Rectangle size = header.getHeaderRect(1);
        MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, size.x + 2, size.y + 2, 1, false);
        header.dispatchEvent(click);
        waitFor(() -> "big.txt".equals(((SiteFile) panel.fileTable.getValueAt(2, 0)).getName2()));
        header.dispatchEvent(click);
        waitFor(() -> "small.txt".equals(((SiteFile) panel.fileTable.getValueAt(2, 0)).getName2()));

        assertTrue(panel.fileTable.isCellEditable(1, 0));
        panel.fileTable.getModel().setValueAt("adir", 1, 0);
        assertTrue(new File(folder, "adir").isDirectory());
    }

    @Test
    public void offersSeveralFilesForOneArchive() throws Exception {
        File folder = Files.createTempDirectory("several").toFile();
        Files.write(new File(folder, "one.txt").toPath(), "1".getBytes());
        Files.write(new File(folder, "two.txt").toPath(), "2".getBytes());
        final DisconnectedState panel = new DisconnectedState(true, SiteFile.fromFile(folder));
        waitFor(() -> panel.fileTable.getRowCount() == 3);
        // on the event thread, where the listing changes the table
        SwingUtilities.invokeAndWait(() -> {
            panel.fileTable.setRowSelectionInterval(1, 2);
            panel.updateMenus();
        });
        boolean offered = false;
        for (Component item : panel.rightPopup.getComponents()) {
            offered |= item instanceof AbstractButton && "Add To Archive...".equals(((AbstractButton) item).getText());
        }
        assertTrue(offered);
    }

    private static JFrame frame(String title) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof JFrame && title.equals(((JFrame) window).getTitle())) {
                return (JFrame) window;
            }
        }
        return null;
    }

    private static AbstractButton menuItem(JFrame frame, String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            for (Component item : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (item instanceof AbstractButton && text.equals(((AbstractButton) item).getText())) {
                    return (AbstractButton) item;
                }
            }
        }
        return null;
    }

    @Test
    public void viewsEachImageInAWindowOfItsOwnThatStepsThroughTheFolder() throws Exception {
        File folder = Files.createTempDirectory("images").toFile();
        // the first image is large, so it is still being read when the viewer steps on
        BufferedImage large = new BufferedImage(3000, 3000, BufferedImage.TYPE_INT_RGB);
        java.util.Random noise = new java.util.Random(1);
        for (int x = 0; x < 3000; x++) {
            for (int y = 0; y < 3000; y++) {
                large.setRGB(x, y, noise.nextInt());
            }
        }
        ImageIO.write(large, "png", new File(folder, "a.png"));
        for (String name : new String[] {"b.png", "c.png"}) {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
        }
        Files.write(new File(folder, "notes.txt").toPath(), "n".getBytes());
        DisconnectedState panel = new DisconnectedState(true, SiteFile.fromFile(folder));
        waitFor(() -> panel.fileTable.getRowCount() == 5);
        SwingUtilities.invokeAndWait(() -> {
            panel.viewFile(SiteFile.fromFile(new File(folder, "a.png")));
            panel.viewFile(SiteFile.fromFile(new File(folder, "b.png")));
        });
        JFrame first = frame("a.png");
        assertTrue(first != null && frame("b.png") != null && first.getContentPane().getComponentCount() > 0);
        SwingUtilities.invokeAndWait(() -> menuItem(first, "Next").doClick());
        assertEquals("b.png", first.getTitle());
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "ImageCanvasLoader".equals(t.getName())));
        assertEquals(4, canvas(first.getContentPane()).image.getWidth());
    }

    private static ImageCanvas canvas(Container container) {
        for (Component c : container.getComponents()) {
            ImageCanvas found = c instanceof ImageCanvas ? (ImageCanvas) c
                    : c instanceof Container ? canvas((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String[] names(FileListModel model) {
        String[] names = new String[model.getSize()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((SiteFile) model.getElementAt(i)).getName2();
        }
        return names;
    }
}

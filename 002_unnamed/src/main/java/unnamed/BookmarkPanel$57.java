/*
 * Menu action that extracts one archive node into a directory the user picks in a JFileChooser.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

import resources.bundle.StringUtil;

public final class BookmarkPanel$57
        extends MenuAction {
    private final BookmarkPanel outer;
    public LocalFileNode file;

    public BookmarkPanel$57(BookmarkPanel outer, LocalFileNode file) {
        super(
                StringUtil.tran("Extract To") + "...",
                null, null, null,
                "extract_to");
        this.outer = outer;
        this.file = null;
        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // The chooser starts in the local File of the panel's current directory. With no current
        // directory, editFile stays null and JFileChooser opens in its default directory.
        SiteFile edit = outer.getCurrentFile();
        File editFile = null;
        if (edit != null)
            editFile = edit.getLocalFile();
        JFileChooser saveChooser = new JFileChooser(
                editFile);
        saveChooser.setMultiSelectionEnabled(false);
        // Only one directory can be chosen.
        saveChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = saveChooser.showOpenDialog(
                AppSettings.getInstance().mainFrame);
        // Cancelling extracts nothing.
        if (result == JFileChooser.APPROVE_OPTION) {
            // The chosen directory is wrapped with SiteFile.fromFile and passed as the
            // destination, together with the archive node stored at construction.
            File dest = saveChooser.getSelectedFile();
            SiteFile destRemote = SiteFile.fromFile(dest);
            outer.extractArchive(
                    file,
                    destRemote);
        }
    }
}

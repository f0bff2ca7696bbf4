package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

import resources.bundle.StringUtil;

/**
 * Extracts the archive into a directory the user picks.
 */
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
        // The chooser starts in the current directory's local file; with none, it starts in the
        // default directory.
        SiteFile edit = outer.getCurrentFile();
        File editFile = null;
        if (edit != null)
            editFile = edit.getLocalFile();
        JFileChooser saveChooser = new JFileChooser(
                editFile);
        saveChooser.setMultiSelectionEnabled(false);
        // Mode 1 is DIRECTORIES_ONLY, and only one directory can be chosen.
        saveChooser.setFileSelectionMode(1);
        int result = saveChooser.showOpenDialog(
                AppSettings.getInstance().mainFrame);
        // 0 is APPROVE_OPTION, so cancelling extracts nothing.
        if (result == 0) {
            File dest = saveChooser.getSelectedFile();
            SiteFile destRemote = SiteFile.fromFile(dest);
            outer.extractArchive(
                    file,
                    destRemote);
        }
    }
}

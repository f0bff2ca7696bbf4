/*
 * Menu action labelled "Add To Archive..." with AppSettings.archiveIcon. It passes its stored
 * LocalFileNode to showArchiveDialog, whereas the named "Add to" entry calls addToArchive
 * directly.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$55
        extends MenuAction {
    private final BookmarkPanel outer;
    public LocalFileNode file;

    public BookmarkPanel$55(BookmarkPanel outer, LocalFileNode file) {
        super(
                StringUtil.tran("Add To Archive") + "...",
                AppSettings.archiveIcon,
                null,
                null,
                "add_to_what_archive");
        this.outer = outer;

        this.file = null;
        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.showArchiveDialog(file);
    }
}

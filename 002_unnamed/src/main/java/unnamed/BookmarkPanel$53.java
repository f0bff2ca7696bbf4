package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Menu action that adds to one named archive. Its label is "Add to" plus the quoted getName2 of
 * the LocalFileNode, with AppSettings.archiveIcon, and firing it passes that same node to
 * addToArchive.
 */
public final class BookmarkPanel$53
        extends MenuAction {
    private final BookmarkPanel outer;
    public LocalFileNode file;

    public BookmarkPanel$53(BookmarkPanel outer, LocalFileNode file) {
        super(
                StringUtil.tran("Add to") + " \"" + file.getName2() + "\"",
                AppSettings.archiveIcon,
                null,
                null,
                "add_to_archive");
        this.outer = outer;
        this.file = null;

        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.addToArchive(file);
    }
}

/*
 * Menu action labelled "Extract Here" that extracts its stored archive node into the panel's
 * current file. That file is read when the action fires, not when it is built, so later directory
 * changes are followed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$60
        extends MenuAction {
    private final BookmarkPanel outer;
    public LocalFileNode file;

    public BookmarkPanel$60(BookmarkPanel outer, LocalFileNode file) {
        super(
                StringUtil.tran("Extract Here"),
                null, null, null,
                "extract_here");
        this.outer = outer;
        this.file = null;

        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.extractArchive(
                file,
                outer.getCurrentFile());
    }
}

/*
 * Menu action labelled with the translated "Open" that passes the SiteFile given at construction
 * to openFile, rather than reading the table selection when it fires; it defines no enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$41
        extends MenuAction {
    private final BookmarkPanel outer;
    public SiteFile file;

    public BookmarkPanel$41(BookmarkPanel outer, SiteFile file) {
        super(
                StringUtil.tran("Open"),
                null,
                null,
                null,
                "open");
        this.outer = outer;
        this.file = null;

        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.openFile(
                file);
    }
}

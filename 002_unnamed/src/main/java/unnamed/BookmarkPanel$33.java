/*
 * Menu action labelled "Copy Torrent URL" that calls copyToClipboard with 2, the value that sets
 * it apart from the plain, signed and web URL copies; it defines no enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$33
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$33(BookmarkPanel outer) {
        super(
                StringUtil.tran("Copy Torrent URL"),
                null,
                null,
                null,
                "copy_s3_torrent_url_to_clipboard");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.copyToClipboard(2);
    }
}

/*
 * Menu action labelled "Copy Signed URL..." that calls copyToClipboard with 3, the value that sets
 * it apart from the plain, torrent and web URL copies.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$9
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$9(BookmarkPanel outer) {
        super(
                StringUtil.tran("Copy Signed URL") + "...",
                null,
                null,
                null,
                "copy_s3_signed_url_to_clipboard");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.copyToClipboard(3);
    }
}

/*
 * Menu action that, when fired, calls addCurrentDirectory on the BookmarkPanel it was built with.
 * Its label and its third constructor text both go through StringUtil.tran, no icon is given, and
 * it keeps no state besides the panel reference.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$1
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$1(BookmarkPanel outer) {
        super(
                StringUtil.tran("Add Current Directory"),
                null,
                StringUtil.tran("Add current directory into the bookmark"),
                null,
                "bookmark_new_item");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.addCurrentDirectory();
    }
}

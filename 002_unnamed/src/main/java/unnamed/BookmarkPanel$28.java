/*
 * Menu action labelled with the translated "Edit" that calls editBookmark. It shares that label
 * with the file Edit action but passes the string "bookmark_edit".
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$28
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$28(BookmarkPanel outer) {
        super(
                StringUtil.tran("Edit"),
                null,
                null,
                null,
                "bookmark_edit");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.editBookmark();
    }
}

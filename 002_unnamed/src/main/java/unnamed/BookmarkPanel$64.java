/*
 * Menu action that calls removeBookmark on its panel, paired with the "Add Current Directory"
 * entry. It gives a translated description but no icon and defines no enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$64
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$64(BookmarkPanel outer) {
        super(
                StringUtil.tran("Remove Current Directory"),
                null,
                StringUtil.tran("Remove current directory from the bookmark"),
                null,
                "bookmark_remove_item");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.removeBookmark();
    }
}

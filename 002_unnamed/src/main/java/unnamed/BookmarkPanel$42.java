/*
 * Bookmark menu entry that moves the panel to one stored path. The path serves as label and
 * description and is appended to "bookmark_item".
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class BookmarkPanel$42
        extends MenuAction {
    private final BookmarkPanel outer;
    private String path;

    public BookmarkPanel$42(BookmarkPanel outer, String path2) {
        super(path2, null, path2, null, "bookmark_item" + path2);
        this.outer = outer;

        this.path = path2;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.changeDirectory(path);
    }
}

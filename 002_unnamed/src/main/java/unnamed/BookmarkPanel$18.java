/*
 * Menu action with the translated "Bookmark" text and AppSettings.bookmarkIcon whose only logic is
 * its enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$18
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$18(BookmarkPanel outer) {
        super(
                StringUtil.tran("Bookmark"),
                AppSettings.bookmarkIcon,
                StringUtil.tran("Bookmark"),
                null,
                "bookmark");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
    }

    /**
     * Disabled only when the panel has no current directory and is also not connected. Either
     * condition alone is enough to enable it.
     */
    public final boolean isEnabled() {
        if (outer.getCurrentFile() == null
                && !outer.isConnected())
            return false;
        else
            return true;
    }
}

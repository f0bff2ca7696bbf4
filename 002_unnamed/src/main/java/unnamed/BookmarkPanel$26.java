/*
 * Menu action with the translated "History" text and AppSettings.historyIcon; like the Bookmark
 * action, its only logic is the enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$26 extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$26(BookmarkPanel outer) {
        super(
                StringUtil.tran("History"),
                AppSettings.historyIcon,
                StringUtil.tran("History"),
                null,
                "history");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
    }

    /**
     * Enabled whenever the panel has a current directory or is connected. It is disabled only when
     * neither is true.
     */
    public final boolean isEnabled() {
        if (outer.getCurrentFile() == null
                && !outer.isConnected())
            return false;
        else
            return true;
    }
}

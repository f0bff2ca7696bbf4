/*
 * Menu action that toggles synchronized browsing on its panel through toggleSynchronizedBrowsing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$19
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$19(BookmarkPanel outer) {
        super(
                StringUtil.tran("Synchronized Browsing"),
                null,
                StringUtil.tran("Synchronized Browsing"),
                null,
                "synchronized_browsing");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.toggleSynchronizedBrowsing();
    }

    /**
     * Uses the same rule as the Bookmark and History actions. It is disabled only when there is no
     * current directory and the panel is also not connected.
     */
    public final boolean isEnabled() {
        if (outer.getCurrentFile() == null
                && !outer.isConnected())
            return false;
        else
            return true;
    }
}

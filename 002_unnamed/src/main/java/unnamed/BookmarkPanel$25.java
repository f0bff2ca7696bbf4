/*
 * Menu action labelled "Move to..." with AppSettings.proIcon that calls moveTo with the moveQueued
 * flag fixed at construction. The label does not change with that flag, and the action defines no
 * enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$25
        extends MenuAction {
    private final BookmarkPanel outer;
    public boolean moveQueued;

    public BookmarkPanel$25(BookmarkPanel outer, boolean queued) {
        super(
                StringUtil.tran("Move to") + "...",
                AppSettings.proIcon,
                null,
                null,
                "move_to");
        this.outer = outer;
        this.moveQueued = false;
        moveQueued = queued;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.moveTo(moveQueued);
    }
}

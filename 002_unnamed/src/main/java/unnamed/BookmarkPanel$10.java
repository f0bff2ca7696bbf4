/*
 * Menu action that shows the properties of the selection in one of two modes fixed at
 * construction. With changeMode true it reads "Change Properties..." and passes
 * "queue_change_properties"; with false it reads "Properties..." and passes "properties".
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$10
        extends MenuAction {
    private boolean changeMode;
    private final BookmarkPanel outer;

    public BookmarkPanel$10(BookmarkPanel outer, boolean changeMode) {
        super(
                (changeMode ? StringUtil.tran("Change Properties")
                        : StringUtil.tran("Properties")) + "...",
                null,
                StringUtil.tran("Show the properties of the selected files"),
                null,
                changeMode ? "queue_change_properties" : "properties");
        this.outer = outer;
        this.changeMode = false;
        this.changeMode = changeMode;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.showProperties(changeMode);
    }

    /**
     * Enabled only when a file table exists and has a selected row. getSelectedRow returns -1 when
     * nothing is selected, so a selection of row 0 still counts here.
     */
    public final boolean isEnabled() {
        if (outer.fileTable == null
                || outer.fileTable.getSelectedRow() < 0)
            return false;
        else
            return true;
    }
}

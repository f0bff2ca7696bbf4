/*
 * Menu action that copies a web URL for the selection by calling copyToClipboard with 4; the other
 * copy actions pass 1, 2 and 3.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$17
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$17(BookmarkPanel outer) {
        super(
                StringUtil.tran("Copy Web URL"),
                null,
                null,
                null,
                "copy_web_url_to_clipboard");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.copyToClipboard(4);
    }

    /**
     * Needs a selected row index of 1 or more, so with only row 0 selected the action stays
     * disabled.
     */
    public final boolean isEnabled() {
        if (outer.fileTable == null
                || outer.fileTable.getSelectedRow() < 1)
            return false;
        else
            return true;
    }
}

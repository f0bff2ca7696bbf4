/*
 * Menu action that opens the selection in a web browser through previewInWebBrowser.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$27
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$27(BookmarkPanel outer) {
        super(
                StringUtil.tran("Preview in Web Browser"),
                null,
                null,
                null,
                "preview_in_web_browser");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.previewInWebBrowser();
    }

    /**
     * Uses the same rule as Copy Web URL: it needs a selected row index of 1 or more. No
     * selection, or a selection of row 0 alone, leaves it disabled.
     */
    public final boolean isEnabled() {
        if (outer.fileTable == null
                || outer.fileTable.getSelectedRow() < 1)
            return false;
        else
            return true;
    }
}

/*
 * Menu action that copies the file URL by calling copyToClipboard with 1.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$66
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$66(BookmarkPanel outer) {
        super(
                StringUtil.tran("Copy URL"),
                null,
                StringUtil.tran("Copy the file URL to the clipboard"),
                null,
                "copy_url_to_clipboard");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.copyToClipboard(1);
    }

    /**
     * Enabled for any selected row, including row 0, because getSelectedRow returns -1 only when
     * nothing is selected. The web URL copy, by contrast, needs row 1 or more.
     */
    public final boolean isEnabled() {
        if (outer.fileTable == null
                || outer.fileTable.getSelectedRow() < 0)
            return false;
        else
            return true;
    }
}

/*
 * Menu action with the translated "New Tab" label and description and AppSettings.newTabIcon; it
 * defines no enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$39
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$39(BookmarkPanel outer) {
        super(
                StringUtil.tran("New Tab"),
                AppSettings.newTabIcon,
                StringUtil.tran("New Tab"),
                null,
                "new_tab_popup");
        this.outer = outer;
    }

    /**
     * It opens a new tab on the panel's side.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        outer.newTab();
    }
}

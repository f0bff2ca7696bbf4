/*
 * Menu action labelled "Clear All History" with AppSettings.dirDeleteIcon that calls clearHistory
 * on its panel; it defines no enabled check of its own.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$62
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$62(BookmarkPanel outer) {
        super(
                StringUtil.tran("Clear All History"),
                AppSettings.dirDeleteIcon,
                null,
                null,
                "clear_all_history");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.clearHistory();
    }
}

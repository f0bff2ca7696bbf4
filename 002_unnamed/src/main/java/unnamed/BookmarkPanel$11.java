/*
 * Menu action labelled "Search..." with AppSettings.searchIcon that calls search on its panel each
 * time it fires; it gives no description and overrides no enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$11
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$11(BookmarkPanel outer) {
        super(
                StringUtil.tran("Search") + "...",
                AppSettings.searchIcon,
                null,
                null,
                "search");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.search();
    }
}

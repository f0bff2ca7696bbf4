/*
 * Menu action labelled "Execute" that calls execute on its panel with no argument. It passes no
 * file of its own and defines no enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$54
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$54(BookmarkPanel outer) {
        super(
                StringUtil.tran("Execute"),
                null,
                StringUtil.tran("Execute the selected file"),
                null,
                "execute");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.execute();
    }
}

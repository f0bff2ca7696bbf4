/*
 * Menu action labelled "New Shell Console" that calls openShell on its panel each time it fires;
 * it has no icon and defines no enabled check.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$8
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$8(BookmarkPanel outer) {
        super(
                StringUtil.tran("New Shell Console"),
                null,
                StringUtil.tran("Open a new shell console window"),
                null,
                "shell");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.openShell();
    }
}

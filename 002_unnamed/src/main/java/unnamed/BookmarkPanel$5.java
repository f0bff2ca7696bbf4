/*
 * Menu action labelled "Choose Program..." that calls chooseProgram on its panel. It has no icon
 * or description and defines no enabled check of its own.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$5
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$5(BookmarkPanel outer) {
        super(
                StringUtil.tran("Choose Program") + "...",
                null,
                null,
                null,
                "choose_program");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.chooseProgram();
    }
}

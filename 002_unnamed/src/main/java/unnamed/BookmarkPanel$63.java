/*
 * Menu action that renames the selection through renameSelected. It has no icon and is enabled
 * only while the panel's isWritable returns true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$63
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$63(BookmarkPanel outer) {
        super(
                StringUtil.tran("Rename"),
                null,
                StringUtil.tran("Rename_the_selected_file"),
                null,
                "rename");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.renameSelected();
    }

    public final boolean isEnabled() {
        return outer.isWritable();
    }
}

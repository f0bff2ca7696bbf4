/*
 * Menu action with AppSettings.statusQueuingIcon that adds the selected files to the queue via
 * queueSelected. It is enabled exactly when the panel's isTransferable returns true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$24
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$24(BookmarkPanel outer) {
        super(
                StringUtil.tran("Queue"),
                AppSettings.statusQueuingIcon,
                StringUtil.tran("EnQueue the selected files"),
                null,
                "queue");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.queueSelected();
    }

    public final boolean isEnabled() {
        return outer.isTransferable();
    }
}

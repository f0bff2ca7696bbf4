/*
 * Menu action with the translated "TransferCopy" text and AppSettings.transferIcon that calls
 * transfer. It is enabled exactly when the panel's isTransferable returns true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$6
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$6(BookmarkPanel outer) {
        super(
                StringUtil.tran("TransferCopy"),
                AppSettings.transferIcon,
                StringUtil.tran("TransferCopy the selected files"),
                null,
                "transfer");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.transfer();
    }

    public final boolean isEnabled() {
        return outer.isTransferable();
    }
}

/*
 * Menu action labelled "Lock". On a remote panel it casts the panel to RemotePanel and calls
 * runCommandOnSelected on its fileModel; on a local panel it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$47 extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$47(BookmarkPanel outer) {
        super(
                StringUtil.tran("Lock"),
                null,
                null,
                null,
                "resource_lock");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if (outer.remote)
            ((RemotePanel) outer).fileModel.runCommandOnSelected();
    }
}

/*
 * Menu action labelled "Show Locks". On a remote panel it casts the panel to RemotePanel and calls
 * showSelectedInfo on its fileModel; on a local panel, firing it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$35
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$35(BookmarkPanel outer) {
        super(
                StringUtil.tran("Show Locks"),
                null,
                null,
                null,
                "resource_locks");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if (outer.remote)
            ((RemotePanel) outer).fileModel.showSelectedInfo();
    }
}

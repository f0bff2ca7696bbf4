/*
 * Menu action labelled "Unlock". On a remote panel it casts the panel to RemotePanel and calls
 * editSelectedFiles on its fileModel; on a local panel it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$58
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$58(BookmarkPanel outer) {
        super(
                StringUtil.tran("Unlock"),
                null,
                null,
                null,
                "resource_unlock");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if (outer.remote)
            ((RemotePanel) outer).fileModel.editSelectedFiles();
    }
}

/*
 * Menu action that opens the panel's connect popup, shown with AppSettings.connectIcon and the
 * translated "Connect" as both label and description.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$15
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$15(BookmarkPanel outer) {
        super(
                StringUtil.tran("Connect"),
                AppSettings.connectIcon,
                StringUtil.tran("Connect"),
                null,
                "connect_popup");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.connectPopup();
    }

    /**
     * Enabled only while the panel is neither connected nor connecting, which is the exact inverse
     * of the Disconnect action's check.
     */
    public final boolean isEnabled() {
        return !outer.isConnected()
               && !outer.isConnecting();
    }
}

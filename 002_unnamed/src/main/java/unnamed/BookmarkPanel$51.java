/*
 * Menu action that disconnects the panel. Its label and description are the translated
 * "Disconnect" and "Unbundle" joined by a slash, shown with AppSettings.disconnectIcon.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$51
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$51(BookmarkPanel outer) {
        super(
                StringUtil.tran("Disconnect") + "/"
                        + StringUtil.tran("Unbundle"),
                AppSettings.disconnectIcon,
                StringUtil.tran("Disconnect") + "/"
                        + StringUtil.tran("Unbundle"),
                null,
                "disconnect");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.disconnect();
    }

    /**
     * Enabled while the panel is connected or still connecting, so the action is also available
     * during a connection attempt. This is the exact inverse of the Connect action's check.
     */
    public final boolean isEnabled() {
        return outer.isConnected()
               || outer.isConnecting();
    }
}

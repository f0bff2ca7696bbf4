/*
 * Menu action labelled "Send command..." that calls sendCommand on its panel. It passes
 * "queue_send_command" as its last constructor string and has no icon or description.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$22
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$22(BookmarkPanel outer) {
        super(
                StringUtil.tran("Send command") + "...",
                null,
                null,
                null,
                "queue_send_command");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.sendCommand();
    }
}

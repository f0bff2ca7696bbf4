/*
 * Menu action with the translated "Actions" label and AppSettings.actionsIcon. It keeps no
 * reference to the panel it is given, so it holds only its display data.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$7
        extends MenuAction {

    public BookmarkPanel$7(BookmarkPanel outer) {
        super(
                StringUtil.tran("Actions"),
                AppSettings.actionsIcon,
                StringUtil.tran("Perform actions with the selected item"),
                null,
                "actions");
    }

    public final void actionPerformed(ActionEvent actionevent) {
    }
}

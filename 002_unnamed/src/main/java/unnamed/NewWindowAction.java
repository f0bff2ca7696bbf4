/*
 * Menu action with a translated label and a translated description; firing it calls the static
 * Dialogs.openNewWindow and ignores the event contents entirely.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class NewWindowAction extends MenuAction
{

    private final Dialogs owner;

    public NewWindowAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("New Window"), null, StringUtil.tran("Open a new CrossFTP client Window"), null,
              "new_session");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.openNewWindow();
    }
}

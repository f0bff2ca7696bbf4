/*
 * Menu action that calls exit on the stored Dialogs instance, which is the same call
 * WindowCloseListener makes when the window closes.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExitAction extends MenuAction
{

    private final Dialogs owner;

    public ExitAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Exit"), null, null, null,
              "exit");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        owner.exit();
    }
}

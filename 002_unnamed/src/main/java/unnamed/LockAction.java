/*
 * Menu action labelled with translated Lock text plus an ellipsis; each firing calls the static
 * Dialogs.lock, so any prompting or state change happens inside that method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class LockAction extends MenuAction
{

    private final Dialogs owner;

    public LockAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Lock")).append("...").toString(), null, null, null,
              "lock");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.lock();
    }
}

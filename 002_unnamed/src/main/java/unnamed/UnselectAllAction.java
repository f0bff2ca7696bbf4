/*
 * Menu action with a translated label and nothing else set; firing it calls the static
 * Dialogs.unselectAll, the counterpart of SelectAllAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class UnselectAllAction extends MenuAction
{

    private final Dialogs owner;

    public UnselectAllAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Unselect All"), null, null, null,
              "unselect_all");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.unselectAll();
    }
}

/*
 * Menu action with a translated label and nothing else set; firing it calls the static
 * Dialogs.selectAll, the counterpart of UnselectAllAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SelectAllAction extends MenuAction
{

    private final Dialogs owner;

    public SelectAllAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Select All"), null, null, null,
              "select_all");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.selectAll();
    }
}

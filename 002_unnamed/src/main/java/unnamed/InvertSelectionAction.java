/*
 * Menu action with a translated label and nothing else set; firing it calls the static
 * Dialogs.invertSelection, paired with SelectAllAction and UnselectAllAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class InvertSelectionAction extends MenuAction
{

    private final Dialogs owner;

    public InvertSelectionAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Invert Selection"), null, null, null,
              "invert_selection");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.invertSelection();
    }
}

/*
 * Menu action with a translated label and no icon, description or fourth argument; firing it calls
 * the static Dialogs.showHelpContents and ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class HelpContentsAction extends MenuAction
{

    private final Dialogs owner;

    public HelpContentsAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Help Contents"), null, null, null,
              "help_contents");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.showHelpContents();
    }
}

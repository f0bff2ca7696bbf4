/*
 * Menu action with a translated label and a translated description; firing it calls the static
 * Dialogs.requestSupport and ignores the event contents.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SupportAction extends MenuAction
{

    private final Dialogs owner;

    public SupportAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Support"), null, StringUtil.tran("Require Support for CrossFTP Pro"), null,
              "support");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.requestSupport();
    }
}

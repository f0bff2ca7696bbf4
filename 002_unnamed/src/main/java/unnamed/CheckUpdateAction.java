/*
 * Menu action whose actionPerformed calls the static Dialogs.checkForUpdate; the constructor
 * accepts a Dialogs argument but does not store it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CheckUpdateAction extends MenuAction
{

    public CheckUpdateAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Check for Update"), null, StringUtil.tran("Check for CrossFTPs update"), null,
              "update");
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.checkForUpdate();
    }
}

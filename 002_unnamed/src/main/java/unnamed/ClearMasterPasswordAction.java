/*
 * Menu action labelled with the translated Clear Master Password text plus an ellipsis; each
 * firing calls the static Dialogs.clearMasterPassword, so any prompting or effect happens inside
 * that method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearMasterPasswordAction extends MenuAction
{

    private final Dialogs owner;

    public ClearMasterPasswordAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Clear Master Password")).append("...").toString(), null, null, null,
              "clear_master_password");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.clearMasterPassword();
    }
}

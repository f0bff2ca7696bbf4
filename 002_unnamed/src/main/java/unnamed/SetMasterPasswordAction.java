/*
 * Menu action labelled with translated Set Master Password text plus an ellipsis; firing it calls
 * the instance method setMasterPassword on the stored Dialogs, not a static method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SetMasterPasswordAction extends MenuAction
{

    private final Dialogs owner;

    public SetMasterPasswordAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Set Master Password")).append("...").toString(), null, null, null,
              "set_master_password");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        owner.setMasterPassword();
    }
}

/*
 * Menu action for the translated Change Master Password entry, with an ellipsis appended after
 * lookup; firing it calls the static Dialogs.changeMasterPassword without reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ChangeMasterPasswordAction extends MenuAction
{

    private final Dialogs owner;

    public ChangeMasterPasswordAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Change Master Password")).append("...").toString(), null, null, null,
              "change_master_password");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.changeMasterPassword();
    }
}

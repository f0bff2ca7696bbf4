/*
 * Menu action with a translated label and null icon and description; firing it calls the static
 * Dialogs.showCipherSettings, and the constructor's Dialogs argument is not stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CipherSettingsAction extends MenuAction
{

    public CipherSettingsAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Cipher Settings"), null, null, null,
              "cipher_settings");
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.showCipherSettings();
    }
}

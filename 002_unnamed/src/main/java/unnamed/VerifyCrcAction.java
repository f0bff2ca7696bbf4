/*
 * Menu action shown with AppSettings.proIcon and a translated label ending in an ellipsis; each
 * firing calls the static Dialogs.verifyCrcChecksums, the counterpart of CreateCrcAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class VerifyCrcAction extends MenuAction
{

    private final Dialogs owner;

    public VerifyCrcAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Verify CRC Checksums")).append("...").toString(), AppSettings.proIcon,
              null, null, "verify_crc_checksums");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.verifyCrcChecksums();
    }
}

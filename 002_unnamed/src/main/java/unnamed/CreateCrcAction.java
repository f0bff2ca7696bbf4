/*
 * Menu action labelled with the translated Create CRC Checksums text plus an ellipsis; each firing
 * calls the static Dialogs.createCrcChecksums, which does the work and ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CreateCrcAction extends MenuAction
{

    private final Dialogs owner;

    public CreateCrcAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Create CRC Checksums")).append("...").toString(), null, null, null,
              "create_crc_checksums");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.createCrcChecksums();
    }
}

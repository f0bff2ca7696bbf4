/*
 * Menu action labelled with translated text plus a trailing ellipsis; firing it calls the static
 * Dialogs.addBatchDownload and ignores the event contents.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AddBatchDownloadAction extends MenuAction
{

    private final Dialogs owner;

    public AddBatchDownloadAction(final Dialogs dialogs)
    {
        // The ellipsis is appended after StringUtil.tran runs, so the lookup key stays "Add Batch
        // Download" and only the shown label gains the three dots.
        super((new StringBuffer()).append(StringUtil.tran("Add Batch Download")).append("...").toString(), null, StringUtil.tran(
                                                                                                                                    "Add Batch Download URL to the Queue"), null, "batch_download");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.addBatchDownload();
    }
}

/*
 * Menu action labelled with translated Transfer Logs text plus an ellipsis; each firing calls the
 * static Dialogs.showTransferLogs and ignores the event contents.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class TransferLogsAction extends MenuAction
{

    private final Dialogs owner;

    public TransferLogsAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Transfer Logs")).append("...").toString(), null, null, null,
              "reports_manager");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.showTransferLogs();
    }
}

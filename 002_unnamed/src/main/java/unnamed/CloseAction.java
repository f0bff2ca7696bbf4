package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * An action that closes a dialog, bound to Escape: it runs the same handler as the dialog's
 * OK or Close button. Each owner dialog has its own constructor.
 */
public final class CloseAction extends MenuAction {

    private final Object owner;
    
    /**
     * Menu action that closes its ColumnQueueDialog.
     */
    public CloseAction(ColumnQueueDialog outer_this) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.owner = outer_this;
    }

    public CloseAction(RestoreQueueDialog dialog) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.owner = dialog;
    }

    /**
     * Button action forwarding to the dialog's close, which may ask about saving and then disposes
     * the dialog.
     */
    public CloseAction(SiteManagerDialog owner) {
        super(StringUtil.tran("Close"), null, StringUtil.tran("Close the bookmark manager"), new Integer(69), "close");
        this.owner = owner;
    }

    /**
     * Uses the same handler as the OK button, so both dispose the dialog.
     */
    public final void actionPerformed(ActionEvent evt) {
        if (owner instanceof ColumnQueueDialog) {
         ColumnQueueDialog.handleOk((ColumnQueueDialog) owner, evt);
        } else if (owner instanceof RestoreQueueDialog) {
        // Uses the same handler as the Close button, so both paths dispose the dialog.
        RestoreQueueDialog.onCloseClicked((RestoreQueueDialog) owner, evt);
        } else {
        ((SiteManagerDialog) this.owner).close();
        }
    }

}

package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Menu action that closes its ColumnQueueDialog.
 */
public final class CloseAction extends MenuAction {

    private final ColumnQueueDialog owner;
    
    public CloseAction(ColumnQueueDialog outer_this) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.owner = outer_this;
    }

    /**
     * Uses the same handler as the OK button, so both dispose the dialog.
     */
    public final void actionPerformed(ActionEvent evt) {
         ColumnQueueDialog.handleOk(owner, evt);
    }

}

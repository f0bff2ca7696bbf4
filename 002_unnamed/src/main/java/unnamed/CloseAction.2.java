package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * An action that closes a dialog.
 */
public final class CloseAction extends MenuAction {
    /**
     * The dialog this action closes, fixed at construction.
     */
    private final RestoreQueueDialog dialog;

    public CloseAction(RestoreQueueDialog dialog) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // Uses the same handler as the Close button, so both paths dispose the dialog.
        RestoreQueueDialog.onCloseClicked(dialog, actionevent);
    }
}

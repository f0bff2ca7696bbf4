package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Routes the bound key through the same handler as the Cancel button, passing no event.
 */
public final class CancelAction extends MenuAction {
    private final SiteSyncDialog dialog;

    public CancelAction(SiteSyncDialog dialog) {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSyncDialog.onCancelClicked(this.dialog, null);
    }

}

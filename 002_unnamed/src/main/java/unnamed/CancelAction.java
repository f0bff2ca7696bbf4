package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * The cancel action of a dialog, bound to Escape: it runs the same handler as the dialog's
 * Cancel button. Each owner dialog has its own constructor.
 */
public final class CancelAction extends MenuAction {
    private final Object dialog;

    /**
     * Routes the bound key through the same handler as the Cancel button, passing no event.
     */
    public CancelAction(SiteSyncDialog dialog) {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        this.dialog = dialog;
    }

    /**
     * Menu action that cancels its dialog, like the Cancel button.
     */
        public CancelAction(OptionDialog dlg) {
            super(StringUtil.tran("cancel"), null, null, null, "cancel");
            this.dialog = dlg;
        }

	public CancelAction(FindDialog aDialog) {
		super(StringUtil.tran("cancel"), null, null, null, "cancel");
		dialog = aDialog;
	}

    /**
     * Cancel action of the options dialog.
     */
    public CancelAction(final GlobalOptionsDialog outer) {
        super(StringUtil.tran("cancel"),
                null,
                null,
                null,
                "cancel");
        this.dialog = outer;
    }

    /**
     * Called when the action is chosen.
     *
     * @param event the action event.
     */
    public final void actionPerformed(ActionEvent event) {
        if (dialog instanceof SiteSyncDialog) {
        SiteSyncDialog.onCancelClicked((SiteSyncDialog) this.dialog, null);
        } else if (dialog instanceof OptionDialog) {
		((OptionDialog) dialog).onCancel();
        } else if (dialog instanceof FindDialog) {
		FindDialog.onCancelAction((FindDialog) dialog, null);
        } else {
        ((GlobalOptionsDialog) dialog).closeWindow();
        }
    }

}

package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Menu action that cancels its dialog, like the Cancel button.
 */
public final class CancelAction extends MenuAction {
	
	private final OptionDialog dialog;

        public CancelAction(OptionDialog dlg) {
            super(StringUtil.tran("cancel"), null, null, null, "cancel");
            this.dialog = dlg;
        }
	
	public final void actionPerformed(ActionEvent e) {
		dialog.onCancel();
	}
}

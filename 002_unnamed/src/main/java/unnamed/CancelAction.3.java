package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CancelAction extends MenuAction {

	public CancelAction(FindDialog aDialog) {
		super(StringUtil.tran("cancel"), null, null, null, "cancel");
		dialog = aDialog;
	}

	public final void actionPerformed(ActionEvent event) {
		FindDialog.onCancelAction(dialog, null);
	}

	private final FindDialog dialog;
}

package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Cancel action of the options dialog.
 *
 */
public final class CancelAction extends MenuAction {
    private final GlobalOptionsDialog outer;

    public CancelAction(final GlobalOptionsDialog outer) {
        super(StringUtil.tran("cancel"),
                null,
                null,
                null,
                "cancel");
        this.outer = outer;
    }

    /**
     * Called when the action is chosen.
     *
     * @param event the action event.
     */
    public final void actionPerformed(final ActionEvent event) {
        outer.closeWindow();
    }
}

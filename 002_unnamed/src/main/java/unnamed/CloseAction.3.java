package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Button action forwarding to the dialog's close, which may ask about saving and then disposes the
 * dialog.
 */
public final class CloseAction extends MenuAction {
    private final SiteManagerDialog owner;

    public CloseAction(SiteManagerDialog owner) {
        super(StringUtil.tran("Close"), null, StringUtil.tran("Close the bookmark manager"), new Integer(69), "close");
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.close();
    }
}

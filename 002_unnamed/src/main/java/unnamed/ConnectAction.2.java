package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Button action forwarding to the dialog's connect, which may ask about saving before connecting.
 */
public final class ConnectAction extends MenuAction {
    private final SiteManagerDialog owner;

    public ConnectAction(SiteManagerDialog owner) {
        super(StringUtil.tran("Connect"), null, null, new Integer(78), "bookmark_connect");
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.connect();
    }
}

/*
 * Action that runs the connection bar's connect and counts as enabled only while the bar's host
 * field holds non-blank text, read through ConnectionBar's static accessor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class QuickConnectAction extends MenuAction {
    public QuickConnectAction(
            ConnectionBar connectionBar) {
        super(
                StringUtil.tran("Connect"), null,
                StringUtil.tran("Quick Connect"),
                null, "quick_connect");
        this.connectionBar = connectionBar;
    }

    public final void actionPerformed(
            ActionEvent e) {
        this.connectionBar.connect();
    }

    /**
     * The check runs on every call and is never cached.
     */
    public final boolean isEnabled() {
        return (!(
                ConnectionBar.getHostField(connectionBar).getText()
                        .trim()).equals(""));
    }


    private final ConnectionBar connectionBar;
}

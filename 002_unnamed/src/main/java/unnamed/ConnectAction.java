package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Runs connect on the bar or the site manager it was built with. It adds no enabled check of
 * its own.
 */
public final class ConnectAction extends MenuAction {
  public ConnectAction(
      ConnectionBar connectionBar) {
    super(
        "", AppSettings.connectIcon, StringUtil.tran("Connect"), null,
        "quick");

    this.owner = connectionBar;
  }

    /**
     * Button action forwarding to the dialog's connect, which may ask about saving before
     * connecting.
     */
    public ConnectAction(SiteManagerDialog owner) {
        super(StringUtil.tran("Connect"), null, null, new Integer(78), "bookmark_connect");
        this.owner = owner;
    }

  public final void actionPerformed(
      ActionEvent e) {
    if (owner instanceof ConnectionBar) {
    ((ConnectionBar) owner).connect();
    } else {
        ((SiteManagerDialog) this.owner).connect();
    }
  }

  private final Object owner;
}

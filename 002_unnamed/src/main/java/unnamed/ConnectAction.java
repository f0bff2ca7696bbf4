package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Runs connect on the bar it was built with. It adds no enabled check of its own.
 */
public final class ConnectAction extends MenuAction {
  public ConnectAction(
      ConnectionBar connectionBar) {
    super(
        "", AppSettings.connectIcon, StringUtil.tran("Connect"), null,
        "quick");

    this.connectionBar = connectionBar;
  }

  public final void actionPerformed(
      ActionEvent e) {
    connectionBar.connect();
  }

  private final ConnectionBar connectionBar;
}

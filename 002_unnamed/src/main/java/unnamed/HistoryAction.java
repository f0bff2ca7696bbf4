package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Action of the history button; its popup menu is shown
 * by a mouse listener on the button.
 */
public final class HistoryAction extends MenuAction {
  public HistoryAction(
      ConnectionBar connectionBar) {
    super(
        StringUtil.tran("History"), AppSettings.historyIcon, null, null,
        "history");
  }

  /**
   * The popup is opened from mousePressed in ConnectionBar.setupListeners, not here.
   */
  public final void actionPerformed(ActionEvent e) {
    // do nothing here - button is linked via mouse listener
    // to fetch popup menu
  }

}

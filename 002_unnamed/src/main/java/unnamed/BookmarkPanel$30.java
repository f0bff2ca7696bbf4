/*
 * Mouse listener that shows the history menu as a drop-down when the left button is pressed.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class BookmarkPanel$30
        extends MouseAdapter {
    private final BookmarkPanel outer;

    public BookmarkPanel$30(BookmarkPanel outer) {
        this.outer = outer;
    }

    public void mousePressed(MouseEvent mouseevent) {
        showPopup(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent) {
    }

    private void showPopup(MouseEvent mouseevent) {
        // Only button 1 with a current directory shows the menu. prepareHistoryMenu runs first so
        // the entries are current, and the menu is placed at x 0 and y equal to historyButton's
        // height.
        if (mouseevent.getButton() != 1
                || outer.getCurrentFile() == null)
            return;
        outer.prepareHistoryMenu();
        outer.historyMenu.show(
                mouseevent.getComponent(),
                0,
                outer.historyButton.getHeight());
    }
}

/*
 * Mouse listener that shows the open menu as a drop-down when the left button is pressed.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class BookmarkPanel$44
        extends MouseAdapter {
    private final BookmarkPanel outer;

    public BookmarkPanel$44(BookmarkPanel outer) {
        this.outer = outer;
    }

    public void mousePressed(MouseEvent mouseevent) {
        showPopup(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent) {
    }

    private void showPopup(MouseEvent mouseevent) {
        // Unlike the bookmark and history menus, this menu appears only while the panel is not
        // connected. prepareOpenMenu refreshes it, and it is placed at x 0 and y equal to
        // openButton's height.
        if (mouseevent.getButton() != 1
                || outer.isConnected())
            return;
        outer.prepareOpenMenu();
        outer.openMenu.show(
                mouseevent.getComponent(),
                0,
                outer.openButton.getHeight());
    }
}

/*
 * Mouse listener that shows the panel's context popup as a drop-down when the left button is
 * pressed.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class BookmarkPanel$46
        extends MouseAdapter {

    private final BookmarkPanel outer;

    public BookmarkPanel$46(BookmarkPanel outer) {
        this.outer = outer;
    }

    public void mousePressed(MouseEvent mouseevent) {
        showPopup(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent) {
    }

    private void showPopup(MouseEvent mouseevent) {
        // Unlike the pointer-placed popup, this one needs no current directory. It opens at x 0
        // and y equal to optionsButton's height.
        if (mouseevent.getButton() == 1) {
            // Uses the same preparation order as the pointer popup: prepare, set the active site,
            // focus the table, then update menus.
            outer.beforePopup();
            AppSettings.getInstance()
                    .setActiveSite(outer);
            outer.fileTable.requestFocus();
            outer.updateMenus();
            outer.rightPopup.show(
                    mouseevent.getComponent(),
                    0,
                    outer.optionsButton.getHeight());
        }
    }
}

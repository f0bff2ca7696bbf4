/*
 * Mouse listener that opens the panel's context popup at the pointer position.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class BookmarkPanel$38
        extends MouseAdapter {
    private final BookmarkPanel outer;

    public BookmarkPanel$38(BookmarkPanel outer) {
        this.outer = outer;
    }

    /**
     * Both press and release call showPopup because AWT reports isPopupTrigger on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent mouseevent) {
        showPopup(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent) {
        showPopup(mouseevent);
    }

    private void showPopup(MouseEvent mouseevent) {
        if (mouseevent.isPopupTrigger()) {
            // Before the popup is shown, the panel is prepared, set as the active site, focused
            // and has its menus updated, in that order.
            outer.beforePopup();
            AppSettings.getInstance()
                    .setActiveSite(outer);
            outer.fileTable.requestFocus();
            outer.updateMenus();
            outer.rightPopup.show(
                    mouseevent.getComponent(),
                    mouseevent.getX(),
                    mouseevent.getY());
        }
    }
}

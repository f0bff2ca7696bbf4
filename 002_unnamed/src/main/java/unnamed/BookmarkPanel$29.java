/*
 * Mouse listener that shows the bookmark menu as a drop-down when the left button is pressed; the
 * release handler does nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class BookmarkPanel$29
        extends MouseAdapter {
    private final BookmarkPanel outer;

    public BookmarkPanel$29(BookmarkPanel outer) {
        this.outer = outer;
    }

    public void mousePressed(MouseEvent mouseevent) {
        showPopup(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent) {
    }

    private void showPopup(MouseEvent mouseevent) {
        // Reacts only to button 1, and only while the panel has a current directory.
        if (mouseevent.getButton() != 1
                || outer.getCurrentFile() == null)
            return;
        // The panel is prepared, made the active site, focused and has its bookmark menu rebuilt
        // before the menu appears at x 0 and y equal to bookmarkButton's height.
        outer.beforePopup();
        AppSettings.getInstance().setActiveSite(outer);
        outer.fileTable.requestFocus();
        outer.updateBookmarkMenu();
        outer.bookmarkMenu.show(
                mouseevent.getComponent(),
                0,
                outer.bookmarkButton.getHeight());
    }
}

/*
 * Mouse listener that moves keyboard focus to the panel's file table on any click, whatever the
 * button or click count.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class BookmarkPanel$2
        extends MouseAdapter {

    private final BookmarkPanel outer;

    public BookmarkPanel$2(BookmarkPanel outer) {
        this.outer = outer;
    }

    public final void mouseClicked(MouseEvent mouseevent) {

        outer.fileTable.requestFocus();
    }
}

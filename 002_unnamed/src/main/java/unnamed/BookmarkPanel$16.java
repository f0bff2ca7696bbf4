/*
 * ActionListener that refreshes its BookmarkPanel on every event it receives, whatever the event's
 * source or command.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class BookmarkPanel$16
        implements ActionListener {
    private final BookmarkPanel outer;

    public BookmarkPanel$16(BookmarkPanel outer) {
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent e) {
        outer.refresh();
    }
}

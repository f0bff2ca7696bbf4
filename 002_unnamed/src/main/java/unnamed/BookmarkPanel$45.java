/*
 * One-shot resize listener on a JScrollPane. On the first resize it sets the panel's column widths
 * from the viewport width. The event component must be a JScrollPane, or the cast fails.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

public final class BookmarkPanel$45
        extends ComponentAdapter {
    private final BookmarkPanel outer;

    public BookmarkPanel$45(BookmarkPanel outer) {
        this.outer = outer;
    }

    public void componentResized(ComponentEvent componentevent) {
        JScrollPane pane = (JScrollPane) componentevent.getComponent();
        outer.setColumnWidth(
                outer,
                pane.getViewport().getSize().width);
        // The listener removes itself, so later resizes leave the column widths as they are.
        pane.removeComponentListener(this);
    }
}

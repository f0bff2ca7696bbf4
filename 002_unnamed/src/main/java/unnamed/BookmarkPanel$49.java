package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public final class BookmarkPanel$49
        extends FocusAdapter {
    private final BookmarkPanel outer;

    public BookmarkPanel$49(BookmarkPanel outer) {
        this.outer = outer;
    }

    public void focusLost(FocusEvent focusevent) {
    }

    /**
     * Every focus gain makes the panel the active one; losing focus does nothing.
     */
    public void focusGained(FocusEvent focusevent) {
        outer.onFocusGained();
    }
}

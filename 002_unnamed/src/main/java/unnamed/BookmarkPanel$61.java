/*
 * Action with the fixed, untranslated label "Enter" that forwards each firing to the panel's
 * onEnter.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class BookmarkPanel$61
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$61(BookmarkPanel outer) {
        super("Enter", null, null, null, "enter_pressed");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.onEnter();
    }
}

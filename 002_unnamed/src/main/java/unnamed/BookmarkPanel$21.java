/*
 * Key listener that re-filters the panel after each released key, reading its text from
 * searchField.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class BookmarkPanel$21
        extends KeyAdapter {
    private final BookmarkPanel outer;

    public BookmarkPanel$21(BookmarkPanel outer) {
        this.outer = outer;
    }

    public void keyReleased(KeyEvent keyevent) {
        // Escape clears the filter and hands focus back to the table.
        if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            outer.clearFilter();
            outer.fileTable.requestFocus();
            return;
        }
        else {
            // Every key other than Escape, including arrows and modifiers, reapplies the filter
            // from the current search text and then updates the filter state.
            outer.applyFilter(
                    outer.searchField.getSearchText());
            outer.updateFilterState();
            return;
        }
    }
}

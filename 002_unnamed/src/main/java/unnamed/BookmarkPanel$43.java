/*
 * Key listener that moves focus to searchField on a slash and otherwise jumps through fileTable by
 * first character.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class BookmarkPanel$43
        extends KeyAdapter {
    private final BookmarkPanel outer;

    public BookmarkPanel$43(BookmarkPanel outer) {
        this.outer = outer;
    }

    public void keyReleased(KeyEvent keyevent) {

        // Combinations with Ctrl held are ignored entirely.
        if (keyevent.isControlDown())
            return;

        int code = keyevent.getKeyCode();

        if (code == KeyEvent.VK_SLASH) {
            outer.searchField.requestFocus();
            return;
        }

        // Only letter and digit keys continue. VK_A to VK_Z and VK_0 to VK_9 equal the character
        // codes of 'A' to 'Z' and '0' to '9', which lets the key code be cast straight to a char
        // below.
        if (!(code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z)
                && !(code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9))
            return;
        // jump to the next row whose name starts with the typed character
        for (int i = outer.searchRow + 1; i < outer.fileTable.getRowCount(); i++) {
            SiteFile file2 = (SiteFile) outer.fileTable.getValueAt(
                    i,
                    0);
            if (file2 == null)
                continue;
            String name = file2.getName2();
            if (name == null || name.length() <= 0)
                continue;
            // The name's first character is upper-cased to match the capital letter of the key
            // code and then compared through collator. For example, after B is typed with
            // searchRow 3, the scan starts at row 4 and a name like "bin" matches.
            String first = name.substring(
                    0,
                    1).toUpperCase();
            String key = String.valueOf((char) code);
            if (outer.collator.compare(
                    key,
                    first) != 0)
                continue;
            Utils.scrollToRow(
                    outer.fileTable,
                    i);
            // searchRow remembers the hit so the next matching key continues after it. If no later
            // row matches, nothing scrolls and searchRow keeps its value.
            outer.searchRow = i;
            return;
        }

    }

}

/*
 * History menu entry for one directory, labelled with its canonical path. Building the entry
 * throws IOException when that path cannot be resolved.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

public final class BookmarkPanel$4
        extends MenuAction {
    private SiteFile file;
    private final BookmarkPanel outer;

    public BookmarkPanel$4(BookmarkPanel outer, SiteFile file) throws IOException {
        super(file.getCanonicalPath(), null, null, null, "history_item");
        this.outer = outer;

        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        try {
            // The canonical path is resolved again when the entry is clicked. If that throws, the
            // error is logged through BookmarkPanel.log and changeDirectory is not called.
            outer.changeDirectory(
                    file.getCanonicalPath());
            return;
        }
        catch (IOException ioe) {
            BookmarkPanel.log.error(ioe);

        }
    }
}

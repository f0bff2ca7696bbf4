/*
 * Menu action that creates a new entry in the panel's current directory from the label and path it
 * was built with. The label serves as both display text and description.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class BookmarkPanel$14
        extends MenuAction {
    public String path;
    public String label;
    private final BookmarkPanel outer;

    public BookmarkPanel$14(BookmarkPanel outer, String label, String path) {
        super(label, null, label, null, "new_file");
        this.outer = outer;
        this.path = null;
        this.label = null;

        this.path = path;
        this.label = label;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.createEntry(outer.getCurrentFile(), label, path);
    }

    /**
     * Disabled when there is no current directory or when that directory reports it cannot be
     * written.
     */
    public final boolean isEnabled() {
        SiteFile file = outer.getCurrentFile();
        if (file == null)
            return false;
        else
            return file.canWrite();
    }
}

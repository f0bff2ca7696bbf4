/*
 * Menu action that deletes the selected files through deleteSelected. The queued flag chosen at
 * construction selects "queue_delete_file" or "delete_file" and is passed on when fired. The
 * action is enabled only while the panel's canDelete returns true.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$13
        extends MenuAction {
    private final BookmarkPanel outer;
    public boolean queued;

    public BookmarkPanel$13(BookmarkPanel outer, boolean queued) {
        super(
                StringUtil.tran("Delete"),
                null,
                StringUtil.tran("Permanently delete the selected file"),
                null,
                queued ? "queue_delete_file" : "delete_file");
        this.outer = outer;
        this.queued = false;
        this.queued = queued;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.deleteSelected(queued);
    }

    public final boolean isEnabled() {
        return outer.canDelete();
    }
}

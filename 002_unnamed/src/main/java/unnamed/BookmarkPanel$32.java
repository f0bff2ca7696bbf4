/*
 * Menu action that queues a transfer into one target directory. The label is the target's getName2
 * and the description is its path. Remote targets use the chooser view's directory icon, and local
 * ones use the chooser view's icon for that node.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class BookmarkPanel$32
        extends MenuAction {
    private SiteFile file;
    private final BookmarkPanel outer;

    public BookmarkPanel$32(BookmarkPanel outer, SiteFile file) {
        super(
                file.getName2(),
                file.remote ?
                AppSettings.getInstance()
                        .getFileChooserView().getDirectoryIcon() :
                AppSettings.getInstance()
                        .getFileChooserView().getNodeIcon(file),
                file.getPath(),
                null,
                "queue_to");
        this.outer = outer;
        this.file = null;

        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // Passes the stored target to queueFile. The action is enabled under the same
        // isTransferable check as the other transfer actions.
        outer.queueFile(
                file);
    }

    public final boolean isEnabled() {
        return outer.isTransferable();
    }
}

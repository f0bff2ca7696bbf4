/*
 * Menu action that opens one file with a configured program. Its label and description are
 * action.label. Its icon is the chooser view's icon for the node that SiteFile.parse builds from
 * action.command.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class BookmarkPanel$40
        extends MenuAction {
    private FileAction action;
    private SiteFile file;
    private final BookmarkPanel outer;

    public BookmarkPanel$40(BookmarkPanel outer, FileAction action, SiteFile file) {
        super(
                action.label,
                AppSettings.getInstance().getFileChooserView().getNodeIcon(
                        SiteFile.parse(action.command)),
                action.label,
                null,
                "open_program");
        this.outer = outer;
        this.action = null;
        this.file = null;

        this.action = action;
        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // Passes both the stored action and the stored file to openWithProgram. The action is
        // enabled only when isTransferable is true.
        outer.openWithProgram(
                action,
                file);
    }

    public final boolean isEnabled() {
        return outer.isTransferable();
    }
}

/*
 * Menu action that reveals one given file through revealFile. Its label joins the translated
 * "Reveal in" with DesktopLauncher.fileManagerName, read once when the action is built.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$34
        extends MenuAction {
    public SiteFile file;
    private final BookmarkPanel outer;

    public BookmarkPanel$34(BookmarkPanel outer, SiteFile file) {
        super(
                StringUtil.tran("Reveal in") + " "
                        + DesktopLauncher.fileManagerName,
                null,
                null,
                null,
                "open_in_file_manager");
        this.outer = outer;
        this.file = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.revealFile(file);
    }
}

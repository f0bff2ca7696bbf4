/*
 * Menu action with AppSettings.viewIcon that opens the one selected file for viewing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$23
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$23(BookmarkPanel outer) {
        super(
                StringUtil.tran("View"),
                AppSettings.viewIcon,
                StringUtil.tran("View_the_selected_file"),
                null,
                "view");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // Does nothing unless exactly one row is selected and its index is above 0, so row 0 is
        // never viewed.
        int sel = outer.fileTable.getSelectedRow();
        if (outer.fileTable.getSelectedRowCount() != 1
                || sel <= 0)
            return;
        // Column 0 holds the SiteFile. A null cell or an entry that is not a file, such as a
        // directory, is skipped.
        SiteFile file2 = (SiteFile) outer.fileTable.getValueAt(
                sel,
                0);
        if (file2 == null
                || file2.isFile() == false)
            return;
        outer.viewFile(file2);
    }

    public final boolean isEnabled() {
        // Disabled only for a remote panel that is not connected; on a local panel it is always
        // enabled.
        if (outer.remote && !outer.isConnected())
            return false;
        else
            return true;
    }
}

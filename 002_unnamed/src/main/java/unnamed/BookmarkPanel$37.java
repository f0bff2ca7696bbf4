/*
 * Menu action with AppSettings.editBigIcon that opens the one selected file for editing, after a
 * size confirmation for large files.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class BookmarkPanel$37
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$37(BookmarkPanel outer) {
        super(
                StringUtil.tran("Edit"),
                AppSettings.editBigIcon,
                StringUtil.tran("Edit the selected file"),
                null,
                "edit");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // Does nothing unless exactly one row is selected and its index is above 0; this is the
        // same guard the View action uses.
        int sel = outer.fileTable.getSelectedRow();
        if (outer.fileTable.getSelectedRowCount() != 1
                || sel <= 0)
            return;
        // Column 0 holds the SiteFile. A null cell or a non-file entry, such as a directory, ends
        // the action without a prompt.
        SiteFile file2 = (SiteFile) outer.fileTable.getValueAt(
                sel,
                0);
        if (file2 == null
                || file2.isFile() == false)
            return;
        // Files larger than AppSettings.bytesPerMegabyte ask for confirmation first. Only No
        // cancels. Closing the dialog returns -1, so editing still goes ahead.
        if (file2.fetchLength() > AppSettings.bytesPerMegabyte
                && JOptionPane.showConfirmDialog(
                AppSettings.getInstance().mainFrame,
                StringUtil.tran("The file's size is quite big") + ": "
                        + Utils.formatSize(
                        file2.fetchLength())
                        + ", "
                        + StringUtil.tran("are you sure to edit it?"),
                StringUtil.tran("Confirm Editing"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
            return;
        else {
            // This point is reached directly for files up to bytesPerMegabyte. For larger ones it
            // is reached after any answer other than No. The size is read through fetchLength both
            // for the comparison and again for the message text.
            outer.editFile(file2);
            return;
        }
    }

    public final boolean isEnabled() {
        // Disabled only for a remote panel that is not connected.
        if (outer.remote && !outer.isConnected())
            return false;
        else
            return true;
    }
}

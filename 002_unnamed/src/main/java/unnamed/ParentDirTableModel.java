/*
 * A table model that puts a parent-directory row 0 ahead of the rows of the underlying RenameTable
 * and shifts reads down by one. When the list contents change, it redraws the table, reselects the
 * current directory and restores any pending selection. It does this by scanning the rows and
 * adding contiguous selection intervals. sortByColumn records the selected files in the panel's
 * pendingSelection and sets selectionPending before it starts a sort, so the next contentsChanged
 * can select those files again.
 */
package unnamed;

import javax.swing.event.ListDataEvent;

import org.apache.commons.logging.LogFactory;

public class ParentDirTableModel extends RenameTable {

    static {
        LogFactory.getLog(
            ParentDirTableModel.class);
    }

    /**
     * The underlying row count without the parent row, refreshed on every getRowCount call.
     */
    public int cachedRowCount = 0;
    public EntryComparator sortOrder = null;
    /**
     * Set by sortByColumn so that the next contentsChanged runs the restore pass even if nothing
     * else is pending.
     */
    private boolean selectionPending = false;

    public ParentDirTableModel(final RemotePanel s) { super(s); }

    /**
     * Row 0 reads as null; row n maps to underlying row n-1, so row 3 shows entry 2.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex == 0)
            return null;
        else
            return super.getValueAt(rowIndex - 1, columnIndex);
    }

    public void setValueAt(Object aValue,
                                     int rowIndex,
                                     int columnIndex) {
        // Row 0 is refused, and a message is written to standard error.
        if (rowIndex == 0) {
            System.err.println("#1. Parent directory cannot be modified");
            return;
        }
        super.setValueAt(aValue, rowIndex - 1 + 1, columnIndex);
    }

    /**
     * Adds one row for the parent entry, so 5 entries give 6 rows; a panel with no current path
     * shows 0 rows.
     */
    public int getRowCount() {
        cachedRowCount = super.getRowCount();
        if (panel == null)
            return cachedRowCount + 1;
        else if (panel.getCurrentPath() == null)
            return 0;
        else
            return cachedRowCount
                + 1;
    }

    public void contentsChanged(ListDataEvent e) {
        fireTableDataChanged();
        RemotePanel s = (RemotePanel) panel;
        // The old selection is cleared before it is rebuilt from the new contents.
        s.fileTable.clearSelection();
        SiteFile selectedFile = s.getCurrentFile();
        if (selectedFile != null) {
            long dirCount = s.fileModel.getDirectoryCount();
            // Scans rows 1 to the directory count for a directory equal to the current file, then
            // queues it for reselection and scrolls it into view.
            for (int row = 1; row <= dirCount; ++row) {
                FtpFile listfile = (FtpFile) getValueAt(
                            row,
                            0);
                if (listfile != null && listfile.isDirectory()) {
                    if (selectedFile.equals(listfile)) {
                        panel.pendingSelection.put(listfile, listfile);
                        Utils.scrollToRow(
                                panel.fileTable,
                                row);
                        break;
                    }
                }
            }
        }
        if (selectionPending || !panel.pendingSelection.isEmpty()) {
            selectionPending = false;
            // i is the first row of the open run of pending rows (-1 when no run is open), and j
            // counts the extra rows in that run.
            int j = 0;
            int i = -1;
            for (int row = 0; row < panel.fileTable.getRowCount();
                ++row) {
                SiteFile listfile = (SiteFile) getValueAt(
                                row,
                                0);
                if (listfile != null) {
                    if (panel.pendingSelection.get(listfile)
                            != null) {
                        // Row 0 gives null and is skipped, so i > 0 means a run is open. Example:
                        // pending rows 2, 3 and 4, then row 5 not pending, give i=2 and j=2, and
                        // the interval 2..4 is added at row 5.
                        if (i > 0)
                            ++j;
                        else {
                            i = row;
                            j = 0;
                        }
                    } else if (i
                            > 0) {
                        panel.fileTable.addRowSelectionInterval(
                                i,
                                i + j);
                        i = -1;
                    }
                }
            }
            // The map is cleared only when the table has rows, so the pending selection survives
            // an empty refresh.
            if (panel.fileTable.getRowCount() > 0)
                panel.pendingSelection.clear();
            // Closes a run that reaches the last row.
            if (i > 0) panel.fileTable.addRowSelectionInterval(
                        i,
                        i + j);
        }
        s.pendingRow = null;
    }

    public final void sortByColumn(int column,
                                      final boolean ascending) {
        selectionPending = true;
        RemoteFileModel fileModel = ((RemotePanel) panel)
                .fileModel;
        panel.pendingSelection.clear();
        int[] selectedRows = panel.fileTable
                .getSelectedRows();
        for (int i = 0; i < selectedRows.length; ++i) {
            final SiteFile listfile = (SiteFile) panel
                    .fileTable.getValueAt(selectedRows[i], 0);
            if (listfile != null) panel.pendingSelection
                        .put(listfile, listfile);
        }
        // The column index is mapped through AppSettings.rightColumnOrder to pick the comparator's
        // sort key.
        sortOrder = new EntryComparator(
                                         AppSettings
                                                 .rightColumnOrder[column],
                                         ascending);
        // The new comparator is installed before sorting starts, so the sort uses the chosen
        // order.
        fileModel.sortComparator = sortOrder;
        fileModel.startSorting();
    }

}

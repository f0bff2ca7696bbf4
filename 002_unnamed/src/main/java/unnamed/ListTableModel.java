package unnamed;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Table model backed by a list of rows.
 *
 */
public final class ListTableModel extends DefaultTableModel {
    public List rows;
    
    /**
     * Creates a model over the given rows.
     */
    public ListTableModel(final GlobalOptionsDialog outerInstance,
            final List data) {
        rows = data;
    }

    /**
     * Returns the number of rows.
     *
     * @return the number available.
     */
    public final int getRowCount() {
        return rows != null ? rows.size()
                : 0;
    }

    /**
     * Returns the number of columns.
     *
     * @return the number of column names.
     */
    public final int getColumnCount() {
        return GlobalOptionsDialog.proxyColumnNames.length;
    }
    
    public final String getColumnName(final int column) {
      return GlobalOptionsDialog.proxyColumnNames[column];
    }
    
    public final Class getColumnClass(final int column) {
        return ConnectionSettings.class;
    }

    /**
     * Returns the list element of the given row; the column is ignored.
     *
     * @param row   the row number.
     * @param column useless.
     *
     * @return the row or <code>null</code>.
     */
    public final Object getValueAt(final int row,
            final int column) {
        if (row <= rows.size() - 1 && row >= 0) {
            return rows.get(row);
        } else {
            return null;
        }
    }
}

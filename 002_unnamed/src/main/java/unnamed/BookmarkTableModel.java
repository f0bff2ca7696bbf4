package unnamed;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * The table of a file panel over the panel's list model: one row an entry, and every column
 * gives the whole entry, which the cell renderers show as name, size, type, date or attributes.
 * A remote panel shows the columns of AppSettings.rightColumnOrder, a local one those of
 * leftColumnOrder. A change of the list redraws the table.
 */
public abstract class BookmarkTableModel extends AbstractTableModel implements ListDataListener
{
    public BookmarkPanel panel;
    private final ListModel model;

    public BookmarkTableModel(ListModel model, BookmarkPanel panel)
    {
        this.model = model;
        this.panel = panel;
        model.addListDataListener(this);
    }

    private int[] order()
    {
        return panel instanceof RemotePanel ? AppSettings.rightColumnOrder : AppSettings.leftColumnOrder;
    }

    public int getRowCount()
    {
        return model.getSize();
    }

    public int getColumnCount()
    {
        return order().length;
    }

    public String getColumnName(int column)
    {
        return AppSettings.columnNames[order()[column]];
    }

    public Object getValueAt(int row, int column)
    {
        return row >= 0 && row < model.getSize() ? model.getElementAt(row) : null;
    }

    public void contentsChanged(ListDataEvent e)
    {
        fireTableDataChanged();
    }

    public void intervalAdded(ListDataEvent e)
    {
        fireTableDataChanged();
    }

    public void intervalRemoved(ListDataEvent e)
    {
        fireTableDataChanged();
    }
}

package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A click on a column header of the queue table or of a file panel sorts it by that column, and a
 * second click reverses the order.
 */
public class HeaderClickListener extends MouseAdapter
{
    private final JTableHeader header;
    private final SortHeaderRenderer renderer;

    public HeaderClickListener(JTableHeader header, SortHeaderRenderer renderer)
    {
        this.header = header;
        this.renderer = renderer;
    }

    public void mouseClicked(MouseEvent e)
    {
        JTable table = header.getTable();
        int column = table.convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
        if (column < 0)
        {
            return;
        }
        renderer.toggleSort(column);
        if (table.getModel() instanceof QueueTableModel)
        {
            ((QueueTableModel) table.getModel()).setSortOrder(column, renderer.getSortState(column) != 2);
        }
        else if (table.getModel() instanceof BookmarkTableModel)
        {
            ((BookmarkTableModel) table.getModel()).panel.sortByColumn(column, renderer.getSortState(column) != 2);
        }
        header.repaint();
    }
}

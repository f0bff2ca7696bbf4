package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Sorts a queue table by the column whose header is clicked: the first click on a column sorts
 * it descending, the next ones toggle the direction, and the header shows the state.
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
        int view = header.columnAtPoint(e.getPoint());
        if (view < 0)
        {
            return;
        }
        int column = table.convertColumnIndexToModel(view);
        renderer.toggleSort(column);
        header.repaint();
        ((QueueTableModel) table.getModel()).setSortOrder(column, renderer.getSortState(column) == 1);
    }
}

/*
 * Backs a read-only Swing table of CloudFront Distribution objects, one per row, kept in a
 * synchronized list that is created on first use. addRows, replaceRow and removeRow fire
 * fireTableDataChanged only when the list actually changed. Column names come from
 * DistributionListDialog.columnNames.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import org.jets3t.service.model.cloudfront.Distribution;

public final class ObjectTableModel extends DefaultTableModel
{
  private List rows;

  public ObjectTableModel()
  {
    this.rows = null;
  }

  private List getRows()
  {
    // Because the list is created lazily, every read and write goes through this method rather
    // than the field.
    if (this.rows == null) {
      this.rows = Collections.synchronizedList(new Vector());
    }
    return this.rows;
  }

  public final int getRowCount()
  {
    return getRows().size();
  }

  public final void addRow(Distribution row)
  {
    getRows().add(row);
    fireTableDataChanged();
  }

  public final void addRows(Distribution[] rows)
  {
    for (int i = 0; i < rows.length; i++) {
      Distribution row = rows[i];

      getRows().add(row);
    }
    if (rows.length > 0)
      fireTableDataChanged();
  }

  public final void replaceRow(Distribution oldRow, Distribution newRow)
  {
    int rowNumber;
    // indexOf matches by equals, so only the first equal row is replaced; an absent oldRow changes
    // nothing and fires no event.
    if ((rowNumber = getRows().indexOf(oldRow)) >= 0) {
      getRows().set(rowNumber, newRow);
      fireTableDataChanged();
    }
  }

  public final void removeRow(Distribution row)
  {
    if (getRows().remove(row))
      fireTableDataChanged();
  }

  public final void clearRows()
  {
    // Like the other mutators, this fires a change event.
    getRows().clear();
    fireTableDataChanged();
  }

  public final int getColumnCount()
  {
    return DistributionListDialog.columnNames.length;
  }

  public final String getColumnName(int column)
  {
    return DistributionListDialog.columnNames[column];
  }

  public final Class getColumnClass(int columnIndex)
  {
    return Distribution.class;
  }

  /**
   * Each column returns the whole Distribution, so the renderer for that class decides what each
   * column shows; a row index outside 0 to size-1 gives null.
   */
  public final Object getValueAt(int rowIndex, int columnIndex)
  {
    if ((rowIndex >= 0) && (rowIndex < getRows().size()))
    {
      Distribution row;
      return row = (Distribution)getRows().get(rowIndex);
    }
    return null;
  }

  public final boolean isCellEditable(int row, int column)
  {
    return false;
  }


}

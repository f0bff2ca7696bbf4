/*
 * Renders table header cells with a bold label and a triangle arrow for the one column being
 * sorted. One instance paints every header cell, so getTableCellRendererComponent sets sorted and
 * descending from sortStates just before painting, and the anonymous icon reads them back.
 * toggleSort and the constructors fill sortStates, which maps a column to 1 (ascending) or 2
 * (descending); a missing entry means unsorted.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A sorting table header cell renderer that draws a sort arrow icon.
 */
public final class SortHeaderRenderer extends DefaultTableCellRenderer {

	/**
	 * Columns whose header text is aligned to the trailing edge.
	 */
	private int[] sortedColumns = null;

	/**
	 * Map of sorted column index/sort order.
	 */
	public Hashtable sortStates;

	/**
	 * true -> render the sort arrow icon.
	 */
	public boolean sorted;

	/**
	 * true -> reverse sort (descending).
	 */
	public boolean descending;

	public int iconSize = 9;

	public Icon sortIcon = new Icon() {
		public int getIconWidth() {
			// Zero size when unsorted, so the label reserves no space for the arrow.
			return (sorted ? iconSize : 0);
		}
		public int getIconHeight() {
			return (sorted ? iconSize : 0);
		}
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if(!sorted)
				return;

			Color bg = c.getBackground();
			Color light = bg.brighter();
			Color shade = bg.darker();

			int w = iconSize, w2 = iconSize / 2;

			// Ascending draws a downward-pointing triangle: top edge at y and apex at (x+4, y+9)
			// for size 9, with darker left edges and a lighter right edge for a bevelled look.
			if(!descending) {
				g.setColor(shade);
				g.drawLine(x, y, x + w, y);
				g.drawLine(x, y, x + w2, y + w);
				g.setColor(light);
				g.drawLine(x + w, y, x + w2, y + w);
			}
			else {
				// Descending flips the triangle: apex at the top centre and base along y+w.
				g.setColor(shade);
				g.drawLine(x + w2, y, x, y + w);
				g.setColor(light);
				g.drawLine(x, y + w, x + w, y + w);
				g.drawLine(x + w2, y, x + w, y + w);
			}
		}
	};

	private Font plainFont = null;
	private Font boldFont = null;

	public final Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {

		int state = 0;

		int i;
		// A break leaves i below the length, so only a full pass without a match reaches the
		// leading-alignment branch.
		for(i = 0; i < this.sortedColumns.length; i++) {
			if(column == this.sortedColumns[i]) {
				setHorizontalAlignment(JLabel.TRAILING);
				break;
			}
		}
		if(i >= this.sortedColumns.length) {
			setHorizontalAlignment(JLabel.LEADING);
		}

		// The tables font is set first because the bold and plain variants are derived from the
		// current font on first use and then cached.
		setFont(GlobalOptions.getInstance().getTablesFont());

		state = getSortState(column);

		if(state != 0) {
			this.sorted = true;
			setFont(getBoldFont());

			if(state == 1) {
				this.descending = false;
			}
			else {
				this.descending = true;
			}
		}
		else {
			this.sorted = false;
			setFont(getPlainFont());
		}

		if(table != null) {
			JTableHeader header = table.getTableHeader();
			if(header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
			}
		}

		setText((value == null) ? "" : value.toString());
		// The same component is returned for every cell, so its state holds only for the cell
		// being painted.
		return this;
	}

	public final void toggleSort(int column) {

		if(column < 0)
			return;

		Integer state = null;

		Object id = new Integer(column);
		state = (Integer) sortStates.get(id);
		if(state == null) {
			// Clearing first keeps at most one column sorted at a time.
			this.sortStates.clear();
			this.setSortState(column, false); // start descending
		}
		else {
			this.sortStates.clear();
			// A stored 1 becomes 2 and a stored 2 becomes 1, so repeated clicks alternate the
			// direction.
			this.setSortState(column, !(state.intValue() == 1)); // toggle state
		}
	}

	private void setSortState(int column, boolean ascending) {
		this.sortStates.put(new Integer(column), (ascending ? new Integer(1) : new Integer(2)));
	}

	/*
	 * @return 0 -> not sorted on column, 1 -> ascending, 2 -> descending
	 */
	public final int getSortState(int column) {
		// Any stored value other than 1 is reported as descending.
		int result = 0;

		Object id = new Integer(column);
		Integer state = (Integer) sortStates.get(id);

		if(state == null) {
			result = 0;
		}
		else {
			if(state.intValue() == 1)
				result = 1;
			else
				result = 2;
		}
		return result;
	}

	private Font getBoldFont() {
		if(this.boldFont != null)
			return this.boldFont;

		this.boldFont = getFont().deriveFont(Font.BOLD);
		return this.boldFont;
	}

	private Font getPlainFont() {
		if(this.plainFont != null)
			return this.plainFont;

		this.plainFont = getFont().deriveFont(Font.PLAIN);
		return this.plainFont;
	}

	public SortHeaderRenderer(int[] primaryColumns) {
		this.sortedColumns = primaryColumns;
		this.setHorizontalTextPosition(JLabel.LEFT);
		setIcon(sortIcon);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		this.sortStates = new Hashtable();
		toggleSort(0); // sort column zero to start
	}

	/**
	 * The trailing-aligned columns are fixed to 1 and 4 here; primaryColumn only sets which column
	 * starts sorted, with no toggle.
	 */
	public SortHeaderRenderer(int primaryColumn, boolean descending) {
		this.sortedColumns = new int[2];
		this.sortedColumns[0] = 1;
		this.sortedColumns[1] = 4;
		this.setHorizontalTextPosition(JLabel.LEFT);
		setIcon(sortIcon);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		this.sortStates = new Hashtable();
		setSortState(primaryColumn, !descending);
	}
}

/*
 * Swing combo box model that shows the owner's site entries plus one added entry and its parent
 * chain, with a depth per row for indentation. addItem rebuilds the list, inserts the chain,
 * recomputes depths, then selects the entry, which also informs the owner.
 */
package unnamed;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiteComboBoxModel extends AbstractListModel implements ComboBoxModel {
	private static Log log = LogFactory.getLog(SiteComboBoxModel.class);

	public Vector /*SiteFile*/items = new Vector();
	public int[] depths = null; // items depth
	public SiteFile selected = null; // selected item
	public DisconnectedState owner = null; // reference to UI-component
	public SiteFile[] originalItems = null;
	
	public SiteComboBoxModel(DisconnectedState owner) {
		this.owner = owner;
		this.originalItems = this.owner.items;
		
		if (this.owner.initialItem != null) {
			addItem(this.owner.initialItem);
		}
		
	}

	public final void addItem(SiteFile addFtpFile) {
		if (addFtpFile == null) {
			return;
		}

		log.debug("Combobox add item: "+addFtpFile.getName2());
		// Each call starts again from originalItems, so the chain inserted by an earlier call is
		// dropped.
		items.clear();
		items.addAll(Arrays.asList(originalItems));

		// collect the item and all its parents
		Vector stack = new Vector(10);
		SiteFile parent = addFtpFile;

		do {
			stack.addElement(parent);
		} while ((parent = parent.getParent()) != null);

		// Finds the nearest ancestor already listed and inserts the entries below it right after
		// it, top-down. For example, items [A,B] and stack [C,X,A] become [A,X,C,B]. If no
		// ancestor is listed, nothing is inserted.
		for (int j = 0, out = stack.size(); j < out; j++) {
			SiteFile elem = (SiteFile)stack.get(j);

			if (items.contains(elem)) {
				final int idx = items.indexOf(elem);

				// it is known, then add only the elements above
				for (int k = j - 1; k >= 0; k--) {
					items.insertElementAt(stack.get(k), idx + j - k);
				}

				break;
			}
		}

		updateDepths();

		setSelectedItem(addFtpFile);
	}

	/**
	 * Depth is the depth of the nearest earlier row equal to the parent, plus one; otherwise it is
	 * 0. For [A,X,C,B] this gives [0,1,2,0].
	 */
	private void updateDepths() {
		depths = new int[items.size()];

		for (int j = 0; j < depths.length; j++) {
			SiteFile elem = (SiteFile)items.get(j);
			SiteFile parent = elem.getParent();

			// default no parent
			depths[j] = 0;

			if (parent != null) {
				for (int k = j - 1; k >= 0; k--) {
					if (parent.equals((SiteFile)items.get(k))) {
						depths[j] = depths[k] + 1;

						break;
					}
				}
			}
		}
	}

	public final int getDepth(int which) {
		// Out-of-range rows report depth 0.
		if ((depths == null) || (which < 0) || (which >= depths.length)) {
			return 0;
		}

		return depths[which];
	}

	// ComboBoxModel methods -----------------------------------
	public void setSelectedItem(Object p1) {
		// Non-SiteFile values, including null, are ignored. The range -1,-1 signals a selection
		// change.
		if (p1 instanceof SiteFile) {
			selected = (SiteFile)p1;
			owner.selectItem(selected);
			fireContentsChanged(this, -1, -1);
		}
	}

	public Object getSelectedItem() {
		return selected;
	}

	// ListModel methods ---------------------------------------
	public int getSize() {
		return items.size();
	}

	public Object getElementAt(int p1) {
		return items.elementAt(p1);
	}
}

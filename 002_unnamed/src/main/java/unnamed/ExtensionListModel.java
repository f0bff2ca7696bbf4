/*
 * Adapts a plain List to a Swing list model. The list is sorted once on construction. Each later
 * append or removal fires the matching interval event, so attached views refresh just that row.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model backed by a sorted list.
 */
public final class ExtensionListModel extends AbstractListModel
{
    public List items = null;

    /**
     * Creates a new ExtensionListModel object.
     */
    public ExtensionListModel(final ExtensionListPanel listPanel,
        final List newItems)
    {
        super();
        // Sorts the caller's list in place; items added later are appended at the end without
        // re-sorting.
        Collections.sort(newItems);
        items = newItems;
    }

    public final Object getElementAt(final int index)
    {
        return items.get(index);
    }

    public final void addItem(final Object item)
    {
        items.add(item);
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    public final void removeItem(final int idx)
    {
        if (idx < items.size())
        {
            items.remove(idx);
            fireIntervalRemoved(this, idx, idx);
        }
    }

    public final int getSize()
    {
        return items.size();
    }
}

/*
 * Runnable started on its own thread by restartSortThread. While holding the lock of the owner's
 * `items` list, it sorts the rows with the given comparator. Afterwards it fires a full data
 * change and reselects the rows whose `finished` flag is set.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;

public final class SortTask
    implements Runnable
{

    private boolean active;
    private Comparator comparator;
    private final QueueTableModel owner;

    public SortTask(QueueTableModel owner, Comparator comparator, long l)
    {
        this.owner = owner;
        active = true;
        this.comparator = null;
        this.comparator = comparator;
    }

    public final void run()
    {
        if(owner.items != null && active)
        {
            synchronized(owner.items)
            {
                Collections.sort(owner.items, comparator);
            }
            owner.fireTableDataChanged();
            owner.restoreSelection();
        }
    }
	
}

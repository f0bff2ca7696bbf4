/*
 * Runnable queued on the Swing event thread after queue changes: unless cancel ran first, it fires
 * a full data change on its model and reselects the marked rows.
 */
package unnamed;

public final class RefreshTask
    implements Runnable
{

    private boolean active;
    private final QueueTableModel owner;

    public RefreshTask(QueueTableModel owner, long l)
    {
        this.owner = owner;
        active = true;
    }

    public final void cancel() 
    {
        active = false;
    }

    public final void run()
    {
        if(active)
        {
            owner.fireTableDataChanged();
            owner.restoreSelection();
        }
    }

}

package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The dependencies between queue items. A group of items shares one record, counted by the items
 * still in the queue; a record may wait for other records, and an item whose record still waits
 * cannot start. A folder's deletion, for example, waits for the group of its contents.
 */
public class ItemStore
{
    /**
     * The records by id.
     */
    public Map tasks = new HashMap();

    /**
     * The ids that records loaded from a saved queue had, mapped to the ids they were given here.
     */
    public Map aliases = new HashMap();

    private int nextId = 1;

    /**
     * A new record for the items, which get its id; it waits for dependsOn when that is given.
     */
    public TodParams find(List items, Integer dependsOn)
    {
        TodParams record = new TodParams();
        record.taskId = Integer.valueOf(nextId++);
        for (int i = 0; i < items.size(); i++)
        {
            ((TransferTask) items.get(i)).taskId = record.taskId;
        }
        record.index = items.size();
        if (dependsOn != null)
        {
            record.todValues.add(dependsOn);
        }
        tasks.put(record.taskId, record);
        return record;
    }

    /**
     * Whether the record still waits for a record with items left.
     */
    public boolean contains(Integer id)
    {
        TodParams record = (TodParams) tasks.get(id);
        if (record == null)
        {
            return false;
        }
        for (int i = 0; i < record.todValues.size(); i++)
        {
            if (tasks.containsKey(record.todValues.get(i)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The item has left the queue; a record with no items left is dropped, and nothing waits for
     * it any more.
     */
    public void remove(TransferTask task)
    {
        if (task.taskId == null)
        {
            return;
        }
        TodParams record = (TodParams) tasks.get(task.taskId);
        if (record == null || --record.index > 0)
        {
            return;
        }
        tasks.remove(task.taskId);
        for (Iterator it = tasks.values().iterator(); it.hasNext();)
        {
            ((TodParams) it.next()).todValues.remove(task.taskId);
        }
    }

    /**
     * The record id also waits for the record dependsOn.
     */
    public void replaceKey(Integer id, Integer dependsOn)
    {
        TodParams record = (TodParams) tasks.get(id);
        if (record != null && !record.todValues.contains(dependsOn))
        {
            record.todValues.add(dependsOn);
        }
    }

    /**
     * Registers a record loaded from a saved queue; an id already in use is replaced by a new one,
     * kept in aliases for the items that follow.
     */
    public void add(TodParams record)
    {
        if (record.taskId == null || tasks.containsKey(record.taskId))
        {
            Integer fresh = Integer.valueOf(nextId++);
            if (record.taskId != null)
            {
                aliases.put(record.taskId, fresh);
            }
            record.taskId = fresh;
        }
        nextId = Math.max(nextId, record.taskId.intValue() + 1);
        tasks.put(record.taskId, record);
    }
}

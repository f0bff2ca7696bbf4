/*
 * Keeps the transfer queue as a Swing table model. `items` holds the visible TransferTask rows,
 * and `itemStore` holds group entries (TodParams) keyed by Integer id. Mutating methods are
 * synchronized on the model and fire table events. Larger reorderings instead mark the affected
 * rows through each task's `finished` flag, then queue a RefreshTask on the event thread, which
 * fires a full data change and reselects the marked rows. Sorting runs on a separate SortTask
 * thread that holds the lock of the `items` list. The queue is stored as tab-separated lines by
 * saveQueue and read back by loadQueue, while the summaries of deleted rows are buffered and
 * appended to a .tran file. A throttled refreshStatistics pass recomputes remaining bytes, speed
 * and per-thread status for the side and transfer panels.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Table model whose rows are the TransferTask tasks in items. getValueAt returns the task itself for every
 * column, and getColumnClass reports TransferTask for every column.
 */
public class QueueTableModel extends DefaultTableModel
{

    /**
     * Set once by the static initializer at the end of the class.
     */
    public static Log log;
	/**
	 * Cap for rebuildProgressList: its scan stops once this many rows not in state 4 have been
	 * counted.
	 */
	public static int maxVisibleRows = 15000;
    /**
     * Minimum gap in milliseconds between two accepted refreshStatistics passes; also used as the
     * assumed elapsed time on the first pass.
     */
    public static long updateIntervalMs = 1000L;
    public static long bufferSize = 4096L;
	
	/**
	 * Table rows in display order. getRowCount, getValueAt and SortTask also lock this list
	 * itself, so a running sort cannot interleave with those reads.
	 */
	public List items = Collections.synchronizedList(new ArrayList());
    /**
     * Time of the last accepted refreshStatistics pass, compared against updateIntervalMs.
     */
    public long lastUpdateTime = 0L;
    /**
     * Incremented each time a RefreshTask is scheduled, and passed to it.
     */
    private long changeCount = 0L;
    public Context view = null;
    public Comparator sorter = null;
    private long sortSeq = 0L;
    public Thread sortThread = null;
    private long totalCount = 0L;
    /**
     * Bytes reported through addTransferCount since the last statistics pass; reset to zero at the
     * end of each pass.
     */
    public long transferCount;
    public long previousUpdateTime = 0L;
    private double smoothedRate = 0.0D;
    private long totalRemaining = 0L;
    private long visibleCount = 0L;
    /**
     * Stays -1 until getStartTime fixes it on first use.
     */
    private long startTime = -1L;
    /**
     * Summary lines of deleted rows waiting to be appended to the .tran file; entries stay here
     * until a write succeeds.
     */
    private List pendingWrites = Collections.synchronizedList(new ArrayList());
    public ItemStore itemStore = new ItemStore();
    /**
     * Orders MatchSpan entries by `end`, which rebuildProgressList sets to the row index. Nulls
     * sort first. For those spans the subtraction cannot overflow, because row indexes are never
     * negative.
     */
    public Comparator indexComparator = new Comparator() {

        public final int compare(Object o, Object o1)
        {
            if(o == null && o1 != null)
                return -1;
            if(o != null && o1 == null)
                return 1;
            if(o == null && o1 == null)
                return 0;
            MatchSpan span = (MatchSpan)o;
            MatchSpan other = (MatchSpan)o1;
            return span.end - other.end;
        }

    }
;
    /**
     * Last RefreshTask handed to scheduleRefresh; cancelPendingRefresh deactivates it so a
     * superseded refresh does nothing when it reaches the event thread.
     */
    public RefreshTask pendingRefresh = null;
	/**
	 * Cache filled by getColumnClass.
	 */
	public static Class pi_Class;

    public QueueTableModel(Context view)
    {
    	super();
        this.view = view;
    }

    /**
     * The workers' state changed: the view shows it.
     */
    public final void statusChanged()
    {
        if (view != null)
            view.refreshState();
    }

    public final synchronized TodParams findTaskItem(List list, Integer integer)
    {
        return itemStore.find(list, integer);
    }

    public final synchronized boolean containsItem(Integer integer)
    {
        return itemStore.contains(integer);
    }

    /**
     * Hands the task to itemStore.remove; callers use it on tasks they have just taken out of
     * `items`.
     */
    public final synchronized void addItem(TransferTask task)
    {
        itemStore.remove(task);
    }

    public final synchronized void replaceItemKey(Integer integer, Integer integer1)
    {
        itemStore.replaceKey(integer, integer1);
    }

    /**
     * The first call fixes the time and every later call returns it, so all flushes in one run
     * append to the same file name.
     */
    public final long getStartTime()
    {
        if(startTime < 0L)
            startTime = System.currentTimeMillis();
        return startTime;
    }

    public final synchronized List copyPendingWrites()
    {
        // Snapshot taken under the model lock, so callers can iterate it while deletions keep
        // adding lines.
        ArrayList copy;
        (copy = new ArrayList()).addAll(pendingWrites);
        return copy;
    }

    /**
     * Drops every row whose tryLock(false) succeeds, also from itemStore, and keeps rows whose
     * lock fails. The i-- makes the row that slides into the freed slot get checked next. A single
     * full data change is fired at the end instead of per-row events.
     */
    public final synchronized void removeFinishedItems()
    {
        for(int i = 0; i < items.size(); i++)
        {
            TransferTask task;
            if((task = (TransferTask)items.get(i)).tryLock(false))
            {
                items.remove(i);
                itemStore.remove(task);
                i--;
                task.unlock();
            }
        }

        fireTableDataChanged();
    }

    /**
     * Appends the buffered lines in UTF-8 to a file named after the start time (a start time of
     * 5000 gives 5000.tran) in the queue directory, opened in append mode. The buffer is cleared
     * only after the flush succeeds. When the directory is null or an IOException occurs, the
     * lines stay for the next call. The writer is closed in finally either way.
     */
    public final synchronized void flushPendingWrites()
    {
        if(pendingWrites.size() > 0)
        {
            Writer writer = null;
            File queueDir;
            if((queueDir = AppDirectories.getQueueDirectory()) != null)
                try
                {
                    String lineSeparator = System.getProperty("line.separator");
                    String fileName = (new StringBuffer().append(getStartTime()).append(".tran")).toString();
                    File transFile = new File(queueDir, fileName);
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(transFile, true), "UTF-8"));
                    for(int i = 0; i < pendingWrites.size(); i++)
                    {
                        writer.write((String)pendingWrites.get(i));
                        writer.write(lineSeparator);
                    }

                    writer.flush();
                    pendingWrites.clear();
                }
                catch(FileNotFoundException ignored) { }
                catch(IOException ignored) { }
                finally
                {
                    if(writer != null)
                        try
                        {
                            writer.close();
                        }
                        catch(IOException ignored) { }
                }
        }
    }

    // One tab-separated line per task: state, type, source site, source path, source length,
    // bytes done, target site, target path, options.
    public static void writeItem(TransferTask task, Writer writer)
        throws IOException
    {
        SiteFile source;
        String sourcePart;
        // The type field comes from FtpFile.getType; any other source, or a null one, writes 0.
        int type = (source = task.source) instanceof FtpFile ? ((FtpFile) (source)).getType() : 0;
        String stateAndType = (new StringBuffer().append("").append(task.state).toString() + '\t' + type);
        // A null source writes fixed placeholder fields: site -1, a single-space path, length 0
        // and 0 bytes done.
        if(source == null)
            sourcePart = stateAndType + "\t-1\t \t0\t0\t";
        else
        {
            String idString;
            // Site id field: -1 when there is no site, -2 for reference-only files (loadQueue
            // reads -2 back as a local path), otherwise the site's unique id.
            if(task.source.getSite() == null)
            	idString= "-1";
            else if(task.source.referenceOnly)
            	idString= "-2";
            else
            	idString= task.source.getSite().getUniqueId();
            String withId = stateAndType + '\t'+ idString;
            String withPath = withId + '\t' + task.source.getAbsolutePath();
            String withLength = withPath + '\t' + task.source.fetchLength();
            String withDone = withLength + '\t' + task.bytesDone;
            sourcePart = withDone + '\t';
        }
        String idString;
        // The same rule applies to the target. A null target writes -1 and a single-space path, so
        // the field count stays the same for loadQueue.
        if(task.target == null)
        	idString= "-1";
        else if(task.target.referenceOnly)
        	idString= "-2";
        else
        	idString= task.target.getSite().getUniqueId();

        String withTargetId = sourcePart + idString;
        String withTargetPath = withTargetId +'\t' +(task.target != null?task.target.getAbsolutePath():" ");
        // Example: state 2, type 1, source site 7, path /a, length 100, 40 bytes done,
        // reference-only target /b, options x gives 2\t1\t7\t/a\t100\t40\t-2\t/b\tx.
        String line = withTargetPath + '\t' + task.toOptionString();
        // Ends with '\n' whatever the platform, unlike flushPendingWrites, which uses
        // line.separator.
        writer.write(line + '\n');
    }

    /**
     * Writes the itemStore group entries first and then the rows in display order. Because
     * loadQueue reads in file order, each group is registered before its member rows look it up.
     * The stream is closed in finally even when a write throws.
     */
    public final synchronized void saveQueue(SiteFile file)
        throws FileNotFoundException, IOException
    {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(file.openOutputStream(), "UTF-8"));
        try
        {
            Iterator iterator = itemStore.tasks.values().iterator();
            while(iterator.hasNext()) 
            {
                TransferTask task;
                writeItem(task = (TransferTask)iterator.next(), writer);
            }
            for(int i = 0; i < items.size(); i++)
            {
                TransferTask task;
                writeItem(task = (TransferTask)items.get(i), writer);
            }

            writer.flush();
            log.debug("Queue saved");
        }
        finally
        {
            writer.close();
        }
    }

    public final synchronized void loadQueue(SiteFile file)
        throws FileNotFoundException, IOException
    {
        // Appends to the current rows without clearing them. Selected rows are marked first, so
        // the refresh scheduled in finally reselects them after rows are added.
        clearMarkedRows();
        markSelectedRows();
        // Aliases are cleared before reading, so id replacements only apply within this load.
        itemStore.aliases.clear();
        BufferedReader reader;
        try
        {
            reader = new BufferedReader(new InputStreamReader(file.openInputStream(), "UTF-8"));
        }
        catch (FileNotFoundException e)
        {
            // A missing file is logged and the method returns with rows unchanged and no refresh
            // scheduled.
            log.error(e);
            return;
        }
        try
        {
            String line;
            while((line = reader.readLine()) != null) 
            {
                // StringTokenizer merges adjacent tabs, so an empty field would shift every later
                // field; this is why writeItem writes a single space for absent paths.
                StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                short fileType = 0;
                try
                {
                    int state = FileUtils.parseInt(tokenizer.nextToken(), 4);
                    // state 1 is restored as 2; anything other than 1, 2 and 4 becomes 4
                    switch (state)
                    {
                        case 1:
                            state = 2;
                            break;

                        case 2: // '\002'
                        case 4: // '\004'
                            break;

                        default:
                            state = 4;
                            break;
                    }
                    short taskState = (short) state;
                    int parsedType = FileUtils.parseInt(tokenizer.nextToken(), 0);
                    // A type outside 0..3 leaves the file type at 0.
                    if(parsedType >= 0 && parsedType <= 3)
                        fileType = (short) parsedType;
                    String siteId = tokenizer.nextToken();
                    String path = tokenizer.nextToken();
                    SiteFile source;
                    // Site id "0" is parsed by SiteFile.parse and "-2" becomes a local path. Any
                    // other id is looked up in AppSettings, and a site whose unique id comes back
                    // as -1 forces the task into state 4.
                    if(siteId.equals("0"))
                        source = SiteFile.parse(path);
                    else
                        if(siteId.equals("-2"))
                            source = LocalFileNode.fromPath(path);
                        else
                        {
                            SiteProfile site = AppSettings.getInstance().getSite(siteId);
                            FtpFile ftpFile = FtpFile.fromSitePath(site, path);
                            if(site.getUniqueId().equals("-1"))
                                taskState = 4;
                            ftpFile.setType(fileType);
                            source = ftpFile;
                        }
                    long size = FileUtils.parseLong(tokenizer.nextToken(), -1L);
                    // The stored size is applied only to FtpFile sources.
                    if(source instanceof FtpFile)
                        ((FtpFile)source).setSize(size);
                    long bytesDone = FileUtils.parseLong(tokenizer.nextToken(), 0L);
                    // For the target, a missing site only sets this flag; whether it changes the
                    // state is decided after the task is built.
                    boolean targetSiteMissing = false;
                    String targetSiteId = tokenizer.nextToken();
                    String targetPath = tokenizer.nextToken();
                    SiteFile target;
                    if(targetSiteId.equals("0"))
                        target = SiteFile.parse(targetPath);
                    else
                        if(targetSiteId.equals("-2"))
                            target = LocalFileNode.fromPath(targetPath);
                        else
                        {
                            SiteProfile site = AppSettings.getInstance().getSite(targetSiteId);
                            target = FtpFile.fromSitePath(site, targetPath);
                            if(site.getUniqueId().equals("-1"))
                                targetSiteMissing = true;
                        }
                    String options = null;
                    // Options are the optional ninth field, so lines with eight fields still load.
                    if(tokenizer.hasMoreTokens()) 
                        options = tokenizer.nextToken();
                    TransferTask task;
                    // createTask may return a TodParams group entry; those go to itemStore, and
                    // everything else becomes a row.
                    if(!((task = TransferTask.createTask(taskState, source, target, bytesDone, options)) instanceof TodParams))
                    {
                        if(task.taskId != null) 
                        {
                            // An aliased id is swapped for its replacement. The group's index
                            // grows by one per loaded member row, and a placeholder TodParams is
                            // created when the group has not been seen yet.
                            Integer alias;
                            if((alias = (Integer)itemStore.aliases.get(task.taskId)) != null)
                                task.taskId = alias;
                            TodParams taskItem;
                            if((taskItem = (TodParams)itemStore.tasks.get(task.taskId)) == null)
                            {
                                (taskItem = new TodParams()).taskId = task.taskId;
                                itemStore.add(taskItem);
                                System.out.println("Task item cannot be found");
                            }
                            taskItem.index++;
                        }
                        // A missing target site sets state 4, except for binary-type tasks and
                        // transfer types 7, 9 and 10.
                        if(targetSiteMissing && !task.isBinaryType() && task.transferType != 7 && task.transferType != 9 && task.transferType != 10)
                            task.state = 4;
                        items.add(task);
                    } else
                        itemStore.add((TodParams)task);
                }
                catch(NoSuchElementException e)
                {
                    // A line with too few fields is logged and skipped, and the rest of the file
                    // is still read.
                    log.error("item token numbers are not correct!");
                }
            }
        }
        finally 
        {
            // Runs even after a partial load: it closes the reader, cancels any earlier refresh
            // and schedules a new one, so the table redraws and marked rows are reselected.
            reader.close();
            cancelPendingRefresh();
            scheduleRefresh(new RefreshTask(this, changeCount += 1L));
        }
    }

    public final synchronized void addItems(List list)
    {
        items.addAll(list);
        // Example: size 10 after adding 3 tasks fires an insertion for rows 7 to 9.
        fireTableRowsInserted(items.size() - list.size(), items.size() - 1);
    }

    public final synchronized void insertItemsAtFront(Object[] tasks)
    {
        // Walking backwards and inserting each task at 0 keeps array order: [A, B] ends as A, B at
        // the top.
        for(int i = tasks.length - 1; i >= 0; i--)
        {
            TransferTask task;
            items.add(0, task = (TransferTask)tasks[i]);
        }

        fireTableRowsInserted(0, tasks.length - 1);
    }

    public final synchronized void appendItems(Object[] tasks)
    {
        int i = 0;
        int endOfNonShortcuts = items.size();
        // Priority-type tasks are inserted at the old end and the others after them, both groups
        // keeping array order. Example [A(p), B, C(p)] with old size n: C goes to n, B to n+1,
        // then A to n, giving A, C, B.
        for(int i1 = tasks.length - 1; i1 >= 0; i1--)
        {
            TransferTask task;
            if((task = (TransferTask)tasks[i1]) != null && task.source != null && FileTypeDetector.priorityTypes.matches(task.source.getName2()))
            {
                items.add(endOfNonShortcuts, task);
                i++;
            }
            else
                items.add(endOfNonShortcuts + i, task);
        }

        fireTableRowsInserted(items.size() - tasks.length, items.size() - 1);
    }

    /**
     * Replaces only the first row identical to oldTask with the given tasks at its index, then
     * returns. Null or sourceless entries are skipped, and priority-type tasks go before the
     * others as in appendItems.
     */
    public final synchronized void replaceItem(TransferTask oldTask, Object[] tasks)
    {
        for(int i = 0; i < items.size(); i++)
            if(oldTask == items.get(i))
            {
                items.remove(i);
                fireTableRowsDeleted(i, i);
                FtpFile parent;
                SiteProfile site;
                FtpFile ftpFile;
                TransferTask task;
                int count = 0;
                for(int i1 = tasks.length - 1; i1 >= 0; i1--)
                    if((task = (TransferTask)tasks[i1]) != null && task.source != null)
                    {
                        // A remote link on a site with showHidden set, and with a known parent, is
                        // swapped for FtpFile.resolve on its description.
                        if(task.source.remote && task.source.isLink() && (site = (SiteProfile)(ftpFile = (FtpFile)task.source).getSite()) != null && site.showHidden && (parent = (FtpFile)ftpFile.getParent()) != null)
                            task.source = FtpFile.resolve(parent, ftpFile.getDescription());
                        if(FileTypeDetector.priorityTypes.matches(task.source.getName2()))
                        {
                            items.add(i, task);
                            count++;
                        }
                        else
                            items.add(i + count, task);
                    }

                fireTableRowsInserted(i, (i + tasks.length) - 1);
                return;
            }

    }

    /**
     * Direction 0 moves one row up, 1 one row down, 2 to the top and 3 to the bottom. `rows` must
     * be ascending. Moved tasks are marked, so the refresh scheduled at the end reselects them.
     */
    public final synchronized void moveSelectedItems(int[] rows, int i)
    {
        if(rows.length <= 0)
            return;
        clearMarkedRows();
        for(int i1 = 0; i1 < rows.length; i1++)
        {
            TransferTask task;
            if((task = (TransferTask)items.get(rows[i1])) != null)
                task.finished = true;
        }

        switch(i)
        {
        case 0: // '\0'
            // The parameter i is reused as the loop index. A row whose index equals its place in
            // `rows` is already packed at the top and stays: rows {0,1,5} leave 0 and 1 and move 5
            // to 4.
            for(i = 0; i < rows.length; i++)
                if(rows[i] != i)
                {
                    TransferTask task = (TransferTask)items.remove(rows[i]);
                    items.add(rows[i] - 1, task);
                }

            break;

        case 1: // '\001'
            // Mirrors case 0 from the last row, skipping rows packed at the bottom: with 10 rows,
            // rows {8,9} both stay.
            for(i = rows.length - 1; i >= 0; i--)
                if(rows[i] != items.size() - (rows.length - i))
                {
                    TransferTask task = (TransferTask)items.remove(rows[i]);
                    items.add(rows[i] + 1, task);
                }

            break;

        case 2: // '\002'
            TransferTask movedToTop[] = new TransferTask[rows.length];
            // Removal runs from the highest index so lower indexes stay valid. Re-adding at 0 in
            // reverse keeps order: rows {1,3} end as the old rows 1 and 3 at positions 0 and 1.
            for(i = rows.length - 1; i >= 0; i--)
                movedToTop[i] = (TransferTask)items.remove(rows[i]);
            for(i = movedToTop.length - 1; i >= 0; i--)
                items.add(0, movedToTop[i]);
            break;

        case 3: // '\003'
            TransferTask movedToBottom[] = new TransferTask[rows.length];
            for(i = rows.length - 1; i >= 0; i--)
                movedToBottom[i] = (TransferTask)items.remove(rows[i]);
            // The removed rows are appended in their original order.
            for(i = 0; i < movedToBottom.length; i++)
                items.add(movedToBottom[i]);
            break;

        default:
            break;
        }
        // One scheduled full refresh replaces per-row events for the moves.
        cancelPendingRefresh();
        scheduleRefresh(new RefreshTask(this, changeCount += 1L));
    }

    /**
     * Changes fromState to toState only on rows whose lock succeeds. A locked row still in
     * fromState triggers a single message after the loop, and a change from 4 to 2 also resets
     * retries. Each touched row is marked.
     */
    public final synchronized void changeStatusOfSelected(int[] rows, short fromState, short toState)
    {
        boolean flag = false;
        for(int i = 0; i < rows.length && i < items.size(); i++)
        {
            TransferTask task;
            (task = (TransferTask)items.get(rows[i])).finished = true;
            if(task.tryLock(false))
            {
                if(task.state == fromState)
                {
                    task.state = toState;
                    if(toState == 2 && fromState == 4)
                        task.resetRetries();
                    fireTableRowsUpdated(rows[i], rows[i]);
                }
                task.unlock();
            } else
            if(task.state == fromState)
                flag = true;
        }

        if(flag)
            AppSettings.getInstance().createStatusView(null).showMessage("Failed to change status of some selected items, which are locked.");
    }

    /**
     * Same rule as changeStatusOfSelected, applied to every row and without marking or resetting
     * retries.
     */
    public final synchronized void changeStatus(short fromState, short toState)
    {
        boolean flag = false;
        for(int i = 0; i < items.size(); i++)
        {
            TransferTask task;
            if((task = (TransferTask)items.get(i)).tryLock(false))
            {
                if(task.state == fromState)
                {
                    task.state = toState;
                    fireTableRowsUpdated(i, i);
                }
                task.unlock();
            } else
            if(task.state == fromState)
                flag = true;
        }

        if(flag)
            AppSettings.getInstance().createStatusView(null).showMessage("Failed to change status of some selected items, which are locked.");
    }

    /**
     * Matches by identity. A removed task's summary is queued for the .tran file, and a task not
     * found produces a status message and a warning.
     */
    public final synchronized void deleteItem(TransferTask task)
    {
        boolean flag = false;
        for(int i = 0; i < items.size(); i++)
            if(task == items.get(i))
            {
                items.remove(i);
                addItem(task);
                pendingWrites.add(task.getSummary());
                fireTableRowsDeleted(i, i);
                flag = true;
                break;
            }

        if(!flag)
        {
            String s;
            AppSettings.getInstance().createStatusView(null).showMessage((new StringBuffer().append("Failed to delete the queue item: ").append(s = task.getSummary()).toString()));
            log.warn((new StringBuffer().append("Failed to deleted the queue item: ").append(s).toString()));
        }
    }

    /**
     * The state is checked before locking. The j-- revisits the index the next row slides into.
     */
    public final synchronized void removeItemsWithStatus(int i)
    {
        for(int j = 0; j < items.size(); j++)
        {
            TransferTask task;
            if((task = (TransferTask)items.get(j)).state == i && task.tryLock(false))
            {
                items.remove(j);
                addItem(task);
                fireTableRowsDeleted(j, j);
                j--;
                task.unlock();
            }
        }

    }

    /**
     * Walks `rows` (ascending) from the end so lower indexes stay valid after each removal. Locked
     * rows are left in place, and one message reports them.
     */
    public final synchronized void deleteSelectedItems(int[] rows)
    {
        if(rows.length <= 0)
            return;
        boolean flag = false;
        for(int i = rows.length - 1; i >= 0; i--)
        {
            TransferTask task;
            if((task = (TransferTask)items.get(rows[i])).tryLock(false))
            {
                addItem(task);
                items.remove(rows[i]);
                fireTableRowsDeleted(rows[i], rows[i]);
                task.unlock();
            } else
            {
                flag = true;
            }
        }

        if(flag)
            AppSettings.getInstance().createStatusView(null).showMessage("Failed to delete the selected item(s) because of locking.");
    }

    /**
     * Marks the current selection, swaps in a comparator for the column and direction, and starts
     * a fresh sort thread.
     */
    public final synchronized void setSortOrder(final int column, final boolean ascending)
    {
        clearMarkedRows();
        markSelectedRows();
        sorter = new Comparator() {
			
        	public int sortKey = 0;
            public boolean sortAscending = true;
        	public Collator collator = Collator.getInstance();

            {
                sortKey = column;
                sortAscending = ascending;
            }

        	// Null rows sort after all others.
        	public final int compare(Object first, Object second)
            {
                if(first == null)
                {
                    if(second == null)
                        return 0;
                    else
                        return 1;
                }
                if(second == null)
                    return -1;
                return compareByColumn((TransferTask)first, (TransferTask)second, sortKey);
            }

            // Column 0 is negated, so ascending puts higher states first. Columns 2 and 10 use a
            // locale Collator and column 9 uses plain String.compareTo. Any other column returns
            // 0, and the stable Collections.sort then keeps those rows in their order.
            private int compareByColumn(TransferTask task1, TransferTask task2, int column)
            {
                int i = 0;
                switch(column)
                {
                case 0: // '\0'
                    i = -compareInts(task1.state, task2.state);
                    return sortAscending?i:-i;

                case 1: // '\001'
                    i = compareInts(task1.getOperation(), task2.getOperation());
                    return sortAscending?i:-i;

                case 2: // '\002'
                    i = collator.compare(task1.source.getAbsolutePath(), task2.source.getAbsolutePath());
                    return sortAscending?i:-i;

                case 3: // '\003'
                    i = compareLongs(task1.source.fetchLength(), task2.source.fetchLength());
                    return sortAscending?i:-i;

                case 4: // '\004'
                    i = compareDoubles(task1.getProgress(), task2.getProgress());
                    return sortAscending?i:-i;

                case 9: // '\t'
                    i = task1.target.getAbsolutePath().compareTo(task2.target.getAbsolutePath());
                    return sortAscending?i:-i;

                case 10: // '\n'
                    i = collator.compare(task1.getDetails(), task2.getDetails());
                    return sortAscending?i:-i;
                }
                return 0;
            }

            // Three-way compare without subtraction, so large or opposite-signed values cannot
            // overflow.
            private int compareInts(int i, int j)
            {
                if(i > j)
                    return 1;
                return i != j ? -1 : 0;
            }

            private int compareLongs(long l, long l1)
            {
                if(l > l1)
                    return 1;
                return l != l1 ? -1 : 0;
            }

            private int compareDoubles(double d, double d1)
            {
                if(d > d1)
                    return 1;
                return d != d1 ? -1 : 0;
            }
        }
;
        restartSortThread();
    }

    /**
     * The `finished` field serves as the row mark; selected indexes at or past the row count are
     * ignored.
     */
    public final synchronized void markSelectedRows()
    {
        if(view != null)
        {
            TransferTask task;
            int selectedRows[] = view.table.getSelectedRows();
            for(int i = 0; i < selectedRows.length; i++)
                if(selectedRows[i] < items.size() && (task = (TransferTask)items.get(selectedRows[i])) != null)
                    task.finished = true;

        }
    }

    /**
     * Interrupts any previous sort thread and numbers the new one with sortSeq. It reads `sorter`,
     * so setSortOrder sets that before calling.
     */
    public final void restartSortThread()
    {
        if(sortThread != null)
            sortThread.interrupt();
        sortSeq += 1L;
        sortThread = new Thread(new SortTask(this, sorter, sortSeq));
        sortThread.start();
    }

    /**
     * Clears the mark on every row.
     */
    public final synchronized void clearMarkedRows()
    {
        TransferTask task;
        for(Iterator iterator = items.iterator(); iterator.hasNext(); (task = (TransferTask)iterator.next()).finished = false);
    }

    /**
     * Adds each run of marked rows as one selection interval, and null rows neither extend nor
     * close a run. Example: marks on rows 2, 3, 4 and 7 give intervals 2 to 4 and 7 to 7.
     */
    public final synchronized void restoreSelection()
    {
        int i = 0;
        int j = -1;
        for(int k = 0; k < items.size(); k++)
        {
            TransferTask task;
            if((task = (TransferTask)items.get(k)) != null)
                if(task.finished)
                {
                    if(j >= 0)
                        i++;
                    else
                    {
                        j = k;
                        i = 0;
                    }
                } else
                if(j >= 0)
                {
                    view.table.addRowSelectionInterval(j, j + i);
                    j = -1;
                }
        }

        if(j >= 0)
            view.table.addRowSelectionInterval(j, j + i);
    }

    /**
     * Finds the rows under the top-left corner and one pixel above the bottom-left corner of the
     * visible area. If either point has no row, no update is fired, but view.refresh still runs.
     */
    public final void repaintVisibleRows()
    {
        if(view != null)
        {
            JTable table;
            Rectangle visibleRect;
            Point point = (visibleRect = (table = view.table).getVisibleRect()).getLocation();
            int firstRow;
            if((firstRow = table.rowAtPoint(point)) >= 0)
            {
                point.setLocation(point.getX(), point.getY() + visibleRect.getHeight() - 1.0D);
                int lastRow;
                if((lastRow = table.rowAtPoint(point)) >= 0)
                {
                    for(int j = firstRow; j <= lastRow && j < items.size(); j++)
                    {
                        items.get(j);
                        fireTableRowsUpdated(j, j);
                    }

                }
            }
            view.refresh();
        }
    }

    /**
     * Rows locked by a worker with thread index -1 or above become MatchSpans (end = row, start =
     * thread, text = details and status). The method also counts and sums what is left to
     * transfer, then passes the spans to updateView.
     */
    public final synchronized void rebuildProgressList()
    {
        totalRemaining = 0L;
        visibleCount = 0L;
        Vector vector = new Vector();
        int item = 0;
        TransferTask task;
        while(item < items.size() && visibleCount < maxVisibleRows) 
        {
            short threadIndex;
        	if((task = (TransferTask)items.get(item)).locked && (threadIndex = task.threadIndex) >= -1)
            {
                MatchSpan span;
                (span = new MatchSpan()).end = item;
                span.text = (new StringBuffer().append(task.getDetails()).append("; ").append(task.getStatusText()).toString());
                span.start = threadIndex;
                vector.add(span);
            }
            short state;
            // Rows in state 4 are neither counted nor summed. Scheduled rows are counted but not
            // summed, and rows with a negative size add nothing. Example: size 1000 with 400 done
            // adds 600.
            if((state = task.state) != 4)
                if(task.schedule != null)
                    visibleCount++;
                else
                {
                    visibleCount++;
                    long l;
                    if((l = task.getSize()) >= 0L)
                    	totalRemaining += l - task.bytesDone;
                }
            ++item;
        }
        // Spans are ordered by row index before display.
        Collections.sort(vector, indexComparator);
        updateView(vector);
    }

    /**
     * Clears tooltips on tabs 1 to concurrentNum, then sets each span's text on tab thread+1, so
     * thread index -1 lands on tab 0. A null vector only clears the tabs and passes null to the
     * status panel.
     */
    public final void updateView(Vector vector)
    {
        for(int i = 0; i < GlobalOptions.getInstance().getConcurrentNum(); i++)
            AppSettings.getInstance().sidePanel.setTabTooltip(i + 1, "");

        if(vector != null)
        {
            for(int j = 0; j < vector.size(); j++)
            {
                MatchSpan span;
                span = (MatchSpan)vector.get(j);
                AppSettings.getInstance().sidePanel.setTabTooltip(span.start + 1, span.text);
            }

        }
        AppSettings.getInstance().statusPanel.setItems(vector);
        addTotalCount(0L);
    }

    public final synchronized void refreshStatistics()
    {
        long now;
        // Calls closer than updateIntervalMs to the last accepted pass do nothing, and
        // transferCount keeps accumulating until the next one.
        if((now = System.currentTimeMillis()) - lastUpdateTime > updateIntervalMs)
        {
            lastUpdateTime = now;
            repaintVisibleRows();
            rebuildProgressList();
            long previous;
            if((previous = previousUpdateTime) <= 0L)
                previous = now - updateIntervalMs;
            previousUpdateTime = now;
            double d = 0.0D;
            long bytes = transferCount;
            long elapsed;
            if((elapsed = now - previous) >= 0L)
                d = ((double)bytes / (double)elapsed) * 1000D;
            // Exponential average with weight 0.02 on the new rate: starting at 0, a steady 250000
            // first yields 5000.
            smoothedRate = 0.98D * smoothedRate + 0.02D * d;
            AppSettings.getInstance().transferPanel.remainingBytes = totalRemaining;
            AppSettings.getInstance().transferPanel.itemCount = visibleCount;
            AppSettings.getInstance().transferPanel.speed = d;
            AppSettings.getInstance().transferPanel.averageSpeed = smoothedRate;
            AppSettings.getInstance().transferPanel.addProgress(transferCount);
            AppSettings.getInstance().transferPanel.updateDisplay();
            // Reset only after the panels have the figure, so the next pass measures only new
            // bytes.
            transferCount = 0L;
        }
    }

    public int getRowCount()
    {
        if(items == null)
            return 0;
        int i;
        // Locks the list itself, like SortTask, so a count is never read mid-sort.
        synchronized(items)
        {
            i = items.size();
        }
        return i;
    }

    public int getColumnCount()
    {
        return AppSettings.queueColumnNames.length;
    }

    public String getColumnName(int i)
    {
        return AppSettings.queueColumnNames[i];
    }

    /**
     * Every column reports TransferTask, so one renderer receives the whole task and picks the
     * field to show.
     */
    public Class getColumnClass(int i)
    {
        if(pi_Class == null)
            return pi_Class = TransferTask.class;
        return pi_Class;
    }

    public boolean isCellEditable(int i, int j)
    {
        return false;
    }

    /**
     * Returns the row's task whatever the column. An index at or past the row count is logged and
     * yields null.
     */
    public Object getValueAt(int i, int j)
    {
        if(items != null)
        {
            synchronized(items)
            {
                if(i >= items.size())
                {
                    log.error((new StringBuffer().append("The rowIndex is outrange in getValueAt, rowIndex = ").append(i).toString()));
                    return null;
                }
                TransferTask task;
                return task = (TransferTask)items.get(i);
            }
        }
        return null;
    }

    /**
     * Bytes added here also count toward transferCount for the next statistics pass.
     */
    public final void addTotalCount(long l)
    {
        totalCount += l;
        addTransferCount(l);
    }

    public final void addTransferCount(long l)
    {
        transferCount += l;
    }

    /**
     * The callback must be a RefreshTask, or the cast throws. It is kept so a later
     * cancelPendingRefresh can reach it, and it runs on the Swing event thread.
     */
    public final void scheduleRefresh(Runnable callback)
    {
        pendingRefresh = (RefreshTask)callback;
        SwingUtilities.invokeLater(callback);
    }

    /**
     * Only clears the task's flag; a refresh that has already run is unaffected.
     */
    public final void cancelPendingRefresh()
    {
        if(pendingRefresh != null)
            pendingRefresh.cancel();
    }


    static 
    {
        log = LogFactory.getLog(QueueTableModel.class);
    }
    
}

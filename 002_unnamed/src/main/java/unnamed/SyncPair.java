package unnamed;

/**
 * A file of the left folder and the file of the same relative path in the right one, either of
 * which may be missing, and what synchronising does with them: 0 nothing (equal), 1 copy right to
 * left, 2 copy left to right, 3 nothing (they differ and neither wins), 4 delete the right file,
 * 5 decide when it runs, -1 nothing (skipped).
 */
public class SyncPair
{
    /**
     * Times closer than this count as equal, since servers keep them to seconds or minutes.
     */
    private static final long TIME_TOLERANCE = 2000L;

    public SiteFile left;
    public SiteFile right;
    public int action;

    public SyncPair(SiteFile left, SiteFile right, SyncTask task)
    {
        this.left = left;
        this.right = right;
        this.action = resolveAction(task);
    }

    /**
     * The action the task's settings give: a file on one side only is copied to the other, unless
     * a mirror deletes the right-only files; of two files that differ in size, or in time when
     * times count, the newer is copied, or the left one in a mirror.
     */
    public final int resolveAction(SyncTask task)
    {
        if (left == null)
        {
            if (right == null)
            {
                return -1;
            }
            return task.autoMode ? (task.deleteUnmatched ? 4 : -1) : 1;
        }
        if (right == null)
        {
            return 2;
        }
        if (left.isDirectory() || right.isDirectory())
        {
            return 0;
        }
        long leftTime = left.getLastModified().getTime();
        long rightTime = right.getLastModified().getTime();
        boolean sameTime = Math.abs(leftTime - rightTime) < TIME_TOLERANCE;
        if (left.fetchLength() == right.fetchLength() && (task.ignoreDate || sameTime))
        {
            return 0;
        }
        if (task.autoMode)
        {
            return 2;
        }
        if (sameTime)
        {
            return 3;
        }
        return leftTime > rightTime ? 2 : 1;
    }

    /**
     * The action after the current one among those the pair allows: left to right, right to left,
     * delete the right file when only it exists, and none.
     */
    public final int nextDirection(SyncTask task)
    {
        int[] order = {2, 1, 4, -1};
        int start = 0;
        for (int i = 0; i < order.length; i++)
        {
            if (order[i] == action)
            {
                start = i + 1;
            }
        }
        for (int i = 0; i < order.length; i++)
        {
            int next = order[(start + i) % order.length];
            if ((next == 2 && left != null) || (next == 1 && right != null)
                || (next == 4 && left == null && right != null) || next == -1)
            {
                return next;
            }
        }
        return -1;
    }
}

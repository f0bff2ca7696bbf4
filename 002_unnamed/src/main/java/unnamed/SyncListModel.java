/*
 * Swing list model for a directory comparison: pairs holds every SyncPair, while visibleItems
 * holds the filtered, sorted subset interleaved with directory header strings that SyncJob builds.
 * setPairs and setFilters drive the rebuild, cancelling older SyncJobs through the jobs vector and
 * running the new one on the caller's thread or on a background thread under the model's lock.
 * comparePairs orders by root-relative directory, then directories before files, then full path;
 * describe and buildActions read the visible pairs back as a text report and as TransferTasks.
 */
package unnamed;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SyncListModel extends AbstractListModel {

    private static Log log = LogFactory.getLog(SyncListModel.class);

    public Collator collator = Collator.getInstance();
    /**
     * Orders SyncPairs with nulls last, otherwise by comparePairs with the full tie-break.
     */
    public Comparator comparator = new Comparator() {
        public final int compare(Object obj, Object obj1) {
            if (obj == null) {
                if (obj1 == null) {
                    return 0;
                } else {
                    return 1;
                }
            }
            if (obj1 == null) {
                return -1;
            }
            SyncPair syncpair = (SyncPair) obj;
            SyncPair syncpair1 = (SyncPair) obj1;
            return comparePairs(syncpair, syncpair1, true);
        }
    };

    /**
     * Every compared pair; reordered in place by sortPairs.
     */
    public List pairs = null;
    /**
     * What the list shows: SyncPair entries mixed with String headers, rebuilt by SyncJob.
     */
    public List visibleItems = null;
    public boolean sorted = false;
    /**
     * Characters cut from the start of a left or right absolute path to make it root-relative.
     */
    public int leftPrefixLength;
    public int rightPrefixLength;
    public long leftCount = 0L;
    public long rightCount = 0L;
    public SiteFile leftRoot = null;
    public SiteFile rightRoot = null;
    public boolean hideLeftOnly = false;
    public boolean hideRightOnly = false;
    public boolean hideEqual = false;
    public boolean hideDifferent = false;
    /**
     * Zero or less turns the modification-time filter off.
     */
    public long minTime = -1L;
    public List results = null;
    public SyncTask session = null;
    public long startTime = System.currentTimeMillis();
    /**
     * SyncJobs still registered; runJobs cancels and removes them before a new one is added.
     */
    public Vector jobs = new Vector(10);

    public final void setRoots(int i, int j, SiteFile sitefile, SiteFile sitefile1) {
        leftPrefixLength = i;
        rightPrefixLength = j;
        leftRoot = sitefile;
        rightRoot = sitefile1;
    }

    /**
     * Null session gives null. Each visible pair adds a line with a translated status, an arrow or
     * code, and its paths. Codes 1, 2 and 4 count as unfinished, 0, 3 and -1 as ok, and every pair
     * counts in the total, so actions 0, 2 and 7 give ok 1/3 and unfinished 1/3, with code 7
     * getting no label; the error figure is written as a literal 0 over the total.
     */
    public final String describe(SyncTask session) {
        if (session == null)
            return null;
        String resultStr = "";
        resultStr = new StringBuffer().append(resultStr).append(StringUtil.tran("Synchronize Directories")).append(" (").append(session.sourceDir == null ? "?" : new StringBuffer().append(session.sourceDir.getSite().getHost()).append(":").append(session.sourceDir.getPath()).toString()).append(" <==> ").append(session.targetDir == null ? "?" : new StringBuffer().append(session.targetDir.getSite().getHost()).append(":").append(session.targetDir.getPath()).toString()).append(")").toString();
        long i = 0L;
        long j = 0L;
        long k = 0L;
        resultStr = new StringBuffer().append(resultStr).append(DesktopLauncher.LINE_SEPARATOR).toString();
        for (int l = 0; l < getSize(); l++) {
            Object obj;
            if (!((obj = getElementAt(l)) instanceof SyncPair))
                continue;
            int i1;
            SyncPair syncpair = (SyncPair) obj;
            // Action 5 is first resolved against the session, and the resolved code picks the
            // label.
            if ((i1 = syncpair.action) == 5)
                i1 = syncpair.resolveAction(session);
            i++;
            switch (i1) {
                case 1:
                    k++;
                    resultStr = new StringBuffer().append(resultStr).append(StringUtil.tran("Unfinished")).append(" ").append("<=").toString();
                    break;

                case 2:
                    k++;
                    resultStr = new StringBuffer().append(resultStr).append(StringUtil.tran("Unfinished")).append(" ").append("=>").toString();
                    break;

                case 4:
                    k++;
                    resultStr = new StringBuffer().append(resultStr).append(StringUtil.tran("Unfinished")).append(" ").append("DEL").toString();
                    break;

                case 0:
                    j++;
                    resultStr = new StringBuffer().append(resultStr).append(StringUtil.tran("ok")).append(" ").append("=").toString();
                    break;

                case 3:
                    j++;
                    resultStr = new StringBuffer().append(resultStr).append(StringUtil.tran("ok")).append(" ").append("!=").toString();
                    break;

                case -1:
                    j++;
                    resultStr = new StringBuffer().append(resultStr).append(StringUtil.tran("ok")).append(" ").append("NO").toString();
                    break;
            }
            resultStr = new StringBuffer().append(resultStr).append(" ").toString();
            if (syncpair.left != null)
                resultStr = new StringBuffer().append(resultStr).append(syncpair.left.getPath()).append("\t").toString();
            if (syncpair.right != null)
                resultStr = new StringBuffer().append(resultStr).append(syncpair.right.getPath()).toString();
            resultStr = new StringBuffer().append(resultStr).append(DesktopLauncher.LINE_SEPARATOR).toString();
        }

        resultStr = new StringBuffer().append(resultStr).append(DesktopLauncher.LINE_SEPARATOR).toString();
        resultStr = new StringBuffer().append(resultStr).append(StringUtil.tran("Unfinished")).append(" (").append(StringUtil.tran("ok")).append(" ").append(j).append("/").append(i).append(", ").append(StringUtil.tran("Error")).append(" ").append(0L).append("/").append(i).append(", ").append(StringUtil.tran("Unfinished")).append(" ").append(k).append("/").append(i).append(")").toString();
        return resultStr;
    }

    public int getSize() {
        if (visibleItems != null)
            return visibleItems.size();
        else
            return 0;
    }

    public Object getElementAt(int i) {
        // Indices outside the list give null instead of throwing.
        if (i < 0 || i >= visibleItems.size())
            return null;
        else
            return visibleItems.get(i);
    }

    /**
     * Clearing sorted makes the next SyncJob sort the new list, and lets setFilters rebuild even
     * when no filter changed.
     */
    public final void setPairs(List list) {
        pairs = list;
        sorted = false;
    }

    /**
     * Arguments are hideLeftOnly, hideRightOnly, hideEqual, hideDifferent and minTime in that
     * order; flag4 records whether any of them changed.
     */
    public final void setFilters(boolean flag, boolean flag1, boolean flag2, boolean flag3, long l) {
        boolean flag4 = false;
        if (hideLeftOnly != flag) {
            hideLeftOnly = flag;
            flag4 = true;
        }
        if (hideRightOnly != flag1) {
            hideRightOnly = flag1;
            flag4 = true;
        }
        if (hideEqual != flag2) {
            hideEqual = flag2;
            flag4 = true;
        }
        if (hideDifferent != flag3) {
            hideDifferent = flag3;
            flag4 = true;
        }
        if (minTime != l) {
            minTime = l;
            flag4 = true;
        }
        // Nothing happens without pairs, or when no filter changed and the pairs are already
        // sorted.
        if (pairs == null || !flag4 && sorted)
            return;
        // With a session that has no listener the rebuild runs on the caller's thread and no
        // change event is fired.
        if (session != null && session.listener == null) {
            runJobs(jobs);
            addJob(new SyncJob(this));
            return;
        }
        // Otherwise a background thread cancels older jobs, rebuilds under the model's lock so
        // background rebuilds run one at a time, flags the session aborted if the new job finished
        // uncancelled, and fires the change event.
        new Thread() {
            public final void run() {
                runJobs(jobs);
                synchronized (SyncListModel.this) {
                    SyncJob syncjob;
                    addJob(syncjob = new SyncJob(SyncListModel.this));
                    if (session != null && !syncjob.cancelled)
                        session.aborted = true;
                    notifyChanged();
                }
            }
        }.start();
    }

    /**
     * The job is registered before it runs, so a later runJobs can cancel it mid-rebuild; the
     * job's notifyChanged does the rebuild itself, not the change event.
     */
    public final void addJob(SyncJob syncjob) {
        jobs.addElement(syncjob);
        syncjob.notifyChanged();
    }

    /**
     * Drains the vector from the front, cancelling each job through its sortPairs before removing
     * it.
     */
    public static void runJobs(Vector vector) {
        while (0 < vector.size()) {
            ((SyncJob) vector.elementAt(0)).sortPairs();
            vector.remove(0);
        }

    }

    /**
     * Each pair is taken by its left file, or its right when left is null, with that side's prefix
     * length; a positive prefix is cut and separators become SyncTask.separator. With left prefix
     * 5, /home/sub/f.txt gives /sub/f.txt and directory /sub. Directories compare by collator;
     * with flag set, a tie puts a directory before a file, then compares full relative paths.
     * Without flag only the directory counts, which SyncJob uses to spot group changes.
     */
    public final int comparePairs(SyncPair syncpair, SyncPair syncpair1, boolean flag) {
        int i = leftPrefixLength;
        int j = rightPrefixLength;
        SiteFile sitefile;
        if ((sitefile = syncpair.left) == null) {
            sitefile = syncpair.right;
            i = rightPrefixLength;
        }
        SiteFile sitefile1;
        if ((sitefile1 = syncpair1.left) == null) {
            sitefile1 = syncpair1.right;
        } else {
            // Unlike the first pair, the default here is the right prefix, switched to the left
            // one when the left file exists.
            j = leftPrefixLength;
        }
        String s = sitefile.getAbsolutePath();
        String s1 = sitefile1.getAbsolutePath();
        if (i > 0)
            s = Utils.replaceAll(s.substring(i), sitefile.getSeparator(), SyncTask.separator);
        if (j > 0)
            s1 = Utils.replaceAll(s1.substring(j), sitefile1.getSeparator(), SyncTask.separator);
        String s2 = "";
        String s3 = "";
        int l;
        if ((l = s.lastIndexOf(SyncTask.separator)) >= 0)
            s2 = s.substring(0, l);
        int i2;
        if ((i2 = s1.lastIndexOf(SyncTask.separator)) >= 0)
            s3 = s1.substring(0, i2);
        int i1 = collator.compare(s2, s3);
        if (flag) {
            if (i1 == 0) {
                if (sitefile.isDirectory() && !sitefile1.isDirectory())
                    return -1;
                if (!sitefile.isDirectory() && sitefile1.isDirectory())
                    return 1;
                else
                    return collator.compare(s, s1);
            } else {
                return i1;
            }
        } else {
            return i1;
        }
    }

    public final void sortPairs() {
        Collections.sort(pairs, comparator);
        sorted = true;
    }

    /**
     * Each visible SyncPair becomes at most one task; headers and other action codes are skipped,
     * and a pair missing the side its action needs is logged and skipped. Action 1 copies the
     * right file to the same relative place under sourceDir, 2 copies the left file under
     * targetDir, and 4 sends the right file with overwriteMode 1, transferType 2 and no target.
     */
    public final TransferTask[] buildActions(SyncTask synctask) {
        List list = new ArrayList();
        for (int i = 0; i < getSize(); i++) {
            Object obj;
            if (!((obj = getElementAt(i)) instanceof SyncPair))
                continue;
            SyncPair syncpair = (SyncPair) obj;
            TransferTask transfertask;
            (transfertask = new TransferTask()).overwriteMode = 5;
            switch (syncpair.action) {
                case 1:
                    if (syncpair.right == null) {
                        log.error("SyncPair's data is null");
                    } else {
                        transfertask.source = syncpair.right;
                        transfertask.target = SiteFile.resolveChild(synctask.sourceDir, FileUtils.relativePath(synctask.targetDir, syncpair.right));
                        list.add(transfertask);
                    }
                    break;

                case 2:
                    if (syncpair.left == null) {
                        log.error("SyncPair's data is null");
                    } else {
                        transfertask.source = syncpair.left;
                        transfertask.target = SiteFile.resolveChild(synctask.targetDir, FileUtils.relativePath(synctask.sourceDir, syncpair.left));
                        list.add(transfertask);
                    }
                    break;

                case 4:
                    if (syncpair.right == null) {
                        log.error("SyncPair's data is null");
                    } else {
                        transfertask.source = syncpair.right;
                        transfertask.overwriteMode = 1;
                        transfertask.transferType = 2;
                        list.add(transfertask);
                    }
                    break;
            }
        }

        TransferTask atransfertask[];
        list.toArray(atransfertask = new TransferTask[list.size()]);
        return atransfertask;
    }

    public final void notifyChanged() {
        // Reports the whole visible range as changed so Swing views redraw.
        fireContentsChanged(this, 0, getSize() - 1);
    }

    // accessors used by SyncJob
    public static List setResults(SyncListModel model, List list) {
        model.results = list;
        return list;
    }

    public static List getResults(SyncListModel model) { return model.results; }
    public static SyncTask getSession(SyncListModel model) { return model.session; }
}

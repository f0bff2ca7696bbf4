/*
 * An IOException that links to an earlier ChainedIOException through its own cause field, apart
 * from the Throwable cause set through initCause. Each link records its depth, 0 at the start of a
 * chain and one more than its predecessor. getRootCause returns the chain sorted by
 * depthComparator, cloning nodes rather than changing the originals, and printStackTrace prints
 * the chain oldest first, limited to getPrintDepth() entries.
 */
package unnamed;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Comparator;

public class ChainedIOException  extends IOException
        implements Cloneable {

    /**
     * Orders by getPriority and then by depth; getPriority is 0 here, so without an override only
     * depth decides.
     */
    public static final Comparator depthComparator = new Comparator() {

        public final int compare(Object obj, Object obj1) {
            int i = ((ChainedIOException) obj).getPriority() - ((ChainedIOException) obj1).getPriority();
            if (i != 0)
                return i;
            else
                return indexComparator.compare(obj, obj1);
        }

    };
    public static final Comparator indexComparator = new Comparator() {

        public final int compare(Object obj, Object obj1) {
            return ((ChainedIOException) obj).depth - ((ChainedIOException) obj1).depth;
        }

    };
    private static int defaultPrintDepth = 5;
    private ChainedIOException cause;
    /**
     * Fixed at construction, whereas maxDepth is recomputed on the clones built by insertSorted.
     */
    public final int depth;
    public int maxDepth;

    public static int getPrintDepth() {
        return defaultPrintDepth;
    }

    public ChainedIOException(ChainedIOException ChainedIOException, String s) {
        this(ChainedIOException, s, null);
    }

    public ChainedIOException(ChainedIOException ChainedIOException, IOException ioexception) {
        this(ChainedIOException, null, ioexception);
    }

    /**
     * A with no cause gets depth 0, B(A) gets 1 and C(B) gets 2; a non-null ioexception becomes
     * the Throwable cause.
     */
    public ChainedIOException(ChainedIOException ChainedIOException1, String s, IOException ioexception) {
        super(s);
        cause = ChainedIOException1;
        if (ioexception != null)
            initCause(ioexception);
        if (ChainedIOException1 != null)
            maxDepth = ChainedIOException1.maxDepth + 1;
        else
            maxDepth = 0;
        depth = maxDepth;
    }

    /**
     * Shallow copy, so the clone shares its cause link until insertSorted reassigns it.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException clonenotsupportedexception) {
            throw new AssertionError(clonenotsupportedexception);
        }
    }

    public int getPriority() {
        return 0;
    }

    public final ChainedIOException getRootCause() {
        return findRoot(depthComparator);
    }

    /**
     * Sorts the cause chain first. If that chain came back unchanged and this node orders at or
     * after its cause, this node stays the head without copying; otherwise a clone of it is
     * inserted. For the chain C(2)->B(1)->A(0) with equal priorities nothing is cloned.
     */
    private ChainedIOException findRoot(Comparator comparator) {
        if (cause != null) {
            ChainedIOException ChainedIOException;
            if ((ChainedIOException = cause.findRoot(comparator)) == cause && comparator.compare(this, cause) >= 0)
                return this;
            else
                return ChainedIOException.insertSorted((ChainedIOException) clone(), comparator);
        } else {
            return this;
        }
    }

    /**
     * Places x above the first node it orders at or after, so each node orders at or after its
     * cause. Nodes passed on the way down are cloned, and an x smaller than all of them goes last
     * with no cause.
     */
    private ChainedIOException insertSorted(ChainedIOException ChainedIOException, Comparator comparator) {
        if (comparator.compare(ChainedIOException, this) >= 0) {
            ChainedIOException.cause = this;
            ChainedIOException.maxDepth = Math.max(ChainedIOException.depth, maxDepth);
            return ChainedIOException;
        }
        ChainedIOException ChainedIOException1 = (ChainedIOException) clone();
        if (cause != null) {
            ChainedIOException1.cause = cause.insertSorted(ChainedIOException, comparator);
            ChainedIOException1.maxDepth = Math.max(ChainedIOException1.depth, ChainedIOException1.cause.maxDepth);
        } else {
            ChainedIOException.cause = null;
            ChainedIOException1.cause = ChainedIOException;
            ChainedIOException1.maxDepth = ChainedIOException.maxDepth;
        }
        return ChainedIOException1;
    }

    public void printStackTrace(PrintStream printstream) {
        printChain(printstream, getPrintDepth());
    }

    /**
     * i is decremented first, so it counts this entry. With depth 5 and a chain of 7, five entries
     * are printed, and the fifth prints "(Omitting 2 ...)" for the two older ones.
     */
    public final void printChain(PrintStream printstream, int i) {
        i--;
        if (cause != null)
            if (i > 0) {
                cause.printChain(printstream, i);
                printstream.println("Followed, but not caused by:");
            } else {
                printstream.println((new StringBuffer()).append("(Omitting ").append(cause.countCauses()).append(" exception(s) at the start of this list)").toString());
            }
        super.printStackTrace(printstream);
    }

    /**
     * Counts this node and every node below it.
     */
    private int countCauses() {
        if (cause != null)
            return 1 + cause.countCauses();
        else
            return 1;
    }

    /**
     * Same traversal and limit as the PrintStream form.
     */
    public void printStackTrace(PrintWriter printwriter) {
        printChain(printwriter, getPrintDepth());
    }

    public final void printChain(PrintWriter printwriter, int i) {
        i--;
        if (cause != null)
            if (i > 0) {
                cause.printChain(printwriter, i);
                printwriter.println("Followed, but not caused by:");
            } else {
                printwriter.println((new StringBuffer()).append("(Omitting ").append(cause.countCauses()).append(" exception(s) at the start of this list)").toString());
            }
        super.printStackTrace(printwriter);
    }
}

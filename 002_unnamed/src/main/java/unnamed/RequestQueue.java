/*
 * Process-wide list of transfer entries, each pairing a source file, a target file and a
 * FileAction. enqueue appends entries. take finds an entry by target, marks it for overwrite and
 * returns its action. flush turns each marked entry whose target has changed into a queued
 * transfer from target back to source, then refreshes the menu bar once if any were queued.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public final class RequestQueue
{
    public static List entries;
    
    static {
        // Each single call on the list is synchronized; a size-then-get loop spans several calls.
        RequestQueue.entries = Collections.synchronizedList(new Vector<Object>());
    }
    
    /**
     * A null file returns null without scanning.
     */
    public static FileAction take(final SiteFile file) {
        if (file == null) {
            return null;
        }
        // Only the first entry whose target equals the file is used; later entries with the same
        // target are not touched.
        for (int i = 0; i < RequestQueue.entries.size(); ++i) {
            final TransferOptions entry = (TransferOptions) RequestQueue.entries.get(i);
            if (file.equals(entry.target)) {
                entry.target.op();
                entry.overwrite = true;
                return entry.filter;
            }
        }
        return null;
    }
    
    public static void enqueue(final SiteFile source, final SiteFile target, final FileAction filter) {
        final TransferOptions entry = new TransferOptions();
        entry.source = source;
        entry.target = target;
        entry.filter = filter;
        RequestQueue.entries.add(entry);
    }
    
    public static void flush() {
        if (RequestQueue.entries == null) {
            return;
        }
        boolean queued = false;
        for (int i = 0; i < RequestQueue.entries.size(); ++i) {
            final TransferOptions entry;
            // Only entries marked by take whose target now reports a change become tasks.
            if ((entry = (TransferOptions) RequestQueue.entries.get(i)).overwrite && entry.target.hasChanged()) {
                // The task reverses the entry, copying from its target to its source, with
                // transfer type 4 and overwrite mode 5.
                final TransferTask task = new TransferTask();
                (task).source = entry.target;
                (task).target = entry.source;
                (task).transferType = 4;
                (task).overwriteMode = 5;
                AppSettings.getInstance().menuBar.queueModel.appendItems(new TransferTask[] { task });
                entry.target.op();
                queued = true;
            }
        }
        // The refresh runs once after the loop and only if at least one task was appended.
        if (queued) {
            AppSettings.getInstance().menuBar.refresh();
        }
    }
}

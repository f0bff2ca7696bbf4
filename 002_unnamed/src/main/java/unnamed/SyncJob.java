/*
 * Rebuilds the owning SyncListModel's visible list: notifyChanged sorts the pairs if needed, keeps
 * each pair passing the time and action filters while counting sides, inserts directory header
 * strings between groups, and finally marks any session stopped. The volatile cancelled flag, set
 * through sortPairs by SyncListModel.runJobs, ends the loops at their next check, so a superseded
 * rebuild stops early and leaves the session running.
 */
package unnamed;

import java.util.ArrayList;

public final class SyncJob {

    public volatile boolean cancelled;
    private final SyncListModel owner;

    public SyncJob(SyncListModel owner) {
        this.owner = owner;
        cancelled = false;
    }

    public final void sortPairs() {
        cancelled = true;
    }

    public final void notifyChanged() {
        if (!owner.sorted)
            owner.sortPairs();
        owner.visibleItems = new ArrayList();
        // results gets a fresh list that collects only the header strings inserted below.
        SyncListModel.setResults(owner, new ArrayList());
        owner.leftCount = 0L;
        owner.rightCount = 0L;
        for (int i = 0; !cancelled && i < owner.pairs.size(); i++) {
            SyncPair syncPair = (SyncPair) owner.pairs.get(i);
            // A minTime of zero or less keeps every pair; otherwise a pair stays if either side
            // was modified at or after minTime.
            if (owner.minTime <= 0L ||
                    syncPair.left != null && syncPair.left.getLastModified().getTime() >= owner.minTime ||
                    syncPair.right != null && syncPair.right.getLastModified().getTime() >= owner.minTime) {
                int j;
                // Action codes 1, 4 and -1 count on the right, 2 on the left, and 0 and 3 on both;
                // any other code is never shown.
                if (((j = syncPair.action) == 1 || j == 4 || j == -1) && !owner.hideLeftOnly) {
                    owner.visibleItems.add(syncPair);
                    owner.rightCount++;
                }
                if (j == 2 && !owner.hideRightOnly) {
                    owner.visibleItems.add(syncPair);
                    owner.leftCount++;
                }
                if (j == 0 && !owner.hideEqual) {
                    owner.visibleItems.add(syncPair);
                    owner.leftCount++;
                    owner.rightCount++;
                }
                if (j == 3 && !owner.hideDifferent) {
                    owner.visibleItems.add(syncPair);
                    owner.leftCount++;
                    owner.rightCount++;
                }
            }
        }

        // insert a directory header before the first pair and wherever the directory changes
        boolean handled = false;
        if (owner.visibleItems.size() > 0) {
            SyncPair syncPair;
            SiteFile siteFile;
            int j = owner.leftPrefixLength;
            if ((siteFile = (syncPair = (SyncPair) owner.visibleItems.get(0)).left) == null) {
                siteFile = syncPair.right;
                j = owner.rightPrefixLength;
            }

            // Cutting the prefix length of the side in use leaves a root-relative path; a first
            // header is added only when its last separator lies after index 0.
            String s = siteFile.getAbsolutePath().substring(j);
            int k;
            if ((k = s.lastIndexOf(siteFile.getSite().getSeparator())) > 0) {
                String s1 = s.substring(0, k);
                int index = 0;
                // The header is leftRoot's absolute path plus the directory part, with the right
                // side's separator swapped for the left's.
                String newName = (owner.leftRoot.getAbsolutePath() + s1).replace(owner.rightRoot.getSeparatorChar(),
                        owner.leftRoot.getSeparatorChar());
                owner.visibleItems.add(index, newName);
                SyncListModel.getResults(owner).add(newName);
                handled = true;
            }
        }
        // Each pair is compared with the next by directory only; a new directory gets a header
        // inserted after the pair, and i++ skips that string so every cast lands on a SyncPair,
        // e.g. [H, A, B, C] with C in a new directory becomes [H, A, B, H2, C].
        for (int i = handled ? 1 : 0; !cancelled && i < owner.visibleItems.size(); i++) {
            SyncPair syncPair = (SyncPair) owner.visibleItems.get(i);
            if (i + 1 < owner.visibleItems.size()) {
                SyncPair syncpair1 = (SyncPair) owner.visibleItems.get(i + 1);
                if (owner.comparePairs(syncPair, syncpair1, false) != 0) {
                    SiteFile siteFile;
                    int j = owner.leftPrefixLength;
                    String s3;
                    if ((siteFile = syncpair1.left) == null) {
                        siteFile = syncpair1.right;
                        j = owner.rightPrefixLength;
                    }
                    s3 = siteFile.getAbsolutePath().substring(j);
                    String s4 = "";
                    int k1;
                    // A separator at index 0, or none, leaves s4 empty, so the header is the bare
                    // left root path.
                    if ((k1 = s3.lastIndexOf(siteFile.getSite().getSeparator())) >= 0)
                        s4 = s3.substring(0, k1);
                    String newName = (owner.leftRoot.getAbsolutePath() + s4).replace(owner.rightRoot.getSeparatorChar(),
                            owner.leftRoot.getSeparatorChar());
                    owner.visibleItems.add(i + 1, newName);
                    SyncListModel.getResults(owner).add(newName);
                    i++;
                }
            }
        }

        if (SyncListModel.getSession(owner) != null && !cancelled)
            SyncListModel.getSession(owner).setStopped(true);
    }
}

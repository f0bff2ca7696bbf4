/*
 * Describes a transfer item: name, enabled flag, size and byte counts, and a settable progress
 * listing.
 */
package unnamed;

public interface Transfer {

    public String getName();

    public boolean isEnabled();

    public long getSize();

    public long getTotalBytes();

    public void setBytesDone(long bytes_done);

    public abstract DirectoryListing getProgress();

    public abstract void setProgress(DirectoryListing progress);
}

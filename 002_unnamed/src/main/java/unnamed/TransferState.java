package unnamed;

/**
 * The state of the transfer that a protocol client runs: the bytes done so far, the progress
 * monitor that the queue registered, and the cancel flag that the copy loops poll. The monitor
 * hears the running total once at least interval bytes have passed since the last report, and
 * once more when the transfer finishes.
 */
public class TransferState
{
    public ProgressMonitor progressMonitor = null;
    public long interval = 0;
    public long bytesDone = 0;
    /**
     * The size of the transfer when the client knows it, else -1.
     */
    public long length = -1;
    public boolean cancelled = false;
    private long reported = 0;

    /**
     * A new transfer begins: a cancel left from the last one is forgotten, and its count starts
     * from 0 (a resumed one sets bytesDone to the part already there).
     */
    public void start()
    {
        cancelled = false;
        reset();
    }

    public void reset()
    {
        bytesDone = 0;
        reported = 0;
    }

    public void finish()
    {
        report();
    }

    public void cancel()
    {
        cancelled = true;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void updateBytes(long total)
    {
        bytesDone = total;
        if (total - reported >= interval)
        {
            report();
        }
    }

    public void addProgress(int delta)
    {
        updateBytes(bytesDone + delta);
    }

    private void report()
    {
        reported = bytesDone;
        if (progressMonitor != null)
        {
            progressMonitor.update(bytesDone);
        }
    }
}

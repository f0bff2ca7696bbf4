package unnamed;

/**
 * Hears the progress of one transfer: the running total of bytes copied so far.
 */
public interface ProgressMonitor
{
    void update(long bytesDone);
}

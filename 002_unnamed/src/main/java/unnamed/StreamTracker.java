/*
 * Tracks output streams opened through an ArchiveResult delegate, whose object monitor guards all
 * shared state. openStream wraps each stream in a TrackedStream, which adds itself to the weak map
 * and increments the counter when created, reverses both on close, and notifies the monitor each
 * time. awaitIdle waits on that monitor. closeAll closes every registered stream and sets the flag
 * that makes their later writes fail.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class StreamTracker {
    private final ArchiveResult delegate;
    /**
     * Weak keys let a stream that is no longer referenced drop out; each value is this tracker.
     */
    private final Map streams = new WeakHashMap();
    private final Counter pendingCounter;
    /**
     * Volatile because TrackedStream reads it on each write without taking the lock.
     */
    private volatile boolean closed;
    public static final boolean assertionsDisabled = !(StreamTracker.class).desiredAssertionStatus();

    public StreamTracker(ArchiveResult delegate) {
        this.pendingCounter = new Counter();
        if (!assertionsDisabled && delegate == null) {
            throw new AssertionError();
        } else {
            this.delegate = delegate;
        }
    }

    public final OutputStream openStream(Transfer source, Transfer target) throws IOException {
        if (!assertionsDisabled && source == null) {
            throw new AssertionError();
        } else {
            return new TrackedStream(this, this.delegate.openStream(source, target));
        }
    }

    public final int openStreamCount() {
        synchronized(this.delegate) {
            return this.streams.size();
        }
    }

    // Waits on the delegate's monitor, which the streams notify when they are opened or closed
    public final void awaitIdle() {
        synchronized(this.delegate) {
            try {
                // Waits while the map has more entries than the counter reports; an interrupt ends
                // the wait.
                while(this.streams.size() - this.pendingCounter.get() > 0) {
                    this.delegate.wait();
                }
            } catch (InterruptedException e) {
            }

        }
    }

    public final ChainedException closeAll(ChainedException error) {
        synchronized(this.delegate) {
            for (TrackedStream stream : (Set<TrackedStream>) this.streams.keySet()) {
                try {
                    // closeStream leaves the map alone, so the key set is not changed while it is
                    // being iterated.
                    TrackedStream.closeStream(stream);
                } catch (IOException e) {
                    // Each failure wraps the error built so far; if none occur, the incoming
                    // error, possibly null, is returned.
                    error = new ChainedError(error, e);
                }
            }

            this.closed = true;
            this.streams.clear();
            return error;
        }
    }


    public static ArchiveResult getDelegate(StreamTracker tracker) {
        return tracker.delegate;
    }

    public static Map getStreams(StreamTracker tracker) {
        return tracker.streams;
    }

    public static Counter getPendingCounter(StreamTracker tracker) {
        return tracker.pendingCounter;
    }

    public static boolean isClosed(StreamTracker tracker) {
        return tracker.closed;
    }

}

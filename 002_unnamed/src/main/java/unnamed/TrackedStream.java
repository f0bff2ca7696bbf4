/*
 * Wraps a stream opened by a StreamTracker and keeps that tracker's map and counter in step with
 * its own lifetime. Both are changed under the delegate's monitor, with a notify so a waiting
 * awaitIdle rechecks. Each write and flush first checks the tracker's closed flag. The wrapped
 * stream is flushed and closed once through closeUnderlying, reached from close, finalize or
 * closeAll.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class TrackedStream extends FilterOutputStream {
    private volatile boolean closed;
    /**
     * Reads StreamTracker's assertion status, not this class's.
     */
    public static final boolean assertionsDisabled = !(StreamTracker.class).desiredAssertionStatus();
    private final StreamTracker owner;

    TrackedStream(StreamTracker owner, OutputStream stream) {
        super(stream);
        this.owner = owner;
        if (!assertionsDisabled && stream == null) {
            throw new AssertionError();
        } else {
            // The same monitor StreamTracker uses, so its count check sees registration and
            // counting together.
            synchronized(StreamTracker.getDelegate(owner)) {
                StreamTracker.getStreams(owner).put(this, owner);
                StreamTracker.getPendingCounter(owner).increment();
                StreamTracker.getDelegate(owner).notify();
            }
        }
    }

    // Writes fail once the tracker has closed all of its streams
    private void checkOpen() throws IOException {
        if (StreamTracker.isClosed(this.owner)) {
            throw new CancelledException();
        }
    }

    public final void write(int b) throws IOException {
        this.checkOpen();
        this.out.write(b);
    }

    public final void write(byte[] data) throws IOException {
        this.checkOpen();
        this.out.write(data);
    }

    /**
     * Forwards the range in one call rather than FilterOutputStream's default byte-by-byte loop.
     */
    public final void write(byte[] data, int offset, int length) throws IOException {
        this.checkOpen();
        this.out.write(data, offset, length);
    }

    public final void flush() throws IOException {
        this.checkOpen();
        this.out.flush();
    }

    public final void close() throws IOException {
        // Only the first close changes the map and counter.
        if (!this.closed) {
            synchronized(StreamTracker.getDelegate(this.owner)) {
                Object removed = StreamTracker.getStreams(this.owner).remove(this);
                if (!assertionsDisabled && removed != this.owner) {
                    throw new AssertionError();
                } else {
                    StreamTracker.getPendingCounter(this.owner).decrement();
                    StreamTracker.getDelegate(this.owner).notify();
                    this.closeUnderlying();
                }
            }
        }
    }

    private void closeUnderlying() throws IOException {
        if (!this.closed) {
            // Set before flushing so a failing flush still blocks a retry; the finally closes the
            // wrapped stream regardless.
            this.closed = true;

            try {
                this.out.flush();
            } finally {
                this.out.close();
            }

        }
    }

    /**
     * Closes the wrapped stream of a collected object but leaves the tracker's map and counter as
     * they were.
     */
    public final void finalize() throws IOException {
        this.closeUnderlying();
    }

    public static void closeStream(TrackedStream stream) throws IOException {
        stream.closeUnderlying();
    }
}

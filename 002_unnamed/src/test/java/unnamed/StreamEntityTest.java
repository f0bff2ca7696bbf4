/*
 * Writes a 10000-byte body through StreamEntity while a TransferState listens for progress, and
 * checks that its monitor hears the full count. Cancelling the same state and writing a new entity
 * must then produce no bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * An upload body reports its progress to the queue's monitor and stops when the transfer is
 * cancelled.
 */
public class StreamEntityTest {

    @Test
    public void reportsProgressAndStopsOnCancel() throws Exception {
        // Starting at -1 makes a monitor that is never called fail the 10000 check.
        final long[] heard = {-1};
        TransferState state = new TransferState();
        state.progressMonitor = new ProgressMonitor() {
            public void update(long bytesDone) {
                heard[0] = bytesDone;
            }
        };
        StreamEntity entity = new StreamEntity(new ByteArrayInputStream(new byte[10000]), 10000);
        entity.progressListener = state;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeRequest(out);
        assertEquals(10000, out.size());
        assertEquals(10000, heard[0]);

        state.cancel();
        entity = new StreamEntity(new ByteArrayInputStream(new byte[10000]), 10000);
        entity.progressListener = state;
        // Emptying the buffer makes size count only the second write.
        out.reset();
        entity.writeRequest(out);
        assertEquals(0, out.size());
    }
}

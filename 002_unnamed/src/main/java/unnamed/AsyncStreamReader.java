/*
 * Reads an input stream on its own thread into a fixed ring of buffers, sharing the ring position
 * through head and filled under this object's monitor. The reader waits while every slot is full.
 * It then reads into slot (head + filled) mod length outside the lock, records the count,
 * increments filled and notifies. A count of -1 marks the end, whether it comes from end of
 * stream, an IOException kept in error, or an interrupt. stop interrupts the thread and waits for
 * it to finish.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class AsyncStreamReader extends Thread {
    private final InputStream input;
    private final ReadBuffer[] readBuffers;
    public int head;
    public int filled;
    public volatile IOExceptionWrapper error;

    public AsyncStreamReader(InputStream input, ReadBuffer[] readBuffers) {
        super("TrueZIP Async Stream Reader");
        this.input = input;
        this.readBuffers = readBuffers;
    }

    public final void run() {
        int count;
        reading: {
            InputStream in;
            ReadBuffer[] buffers;
            int length;
            in = this.input;
            buffers = this.readBuffers;
            length = this.readBuffers.length;

            while (true) {
                ReadBuffer buffer;
                synchronized (this) {
                    // wait until a free slot in the ring of buffers is available
                    while (this.filled >= length) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            // An interrupt while waiting ends the thread without publishing a -1
                            // buffer.
                            break reading;
                        }
                    }

                    // With 4 buffers, head 2 and filled 3, the next slot is (2 + 3) % 4 = 1.
                    buffer = buffers[(this.head + this.filled) % length];
                }

                byte[] data = buffer.data;

                try {
                    count = in.read(data, 0, data.length);
                } catch (IOException e) {
                    count = -1;
                    this.error = new IOExceptionWrapper(e);
                }

                // interrupted() clears the flag, and data read in this pass is dropped by turning
                // it into the end marker.
                if (Thread.interrupted()) {
                    count = -1;
                }

                buffer.readCount = count;
                synchronized (this) {
                    ++this.filled;
                    this.notify();
                }

                if (count == -1) {
                    break;
                }
            }
        }

    }

    private void interruptAndJoin() {
        this.interrupt();

        // keep joining until the thread has really finished
        while (true) {
            try {
                this.join();
                return;
            } catch (InterruptedException e) {
                ;
            }
        }
    }

    public static void stop(AsyncStreamReader reader) {
        reader.interruptAndJoin();
    }
}

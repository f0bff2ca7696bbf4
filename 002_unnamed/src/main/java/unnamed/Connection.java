package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection providing input and output streams and a timeout setting.
 */

public interface Connection {
    /**
     * Setting the timeout, opening either stream and closing may all fail with IOException.
     */
    void setTimeout(int i) throws IOException;
	int getTimeout();
    OutputStream openOutput() throws IOException;
    InputStream openInput() throws IOException;
    void close() throws IOException;
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps a stream whose content is read once, or buffered into memory when its length is unknown.
 */
public class StreamEntity implements RequestEntity {

    private static final Log log = LogFactory.getLog(StreamEntity.class);

    /**
     * The content, if it is read from a stream.
     */
    public InputStream content;

    /**
     * Contains the contents of {@link #content}.
     */
    private byte[] buffer = null;

    /**
     * The length of the content.
     */
    private long contentLength;

    /**
     * The content type of this entity. If <code>null</code>, then this entity has no content
     * type.
     */
    private String contentType;
    /**
     * When set, writeRequest stops copying once this reports cancelled, and is then credited with the
     * bytes actually written.
     */
    public TransferState progressListener = null;

    /**
     * Constructs an entity from an input stream with the given length.
     *
     * @param is the stream to read the content from
     * @param contentLength the length of the content
     */
    public StreamEntity(InputStream is, long contentLength) {
        this(is, contentLength, null);
    }

    /**
     * A null stream is rejected here. A null content type means the entity has none.
     */
    public StreamEntity(InputStream is, long contentLength, String contentType) {

        if (is == null) {
            throw new IllegalArgumentException("The content cannot be null");
        }

        content = is;

        this.contentLength = contentLength;

        this.contentType = contentType;
    }

    public final String getContentType() {
        return contentType;
    }

    /**
     * Buffers the content into {@link #buffer}.
     */
    private void bufferContent() {
        // Buffering happens at most once, and later calls return at once.
        if (buffer != null) return;

        if (content != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                byte[] b = new byte[4096];
                int n;

                while ((n = content.read(b)) >= 0) {
                    out.write(b, 0, n);
                }

                buffer = out.toByteArray();
                // Dropping the stream makes writeRequest use the buffer from now on. The length becomes
                // the real byte count.
                content = null;
                contentLength = buffer.length;
            } catch (IOException e) {
                // After a failed read there is neither stream nor buffer, so getContentLength returns 0 and
                // writeRequest throws IllegalStateException.
                log.error(e.getMessage(), e);

                buffer = null;
                content = null;
                contentLength = 0;
            }
        }
    }

    /**
     * Returns true once the content has been buffered.
     */
    public final boolean isRepeatable() {
        return buffer != null;
    }

    public void writeRequest(OutputStream out) throws IOException {

        if (content != null) {
            byte[] b = new byte[4096];
            int n;
            int read = 0;

            // Cancellation is checked after each read, so the block read at that moment is not
            // written.
            while (((n = content.read(b)) >= 0) &&
                    (progressListener == null || !progressListener.isCancelled())) {
                out.write(b, 0, n);
                read += n;
            }

            if (progressListener != null) {
                progressListener.addProgress(read);
            }

        } else if (buffer != null) {
            out.write(buffer);

            if (progressListener != null) {
                progressListener.addProgress(buffer.length);
            }
        } else {
            throw new IllegalStateException("Content must be set before entity is written");
        }
    }

    /**
     * Returns the length of this entity. A length of <code>-2</code> makes the
     * content get buffered first, so that its real length is known.
     *
     * @return length
     */
    public final long getContentLength() {
        // -2 marks an unknown length and forces the stream to be read fully into memory.
        if (contentLength == -2 && buffer == null) {
            bufferContent();
        }
        return contentLength;
    }

    public static Class cachedClass;

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

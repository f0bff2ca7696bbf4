package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public abstract class RequestBody
        extends HttpMethodBase
{
    private byte[] content = null;
    private File file = null;
    private URL url = null;


    public RequestBody()
    {
        super();
    }


    public RequestBody(String uri)
    {
        super(uri);
    }


    public final void setContent(byte[] requestBody)
    {
        invalidateCache();
        this.content = requestBody;
    }


    /**
     * Set the text body to be sent in the request, encoded with the
     * request charset.
     * @see #setContent
     */
    public final void setText(String body)
    {
        invalidateCache();
        setContent(TextEncoding.encode(body, getCharset()));
    }


    /**
     * Write the request body to the HTTP connection, chunked when no
     * <code>Content-Length</code> header is set.
     *
     * @param state the request state
     * @param httpConnection the connection to write to
     */
    public boolean writeBody(RequestState state,
            HttpConnection httpConnection)
            throws IOException, BaseException2
    {

        // See if the request should be chunked
        OutputStream out = httpConnection.getRequestOutputStream();
        // Chunked framing applies only when no Content-Length header is set. writeHeaders sets one
        // whenever the length is known.
        if (isChunked() && (null == getRequestHeader("Content-Length")))
        {
            out = new ChunkedOutputStream(out);
        }

        // Determine the source of the request data
        InputStream input = null;
        // Source order is an existing file, then the URL, then the byte array. With none of these,
        // nothing is written and true is still returned.
        if ((null != file)
                && file.exists()) {
            input = new FileInputStream(file);
        } else if (null != url) {
            input = url.openConnection().getInputStream();
        } else if (null != content) {
            input = new ByteArrayInputStream(content);
        } else {
            return true;
        }
        // Send the request data
        int l = 0;
        // Copies in 4 KiB blocks (4 * 1024 = 4096 bytes).
        byte[] buffer = new byte[4 * 1024];
        while (-1 != (l = input.read(buffer)))
        {
            out.write(buffer, 0, l);
        }
        // finish ends the chunked body. Without it the receiver cannot tell where the body stops.
        if (out instanceof ChunkedOutputStream)
        {
            ((ChunkedOutputStream) out).finish();
        }
        out.flush();

        return true;
    }


    /**
     * Adds the <code>Content-Length</code> or the
     * <code>Transfer-Encoding: chunked</code> header to the request.
     */
    public void writeHeaders(RequestState state, HttpConnection connection)
            throws IOException, BaseException2
    {
        super.writeHeaders(state, connection);

        // A Content-Length set by the caller is left untouched.
        if (isChunked())
        {
            if (getRequestHeader("Content-Length") == null)
            {
                // Content-Length is not specified
                // If the content length can be determined use it,
                // otherwise use chunked transfer
                int length = getContentLength();
                // A known length, including 0, becomes Content-Length. Only -1 (a URL source)
                // falls back to chunked transfer.
                if (length >= 0)
                {
                    this.setRequestHeader("Content-Length", String.valueOf(length));
                } else {
                    this.setRequestHeader("Transfer-Encoding", "chunked");
                }
            }
        }
    }


    /**
     * Returns the length of the request body, or <code>-1</code> if
     * it is unknown.
     */
    public int getContentLength()
    {
        // The byte array is checked first here, before the file. writeBody checks the file first.
        if (null != content)
        {
            return content.length;
        } else if ((null != file) && file.exists()) {
            return (int) file.length();
        } else if (null != url) {
            return -1; // can't know
        } else {
            return 0;
        }
    }


    /**
     * @return whether any request body data has been set
     */
    public final boolean hasContent()
    {
        // True even when the file does not exist, although writeBody and getContentLength then
        // ignore it.
        return (content != null
                || file != null
                || url != null);
    }
}

package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A class that lets one read a file randomly. It supports reading the
 * file as well as setting the file pointer. The file is cached in chunks
 * for better performance. Writing to the file is not permitted.<p>
 *
 */
public class CachedReadOnlyFile extends ReadableSource
{
/**
 * Always equals the latest value read from the source's length(); a change in that value discards
 * the buffer.
 */
private long cachedLength;
private long filePointer;
/**
 * File offset of buffer[0]. It is a multiple of buffer.length while the buffer holds data, and a
 * negative value when the buffer is invalid.
 */
private long bufferStart;
private final byte[] buffer;

private boolean closed;

/**
 * Creates a new instance that reads from the given source. The file
 * pointer is taken over from the source.<p>
 *
 * The internal cache size is 4096 bytes.
 *
 * If any I/O error occurs, an IOException is thrown..
 *
 * @param source The source to operate on.
 *
 * @throws FileNotFoundException If a file by that name does not exist.
 * @throws NullPointerException If source is null.
 * @throws IOException If an error occurred reading the file.
 */
public CachedReadOnlyFile(ByteSource source) throws NullPointerException, FileNotFoundException, IOException
{ this(source, null, 4096); }

/**
 * Creates a new instance that reads from the given source, or, if the
 * source is null, from the given file. The file pointer is taken over
 * from the source. The size of the cache that will store parts of the
 * file is specified as a parameter.<p>
 *
 * If any I/O error occurs, an IOException is thrown..
 *
 * @param source The source to operate on, or null.
 * @param file The file to operate on if source is null.
 * @param size The size of the cache, in bytes.
 *
 * @throws FileNotFoundException If a file by that name does not exist.
 * @throws NullPointerException If both source and file are null.
 * @throws IOException If an error occurred reading the file.
 */
private CachedReadOnlyFile(ByteSource source, File file, int size) throws NullPointerException, FileNotFoundException, IOException
{
	super(source);

	// Initialize everything.
	if (source == null) {
		if (file == null)
			throw new NullPointerException();

		// The file opened here is owned by this instance and closed by close().
		source = openFile(file);
	} else {
		assert file == null;
	}

	if (size <= 0)
		throw new IllegalArgumentException();

	this.source = source;
	// Length and pointer are copied from the source, so reads continue where the source stopped.
	this.cachedLength = source.length();
	this.filePointer = source.getFilePointer();
	this.buffer = new byte[size];
	// Long.MIN_VALUE makes bufferStart + size negative, so no valid pointer is inside the buffer
	// and the first read must fetch.
	invalidateBuffer();

	assert buffer.length > 0;
} // end of constructor

public static ByteSource openFile(File file) throws IOException
{ return new ReadOnlyFile(file); }

public long length() throws IOException
{
	long l;

	// The source length is checked on every call, so a file that grew or shrank never serves stale
	// cached bytes.
	if ((l = source.length()) != cachedLength) {
		cachedLength = l;
		invalidateBuffer();
	}

	return cachedLength;
} // end of length

/**
 * Returns the current location in the file. When the file is first created,
 * the file pointer is at position 0.
 *
 * @return The current file pointer position.
 */
public long getFilePointer() throws IOException
{
	checkOpen();
	return filePointer;
} // end of getFilePointer

/**
 * Sets the new location for the file pointer.
 *
 * @param pos The new position for the file pointer. Must be non-negative
 *  and not larger than the length of the file.
 */
public void seek(long pos) throws IOException
{
	if (pos < 0)
		throw new IOException("File pointer must not be negative!");

	checkOpen();

	long length;
	if (pos > (length = length())) {
		throw new IOException("File pointer ("
		                    + pos
		                    + ") is larger than file length ("
		                    + length + ")!");
	}

	this.filePointer = pos;
} // end of seek

/**
 * Reads one byte from the file.
 *
 * @return The byte that was read, or -1 on end-of-file.
 */
public int read() throws IOException
{
	checkOpen();

	// Eof?
	if (filePointer >= length())
		return -1;

	fillBuffer();
	// The modulo is the buffer index because bufferStart is block-aligned. For example, with size
	// 4096 and pointer 5000, the block starts at 4096 and the index is 904.
	return buffer[(int) (filePointer++ % buffer.length)] & 0xff;
} // end of read

/**
 * Reads the requested number of bytes into an existing byte array,
 * placing the bytes starting at byte offset <code>off</code>.<p>
 *
 * The number of bytes read is returned. This number is at most
 * <code>len</code>, or -1 if end-of-file has been reached.
 *
 * @param b The byte array that receives the data from the file.
 * @param off The offset into <code>b</code> for placing the
 *  first new byte.
 * @param len The number of bytes to read.
 *
 * @return The number of bytes read, or -1 on end-of-file.
 */
public int read(byte[] b, int off, int len) throws IOException
{
	if (b == null)
		throw new NullPointerException("buf");

	int end = off+len;
	// One sign test covers a negative off, len or overflowed end, and an end past b.length.
	if ((off | len | end | b.length-end) < 0)
		throw new IndexOutOfBoundsException();

	// 0-length reads do nothing.
	if (len == 0)
		return 0;

	checkOpen();

	long l;
	if (filePointer >= (l = length()))
		return -1;

	// If we can't copy the entire buffer at once, we need to copy in
	// chunks.
	int total = 0;
	int b_off;
	int bufLen = buffer.length;

	// A non-zero offset means the pointer is mid-block, so this block's tail is copied first to
	// reach alignment.
	if ((b_off = (int) (filePointer % bufLen)) != 0) {
		// b_off > 0, we need to complete the buffer copying from the
		// current cached buffer.
		fillBuffer();
		// Example with size 4096, pointer 5000, len 10000 and a large file: b_off is 904 and total
		// is min(10000, 3192) = 3192.
		total = (int) min(min(len, bufLen-b_off),
		                  l-filePointer);
		System.arraycopy(buffer, b_off, b, off, total);
		filePointer += total;
	} // end if the aligned copy fails.

	/* The file pointer is now aligned; copy whole buffers while
	 * more than a buffer is still wanted. */
	while (total + bufLen < len && filePointer + bufLen <= l) {
		fillBuffer();
		System.arraycopy(buffer, 0, b, off + total, bufLen);
		total += bufLen;
		filePointer += bufLen;
	} // end of big data chunk copy.

	/* Copy the rest of the data. */
	if (total < len && filePointer < l) {
		fillBuffer();
		int read = (int) min(len - total, l-filePointer);
		System.arraycopy(buffer, 0, b, off + total, read);
		total += read;
		filePointer += read;
	}

	// Holds because the pointer was below the length and len was positive, so at least one byte
	// was copied.
	assert total > 0;
	return total;
} // end of read

/**
 * Skips over a specified number of bytes.
 *
 * @param bytes The number of bytes to skip.
 *
 * @return The number of bytes that were actually skipped.
 */
public int skipBytes(int bytes) throws IOException
{
	// Skip non-positive values.
	if (bytes <= 0)
		return 0;

	checkOpen();

	if (filePointer >= length())
		return 0;

	// The clamp keeps the pointer at or below the length, and the cast is exact because rem is
	// then smaller than an int.
	long rem = length()-filePointer;

	// Don't skip more than what's available.
	if (bytes > rem)
		bytes = (int) rem;

	// Go to the new position.
	filePointer += bytes;
	return bytes;
} // end of skipBytes

/**
 * Checks whether the file has been closed and throws an
 * IOException in that case.
 */
private final void checkOpen() throws IOException
{
	if (closed)
		throw new IOException("RaesReadOnlyFile has been closed!");
} // end of checkOpen

/**
 * Closes the read-only file and releases all resources allocated.<p>
 *
 * After closing the file, operations that check the file state
 * will result in an IOException.
 *
 * @throws IOException If an I/O error occurred.
 */
public void close() throws IOException
{
	// A second close() does nothing and does not close the source again.
	if (!closed) {
		closed = true;
		source.close();
	}
} // end of close

/**
 * Fetches data if the file pointer is not inside the data cached.
 * If the file pointer is inside the cached buffer, it stays as is.
 */
private void fillBuffer() throws IOException
{
	final long p = filePointer;
	final int bufLen = buffer.length;
	final long bufEnd = bufferStart + bufLen;

	// Already inside the buffer?
	if (bufferStart <= p && p < bufEnd)
		return;

	try {
		// Align the buffer start to allow for sequential reads.
		bufferStart = p / bufLen * bufLen;

		// No seek needed if the new buffer starts at the old buffer end.
		if (bufferStart != bufEnd) {
			source.seek(bufferStart);
		}

		// Try to fill the buffer completely.
		for (int read, ofs = 0;;) {
			// If the source is at its end, stop trying to fill
			// the buffer.
			if ((read = source.read(buffer, ofs, bufLen - ofs)) < 0)
				return;

			ofs += read;

			// Successfully filled the buffer? Otherwise try
			// again.
			if (ofs >= bufLen)
				return;
		}
	} catch (IOException ie) {
		// Invalidate the buffer, it could now, for instance,
		// not match the source's file pointer.
		bufferStart = -bufLen-1;
		throw ie;
	}
} // end of fillBuffer

/**
 * When the values are equal, b is returned.
 */
public static final long min(long a, long b)
{
	if (a < b)
		return a;

	return b;
}

private final void invalidateBuffer()
{ bufferStart = Long.MIN_VALUE; }

} // end of class CachedReadOnlyFile

/*
 * Adds gzip compression around the US-ASCII charset codec: each stream is wrapped in a GZIP stream
 * with a 4096-byte buffer and then handed unchanged to the parent's decode or encode logic.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCodec extends CharsetCodec {
	public GzipCodec() {
		super("US-ASCII", null, null);
	}

	public final ArchiveEntry decodeStream(CodecSettings opt, InputStream in)
			throws IOException {
		GZIPInputStream gzipIn = new GZIPInputStream(in, 4096);
		return super.decodeStream(opt, gzipIn);
	}

	public final ArchiveResult encodeStream(CodecSettings opts, OutputStream outstream,
			ArchiveEntry entry) throws IOException {
		GZIPOutputStream gzout = new GZIPOutputStream(outstream, 4096);
		return super.encodeStream(opts, gzout, entry);
	}
}

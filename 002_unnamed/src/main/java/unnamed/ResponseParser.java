/*
 * Turns bytes into a Fingerprint through the subclass's decodeMessage and keeps the latest result.
 */
package unnamed;

public abstract class ResponseParser {

	public final Fingerprint parse(byte abyte0[]) throws CryptoException {
		// An exception here leaves the earlier stored result in place.
		message = decodeMessage(abyte0);
		return message;
	}

	public abstract Response parseResponse(byte abyte0[]) throws CryptoException;

	public abstract Fingerprint decodeMessage(byte abyte0[]) throws CryptoException;

	private Fingerprint message;
}

/*
 * Turns raw byte arrays into response and fingerprint objects by passing each array straight to a
 * binary wrapper's constructor.
 */
package unnamed;

public class ByteArrayFactory extends ResponseParser
{
    public final Response parseResponse(byte[] responseString) throws CryptoException
    {
        return new BinaryResponse(responseString);
    }

    public final Fingerprint decodeMessage(byte[] compressedMessage) throws CryptoException
    {
        return new BinaryFingerprint(compressedMessage);
    }
}

/*
 * Computes and checks HMAC-SHA1 tags over packets, each prefixed by a sequence number. initKey
 * must run first, since it creates the Mac that getMacLength, computeMac and verify all use.
 * verify recomputes the tag over everything before the trailing tag bytes and compares the two
 * with MessageDigest.isEqual.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.LogFactory;

public class HmacSha1Authenticator implements Authenticator {

	private Mac mac;

	static {
		LogFactory.getLog(HmacSha1Authenticator.class);
	}

	public HmacSha1Authenticator() {
	}

	@Override
	public int getMacLength() {
		return this.mac.getMacLength();
	}

	@Override
	public byte[] computeMac(long seqnum, byte[] packet, int pos, int len) {
		// Only the low 32 bits of seqnum are used, in big-endian order. For example, 0x0102030405
		// gives the bytes 02 03 04 05, and the 01 is dropped.
		byte[] seqnumbuf = new byte[4];

		seqnumbuf[0] = (byte) (seqnum >> 24);
		seqnumbuf[1] = (byte) (seqnum >> 16);
		seqnumbuf[2] = (byte) (seqnum >> 8);
		seqnumbuf[3] = (byte) (seqnum >> 0);

		this.mac.update(seqnumbuf);
		this.mac.update(packet, pos, len);

		// doFinal also resets the Mac, so the next call starts from a fresh state under the same
		// key.
		return this.mac.doFinal();
	}

	@Override
	public final void initKey(byte[] keydata) throws MessageStoreFailureException {
		try {
			this.mac = Mac.getInstance("HmacSha1");

			// Exactly the first 20 bytes of keydata form the key and any extra bytes are ignored.
			// A shorter array makes arraycopy throw IndexOutOfBoundsException.
			byte[] int_keydata = new byte[20];
			System.arraycopy(keydata, 0, int_keydata, 0, 20);
			SecretKeySpec skey = new SecretKeySpec(int_keydata, "HmacSha1");
			this.mac.init(skey);
		} catch (NoSuchAlgorithmException e) {
			throw new MessageStoreFailureException(
					"No provider exists for the HmacSha1 algorithm");
		} catch (InvalidKeyException e) {
			throw new MessageStoreFailureException("Invalid key");
		}
	}

	@Override
	public final boolean verify(long seqnum, byte[] packet) {
		// The packet must be at least one tag long (20 bytes for SHA-1); otherwise the length
		// passed to computeMac is negative.
		int hlen = getMacLength();
		byte[] expected_mac = computeMac(seqnum, packet, 0, packet.length
				- hlen);
		// the MAC is the trailing part of the packet
		byte[] calculated = new byte[hlen];
		System.arraycopy(packet, packet.length - hlen, calculated, 0, hlen);
		return MessageDigest.isEqual(expected_mac, calculated);
	}

}

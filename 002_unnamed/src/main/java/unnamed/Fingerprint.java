/*
 * Abstract key fingerprint: subclasses supply the algorithm, bit length, encoded bytes and
 * verification, while format() turns an MD5 digest of the encoded bytes into display text that
 * equals and hashCode both compare.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;

public abstract class Fingerprint {
    public abstract String getAlgorithm();
    public abstract int getBitLength();
    public abstract byte[] getEncoded();
    public abstract boolean verify(byte abyte0[],
                           byte abyte1[])
        throws FingerprintException;

    public final String format() {
        try {
            Digest digest;
            (digest = new Digest("MD5")).update(getEncoded());
            byte abyte0[] = digest.digest();
            int i;
            // A multiple of 8 stays as is; otherwise i % 8 is added, so 1023 becomes 1023 + 7 =
            // 1030.
            int j = (i = getBitLength()) % 8 == 0 ? i : i + i % 8;
            String s = String.valueOf(j);
            // Gives text like "1024: 3f a 7c": a colon follows only the length, and each byte is
            // unpadded hex, so 0x0a shows as a.
            for (int k = 0; k < abyte0.length; k++) {
                s =
                        new StringBuffer()
                                .append(s)
                                .append(k == 0 ? ":" : "")
                                .append(" ")
                                .append(Integer.toHexString(abyte0[k] & 0xff))
                                .toString();
            }

            return s;
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            // Null when the MD5 digest throws NoSuchAlgorithmException.
            return null;
        }
    }

    public boolean equals(Object obj) {
        if (obj instanceof Fingerprint) {
            if (format().compareTo(((Fingerprint)obj).format()) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        return format().hashCode();
    }
}

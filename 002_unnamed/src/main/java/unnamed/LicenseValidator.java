/*
 * Checks a hex license key and records its decoded fields in the AppSettings singleton as it
 * parses. The key holds a zero-terminated path|site string in the first 63 bytes, a flag byte at
 * offset 63, an 8-byte value at 64 read by readLong, and a checksum from offset 72 on. The
 * checksum must equal the MD5 hex of the first 72 bytes' hex followed by the MD5 hex of the app
 * name. The flag and expiry then decide acceptance. The digest helpers back md5Hex and sha1Hex,
 * and pickCharacters stands apart.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseValidator {

	public static Log log = LogFactory.getLog(LicenseValidator.class);

	public static int headerLength = 63;
	public static int longSize = 8;

	public LicenseValidator() {
	}

	/**
	 * Key layout: "path|site" padded with zeros to headerLength bytes, one flag
	 * byte, an 8-byte expiry time and then the checksum.
	 */
	public static boolean validateKey(String key) {
		try {
			if (key == null) {
				return false;
			}

			byte[] keyBytes = null;
			try {
				keyBytes = Utils.fromHex(key);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// no valid key
			if (keyBytes != null && keyBytes.length >= 40) {
				// i ends at the index of the first zero byte, or at 62 when none of the first 63
				// bytes is zero. It becomes the length of the path|site string. A key under 73
				// bytes makes a later index run past the array, and the outer catch returns false.
				int i = 0;
				byte[] pathBuffer = new byte[headerLength];
				for (int j = 0; j < pathBuffer.length; j++) {
					i = j;
					if (keyBytes[j] == 0)
						break;
				}

				// read the string, convert to java string
				byte[] lastPath = new byte[i];
				for (i = 0; i < pathBuffer.length; i++) {
					if (i >= lastPath.length)
						break;
					lastPath[i] = keyBytes[i];
				}
				try {
					String tmpStr = new String(lastPath, "UTF-8");
					int pos;
					// pos > 0 needs at least one character before the bar, so a missing bar or a
					// leading bar rejects the key.
					if ((pos = tmpStr.indexOf("|")) > 0) {
						AppSettings.getInstance().lastPath = tmpStr.substring(0, pos);
						AppSettings.getInstance().lastSite = tmpStr.substring(pos + 1);
					} else {
						return false;
					}
				} catch (UnsupportedEncodingException ex) {
					log.error(ex);
					return false;
				}

				// The flag byte at offset 63 picks a branch below: 1, 0 or 2, and any other value
				// ends in false.
				AppSettings.getInstance().errorCount = keyBytes[headerLength];
				// Bytes 64 to 71 hold the expiry in milliseconds, where Long.MAX_VALUE means it
				// never expires.
				long expireDate = readLong(keyBytes, headerLength + 1);
				AppSettings.getInstance().totalBytes = expireDate;

				// extract keyBytes[0:index] string.
				int index = headerLength + 1 + longSize;
				// The checksummed part is bytes 0 to 71: header, flag and expiry.
				byte[] tmpByte = new byte[index];
				for (i = 0; i < index; i++) {
					tmpByte[i] = keyBytes[i];
				}
				String keyStr = Utils.toHex(tmpByte);

				// extract checksum
				byte[] checkBytes = new byte[keyBytes.length - headerLength - 1 - longSize];
				// Every byte from offset 72 to the end is taken as the checksum.
				for (i = headerLength + 1 + longSize; i < keyBytes.length; i++) {
					checkBytes[i - headerLength - 1 - longSize] = keyBytes[i];
				}
				String checkStr = Utils.toHex(checkBytes);

				String appHashed = md5Hex(AppSettings.getInstance().appName);

				// md5Hex maps a null appName to "", so a missing name still yields a fixed
				// expected hash.
				String resultCheck = md5Hex(keyStr + appHashed);
				if (resultCheck.equals(checkStr)) {
                    long now = System.currentTimeMillis();

                    // Flag 1 is accepted whatever the expiry says.
                    if (AppSettings.getInstance().errorCount == 1) {
                        AppSettings.getInstance().initialized = true;
                        return true;
                    } else if (AppSettings.getInstance().errorCount == 0) {
                        if (AppSettings.getInstance().totalBytes == Long.MAX_VALUE) {
                            AppSettings.getInstance().initialized = true;
                            return true;
                        }
                        // reject expired dates and dates more than 105 days ahead
                        if (now >= AppSettings.getInstance().totalBytes || now <= (AppSettings.getInstance().totalBytes - 9072000000L)) {
                            // 9,072,000,000 ms is 105 × 86,400,000, so with expiry T the current
                            // time must lie strictly between T − 105 days and T.
                            return false;
                        } else {
                            AppSettings.getInstance().initialized = true;
                            return true;
                        }
                    } else if ((AppSettings.getInstance().errorCount == 2) && AppSettings.getInstance().totalBytes == Long.MAX_VALUE) {
                        // restricted keys require a matching current user
                        if (AppSettings.getInstance().lastSite.endsWith("@vendor.example")) {
                            // A null current user is rejected like one outside the domain.
                            if (AppSettings.getInstance().currentUser == null || !AppSettings.getInstance().currentUser.endsWith("vendor.example")) {
                                AppSettings.getInstance().initialized = false;
                                return false;
                            } else {
                                AppSettings.getInstance().initialized = true;
                                return true;
                            }
                        } else {
                            AppSettings.getInstance().initialized = true;
                            return true;
                        }
                    }
				}
			}
			// This is reached on a checksum mismatch, an unknown flag, flag 2 with a finite
			// expiry, or a key under 40 bytes or not decodable.
			return false;
		} catch (Exception ex) {
			log.error(ex);
			System.out.println("Exception happened in the key validation.");
			ex.printStackTrace();
			// This path and the restricted-user branch clear initialized, while the other false
			// returns leave it unchanged.
			AppSettings.getInstance().initialized = false;
			return false;
		}
	}

	/**
	 * Reads 8 bytes big-endian from index. For example 00 00 00 00 00 00 01 00 gives 256. XOR into
	 * the freshly shifted zero byte acts as OR.
	 */
	public static long readLong(byte[] buffer, int index) {
		long value = 0;
		for (int i = 0; i < longSize; i++) {
			value <<= 8;
			value ^= (long) buffer[i + index] & 0xFF;
		}
		return value;
	}

	public static final byte[] digest(byte[] bytes, String algorithm)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);

		// Clear Digest
		md.reset();

		// Pass bytes into message digest
		md.update(bytes);

		// Return Digest
		return md.digest();
	}

	public static final String digestToString(String plainText, String algorithm)
			throws NoSuchAlgorithmException {
		// getBytes uses the platform default charset, so non-ASCII text can hash differently on
		// different systems.
		byte[] b = digest(plainText.getBytes(), algorithm);
		return Utils.toHex(b);
	}

	/**
	 * Returns "" if MD5 is unavailable, and that never matches a real checksum.
	 */
	public static final String md5Hex(String plainText) {
        if (plainText == null) {
            plainText = "";
        }
		String md5Hex = "";
		try {
			md5Hex = digestToString(plainText, "MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Hex;
	}

    /**
     * Returns the characters at indexes 1, 2, 4, 7 and 12. For example "abcdefghijklm" gives
     * "bcehm". Strings shorter than 13 come back unchanged.
     */
    public static final String pickCharacters(String plainText) {
        if (plainText == null) {
            return null;
        }
        if (plainText.length() < 13) {
            return plainText;
        }
        String hexHashed = "";
        for (int i = 1; i <= 2; i++) {
            hexHashed += plainText.charAt(i);
        }
        hexHashed += plainText.charAt(4);

        hexHashed += plainText.charAt(7);
        hexHashed += plainText.charAt(12);
        return hexHashed;
    }


    public static final String sha1Hex(String plainText) {
        if (plainText == null) {
            plainText = "";
        }
        String sha1Hex = "";
        try {
            // "SHA" is the standard JCA name for SHA-1.
            sha1Hex = digestToString(plainText, "SHA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sha1Hex;
    }

}

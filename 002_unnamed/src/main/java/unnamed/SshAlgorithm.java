/*
 * Defines a fixed set of named SSH algorithms, each tagged with a category code. The constructor
 * is private, so the constants below are the only instances. A static block registers every
 * constant in a name table after the constants exist. fromName looks names up in that table and
 * returns null for any name that is not registered. toString prefixes the algorithm name with a
 * readable category label.
 */
package unnamed;

import java.util.Hashtable;

public final class SshAlgorithm {

	/**
	 * These are the category codes stored in each instance and mapped to labels by toString. Any
	 * other value would make toString throw InternalError.
	 */
	private static final int Cipher = 0;
	private static final int Compression = 1;
	private static final int KeyChange = 2;
	private static final int KeyPair = 3;
	private static final int MAC = 4;

	////////////////////////////////////////////////////////////////

	// Cipher algorithms
	public static final SshAlgorithm TRIPLE_DES_CBC =
		new SshAlgorithm("3des-cbc", Cipher);
	public static final SshAlgorithm BLOWFISH_CBC =
		new SshAlgorithm("blowfish-cbc", Cipher);
	public static final SshAlgorithm AES128_CBC =
		new SshAlgorithm("aes128-cbc", Cipher);
	public static final SshAlgorithm AES192_CBC =
		new SshAlgorithm("aes192-cbc", Cipher);
	public static final SshAlgorithm AES256_CBC =
		new SshAlgorithm("aes256-cbc", Cipher);

	// Compression algorithms
	public static final SshAlgorithm NONE =
		new SshAlgorithm("none", Compression);
	public static final SshAlgorithm ZLIB =
		new SshAlgorithm("zlib", Compression);

	// Key-exchange algorithms
	public static final SshAlgorithm DH_GROUP1_SHA1 =
		new SshAlgorithm("diffie-hellman-group1-sha1", KeyChange);

	// Key-pair algorithms
	public static final SshAlgorithm SSH_RSA = new SshAlgorithm("ssh-rsa", KeyPair);
	public static final SshAlgorithm SSH_DSS = new SshAlgorithm("ssh-dss", KeyPair);

	// MAC algorithms
	public static final SshAlgorithm HMAC_MD5_96 = new SshAlgorithm("hmac-md5-96", MAC);
	public static final SshAlgorithm HMAC_MD5    = new SshAlgorithm("hmac-md5", MAC);
	public static final SshAlgorithm HMAC_SHA1_96= new SshAlgorithm("hmac-sha1-96", MAC);
	public static final SshAlgorithm HMAC_SHA1   = new SshAlgorithm("hmac-sha1", MAC);

	////////////////////////////////////////////////////////////////

	private static Hashtable byName = new Hashtable();

	static {
		// Cipher algorithms
		byName.put(TRIPLE_DES_CBC.algorithmName, TRIPLE_DES_CBC);
		byName.put(BLOWFISH_CBC.algorithmName, BLOWFISH_CBC);
		byName.put(AES128_CBC.algorithmName, AES128_CBC);
		byName.put(AES192_CBC.algorithmName, AES192_CBC);
		byName.put(AES256_CBC.algorithmName, AES256_CBC);

		// Compression algorithms
		byName.put(NONE.algorithmName, NONE);
		// Registering the same name twice would replace the earlier entry, so algorithm names must
		// stay distinct.
		byName.put(ZLIB.algorithmName, ZLIB);

		// Key-exchange algorithms
		byName.put(DH_GROUP1_SHA1.algorithmName, DH_GROUP1_SHA1);

		// Key-pair algorithms
		byName.put(SSH_RSA.algorithmName, SSH_RSA);
		byName.put(SSH_DSS.algorithmName, SSH_DSS);

		// MAC algorithms
		byName.put(HMAC_MD5_96.algorithmName, HMAC_MD5_96);
		byName.put(HMAC_MD5.algorithmName, HMAC_MD5);
		byName.put(HMAC_SHA1_96.algorithmName, HMAC_SHA1_96);
		byName.put(HMAC_SHA1.algorithmName, HMAC_SHA1);
	}

	/**
	 * Lookup is case-sensitive because Hashtable compares String keys with equals. For example,
	 * fromName("zlib") returns ZLIB, while "ZLIB" returns null, and a null name throws
	 * NullPointerException.
	 */
	public static SshAlgorithm fromName(String algorithmName) {
		return (SshAlgorithm)byName.get(algorithmName);
	}

	////////////////////////////////////////////////////////////////

	private SshAlgorithm(String algorithmName, int category) {
		this.algorithmName = algorithmName;
		this.category = category;
	}

	/**
	 * Holds the algorithm's SSH name, which also serves as its key in byName.
	 */
	private String algorithmName;
	private int category;

	////////////////////////////////////////////////////////////////

	public final String toString() {
		String category;
		switch (this.category) {
			case Cipher: category = "Cipher algorithm"; break;
			case Compression: category = "Compression algorithm"; break;
			case KeyChange: category = "Key-exchange algorithm"; break;
			case KeyPair: category = "Key-pair algorithm"; break;
			case MAC: category = "MAC algorithm"; break;
			default:
				throw new InternalError("Internal inconsistency - SSHFTPAlgorithm.toString()");
		}
		// For HMAC_SHA1 this yields "MAC algorithm hmac-sha1".
		return category + " " + algorithmName;
	}

}

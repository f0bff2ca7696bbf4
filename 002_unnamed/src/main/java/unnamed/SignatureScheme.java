/*
 * Verification, MAC checking, hash-named encryption and algorithm naming for a signature scheme.
 */
package unnamed;

public interface SignatureScheme {

  boolean verify(byte[] message);

  boolean checkMac(byte[] message);

  byte[] encrypt(byte[] message, String shaName)throws CryptoException;

 
    String getAlgorithm();

}

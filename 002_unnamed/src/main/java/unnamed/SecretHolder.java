/*
 * Holds a secret object that wipe destroys. It detaches the reference first, then zeroes the old
 * array's elements while holding that array's monitor. A non-array secret only loses its
 * reference. The constructor calls the overridable init hook before subclass fields are
 * initialised.
 */
package unnamed;

import java.util.Arrays;

public abstract class SecretHolder implements SftpPacket2 {

  public volatile Object secret;

  public SecretHolder() {
    init();
  }


  public void init() {
  }

  

  public final void wipe() {

    Object obj = secret;
    if (obj == null) {
      return;
    }
    secret = null;

    synchronized (obj) {

      if (obj instanceof byte[]) {
        Arrays.fill( (byte[])obj, (byte)0);
      }
      else if (obj instanceof char[]) {
        Arrays.fill( (char[])obj, (char)0);
      }
      else if (obj instanceof short[]) {
        Arrays.fill( (short[])obj, (short)0);
      }
      else if (obj instanceof int[]) {
        Arrays.fill( (int[])obj, (int)0);
      }
      else if (obj instanceof long[]) {
        Arrays.fill( (long[])obj, (long)0);
      }
      else if (obj instanceof float[]) {
        Arrays.fill( (float[])obj, (float)0);
      }
      else if (obj instanceof double[]) {
        Arrays.fill( (double[])obj, (double)0);
      }
      else if (obj instanceof boolean[]) {
        Arrays.fill( (boolean[])obj, false);
      }
      else if (obj instanceof Object[]) {
        // Only the outer array's slots are nulled, so nested arrays keep their contents.
        Arrays.fill( (Object[])obj, null);
      }
    }
  }

  
}

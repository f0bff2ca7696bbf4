/*
 * Percent-encodes and decodes byte arrays in form style: a space becomes '+', and each byte
 * outside an allowed set becomes '%' plus two uppercase hex digits. The default set holds ASCII
 * letters, digits, '-', '_', '.', '*' and space. encodeString gets bytes in the given charset,
 * encodes them and reads the result as US-ASCII.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public final class UrlEncoder
{
  public static final BitSet unreservedChars = new BitSet(256);

  static
  {
    // ASCII 'a' to 'z', then 'A' to 'Z' and '0' to '9' below.
    for (int i = 97; i <= 122; i++) {
      unreservedChars.set(i);
    }
    for (int i = 65; i <= 90; i++) {
      unreservedChars.set(i);
    }
    for (int i = 48; i <= 57; i++) {
      unreservedChars.set(i);
    }
    // Space is in the set only so that encode can write it as '+'.
    unreservedChars.set(45);
    unreservedChars.set(95);
    unreservedChars.set(46);
    unreservedChars.set(42);
    unreservedChars.set(32);
  }

  /**
   * A null set falls back to unreservedChars, and null input returns null.
   */
  public static final byte[] encode(BitSet unreserved, byte[] bytes)
  {
    if (bytes == null) {
      return null;
    }

    if (unreserved == null)
    {
      unreserved = unreservedChars;
    }

    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    for (int i = 0; i < bytes.length; i++) {
      int b = bytes[i];

      // Java bytes are signed, so -128..-1 is mapped onto 128..255 before the BitSet lookup; for
      // example, -1 becomes 255 and is written as %FF.
      if (b < 0) {
        b = 256 + b;
      }
      if (unreserved.get(b))
      {
        if (b == 32) {
          b = 43;
        }
        buffer.write(b);
      } else {
        buffer.write(37);

        // For '/' (47, hex 2F) this gives '2' and 'F', so the output is "%2F".
        char hex1 = Character.toUpperCase(Character.forDigit(b >> 4 & 0xF, 16));

        char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, 16));

        buffer.write(hex1);
        buffer.write(hex2);
      }
    }

    return buffer.toByteArray();
  }

  public static final byte[] decode(byte[] bytes) throws EncodingException
  {
    if (bytes == null) {
      return null;
    }
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    for (int i = 0; i < bytes.length; i++) {
      int b = bytes[i];
      if (b == 43) {
        buffer.write(32);
      }
      else if (b == 37) {
        try {
          int digit1 = Character.digit((char)bytes[(++i)], 16);

          int digit2 = Character.digit((char)bytes[(++i)], 16);
          if ((digit1 == -1) || (digit2 == -1)) {
            throw new EncodingException("Invalid URL encoding");
          }

          buffer.write((char)((digit1 << 4) + digit2));
        }
        catch (ArrayIndexOutOfBoundsException e) {
          throw new EncodingException("Invalid URL encoding");
        }
      } else {
        buffer.write(b);
      }
    }
    return buffer.toByteArray();
  }

  private static byte[] encodeUnreserved(byte[] bytes)
  {
    return encode(unreservedChars, bytes);
  }

  public final String encodeString(String s, String enc)
    throws UnsupportedEncodingException
  {
    if (s == null) {
      return null;
    }
    // US-ASCII can read the result because the default set, '+', '%' and hex digits are all ASCII.
    return new String(encodeUnreserved(s.getBytes(enc)), "US-ASCII");
  }
}

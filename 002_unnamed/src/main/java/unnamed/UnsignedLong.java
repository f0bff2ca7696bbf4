/*
 * Immutable-style wrapper around BigInteger for values in 0..2^64-1. Every constructor
 * range-checks and throws NumberFormatException outside that range. Numeric conversions delegate
 * to BigInteger, and add builds a new checked instance.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A 64-bit unsigned integer value backed by a BigInteger.
 */
public final class UnsignedLong
  extends Number
  implements Serializable, Comparable
{
  public static final BigInteger MAX_VALUE=
    new BigInteger("18446744073709551615");
  public static final BigInteger MIN_VALUE=
    new BigInteger("0");
  public BigInteger value;
  public UnsignedLong(String value)
    throws NumberFormatException
  {
    this.value=new BigInteger(value);
    if (this.value.compareTo(MIN_VALUE)<0||
        this.value.compareTo(MAX_VALUE)>0)
    {
      throw new NumberFormatException();
    }
  }
  /**
   * BigInteger reads the bytes as big-endian two's complement, so a leading byte with its top bit
   * set is negative and rejected; prefix a zero byte for the full range.
   */
  public UnsignedLong(byte[] value)
    throws NumberFormatException
  {
    this.value=new BigInteger(value);
    if (this.value.compareTo(MIN_VALUE)<0||
        this.value.compareTo(MAX_VALUE)>0)
    {
      throw new NumberFormatException();
    }
  }
  private UnsignedLong(BigInteger value)
  {
    this.value=new BigInteger(value.toString());
    if (this.value.compareTo(MIN_VALUE)<0||
        this.value.compareTo(MAX_VALUE)>0)
    {
      throw new NumberFormatException();
    }
  }
  /**
   * A null argument casts without error and fails the null check; other types fail the cast, so
   * both give false.
   */
  public final boolean equals(Object o)
  {
    try
    {
      UnsignedLong that=(UnsignedLong)o;
      return that!=null&&that.value.equals(this.value);
    }
    catch (ClassCastException e)
    {
      return false;
    }
  }
  public final int intValue()
  {
    return this.value.intValue();
  }
  /**
   * BigInteger keeps the low 64 bits, so values above Long.MAX_VALUE come back negative.
   */
  public final long longValue()
  {
    return this.value.longValue();
  }
  public final double doubleValue()
  {
    return this.value.doubleValue();
  }
  public final float floatValue()
  {
    return this.value.floatValue();
  }
  /**
   * A non-UnsignedLong argument throws ClassCastException.
   */
  public final int compareTo(Object o)
  {
    UnsignedLong that=(UnsignedLong)o;
    return this.value.compareTo(that.value);
  }
  public final String toString()
  {
    return this.value.toString();
  }
  public final int hashCode()
  {
    return this.value.hashCode();
  }
  /**
   * The result goes through the checking constructor, so add(5, -10) throws NumberFormatException,
   * and so does a sum above MAX_VALUE.
   */
  public static UnsignedLong add(UnsignedLong value1,int value2)
  {
    return new UnsignedLong(value1.value.add(BigInteger.valueOf(value2)));
  }
}

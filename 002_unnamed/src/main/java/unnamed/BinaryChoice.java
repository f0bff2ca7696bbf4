/*
 * Two shared instances, YES and NO; the private constructor allows no others.
 */
package unnamed;

public final class BinaryChoice
{
  private BinaryChoice()
  {
  }
  public static BinaryChoice YES=new BinaryChoice();
  public static BinaryChoice NO=new BinaryChoice();
}

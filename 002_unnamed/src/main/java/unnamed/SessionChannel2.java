/*
 * Channel2 subclass that hands its service and name to Channel2.
 */
package unnamed;

public final class SessionChannel2 extends Channel2
{
  public SessionChannel2(ChainedException service, String name, int i)
  {
    super(service, name);
  }
}

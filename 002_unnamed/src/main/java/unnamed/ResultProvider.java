/*
 * Single-method source of Credentials that may throw ConnectionException2.
 */
package unnamed;

public interface ResultProvider
{
  
  Credentials provide() throws ConnectionException2;
}

/*
 * Request headers carrying HTTP Basic credentials for a proxy.
 */
package unnamed;

public final class ProxyAuthHeader extends RequestHeaders
{

  public ProxyAuthHeader()
  {
  }

  public final void setProxyUser(String s)
  {
      proxyUser = s;
  }

  public final void setCredentials(String s, String s1)
  {
      // Sends "user:password" in Base64 after "Basic ", using the platform default charset for the
      // bytes.
      String s2 = (new StringBuffer()).append(s).append(":").append(s1).toString();
      setHeader("Proxy-Authorization", (new StringBuffer()).append("Basic ").append(Base64Encoder.encode(s2.getBytes(), true)).toString());
  }
}

/*
 * Interface constants computed once, when the interface is initialized.
 */
package unnamed;

import java.io.File;

public interface S3Config
{

  /**
   * The "s3service.s3-endpoint" property overrides the standard endpoint host.
   */
  public static final String s3Endpoint = ServiceProperties.getInstance("jets3t.properties").getStringProperty("s3service.s3-endpoint", "s3.amazonaws.com");

  static boolean beginInit() {
      File folder = new File((new StringBuffer()).append(System.getProperty("user.home")).append("/.jets3t").toString());
      return true;
  }

  boolean beginInit = beginInit();
}

/*
 * Unit of work that a carrier thread runs against one remote file.
 */
package unnamed;

public abstract interface RemoteFileAction
{
  public abstract void perform(FtpFile paramFtpFile);
}

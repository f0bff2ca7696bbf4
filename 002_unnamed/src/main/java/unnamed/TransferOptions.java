/*
 * Mutable holder of a transfer's source, target, filter and overwrite flag.
 */
package unnamed;

public final class TransferOptions
{
  public SiteFile source=null;
  public SiteFile target=null;
  public FileAction filter=null;
  public boolean overwrite=false;
}

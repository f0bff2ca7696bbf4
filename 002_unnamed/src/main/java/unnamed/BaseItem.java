package unnamed;

/**
 * The base of the plain named entries such as ProxyEntry.
 */
public class BaseItem
{
}

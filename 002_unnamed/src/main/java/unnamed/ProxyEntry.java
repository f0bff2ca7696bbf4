/*
 * Carries a public name and description on top of BaseItem.
 */
package unnamed;

public final class ProxyEntry extends BaseItem
{
    public String name;
    
    public String description;
}

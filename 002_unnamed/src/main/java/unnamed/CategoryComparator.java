package unnamed;

import java.util.Comparator;

/**
 * Orders categories by name, as the site manager's collator orders text.
 */
public class CategoryComparator implements Comparator
{
    public int compare(Object a, Object b)
    {
        return SiteManager.collator.compare(((CategoryHandler) a).getName(), ((CategoryHandler) b).getName());
    }
}

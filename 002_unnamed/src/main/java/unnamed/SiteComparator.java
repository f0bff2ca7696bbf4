package unnamed;

import java.util.Comparator;

/**
 * Orders sites by the name the tree shows, as the site manager's collator orders text.
 */
public class SiteComparator implements Comparator
{
    public int compare(Object a, Object b)
    {
        return SiteManager.collator.compare(String.valueOf(((BookmarkNode) a).getName()),
                String.valueOf(((BookmarkNode) b).getName()));
    }
}

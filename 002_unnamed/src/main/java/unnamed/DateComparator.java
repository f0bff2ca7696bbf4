/*
 * Orders SiteFile objects by the number in their names. The extension is stripped and the rest
 * goes through FileUtils.parseLong with 0L passed as the default, then is read as epoch
 * milliseconds, so "1000.txt" sorts before "2000.txt". Null sorts before any file, and two nulls
 * are equal.
 */
package unnamed;

import java.util.Comparator;
import java.util.Date;

/**
 * Compares files names as if they were <code>Dates</code>s.
 * 
 */
public final class DateComparator implements Comparator
{
    public final int compare(Object oa, Object ob)
    {
        if (oa == null)
        {
            if (ob == null)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }
        else if (ob == null)
        {
            return 1;
        }
        
        // Non-null arguments that are not SiteFile objects throw ClassCastException.
        SiteFile m1 = (SiteFile)oa;
        SiteFile m2 = (SiteFile)ob;
        
        String s1 = m1.getName2();
        String s2 = m2.getName2();
        
        s1 = CachingFileView.stripExtension(s1);
        s2 = CachingFileView.stripExtension(s2);
        
        final long l1 = FileUtils.parseLong(s1, 0L);
        final long l2 = FileUtils.parseLong(s2, 0L);
        
        final Date d1 = new Date(l1);
        final Date d2 = new Date(l2);
        
        if (d1.before(d2))
            return -1;
        else if (d1.equals(d2))
            return 0;
        else
            return 1;
    }
}

/*
 * Orders SiteFile entries by the column in sortColumn, and always places directories before files
 * whatever the direction. Ties on date or size, and type sorting of entries that are not local,
 * fall back to the locale-aware name order from the Collator.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

public final class EntryComparator implements Comparator 
{

    public int sortColumn=0;
    public boolean ascending=true;
    public Collator c= Collator.getInstance();

    public EntryComparator(int sortColumn, boolean ascending) {
        this.sortColumn=sortColumn;
        this.ascending=ascending;
    }

    public final int compare(Object o1, Object o2) {
        // Nulls sort first and ignore ascending; a null against a file gives -1.
        if (o1==null) {
            if (o2==null) {
                return 0;
            } else {
                return -1;
            }
        }
        if (o2==null) {
            return 1;
        }
        return compareEntries((SiteFile)o1, (SiteFile)o2, sortColumn);
    }

    private int compareEntries(SiteFile e1, SiteFile e2, int sortColumn) {
        if (e1==null && e2==null) {
            return 0;
        } else if (e1==null) {
            return -1;
        } else if (e2 ==null) {
            return 1;
        }

        // directories always come first
        if ((e1.isDirectory()) && (!e2.isDirectory())) {
            return -1;
        }
        if ((!e1.isDirectory()) && (e2.isDirectory())) {
            return 1;
        }

        // Column 3 sorts by date, 1 by size, 2 by type description, and any other value by name.
        switch (sortColumn) {
            case 3:
                    // if the last-modified date are equal, sort by name
                    if (e1.getLastModified() == e2.getLastModified() || e1.getLastModified().equals(e2.getLastModified())) {
                        return compareEntries(e1, e2, 0);
                    } else {
                        int result=e1.getLastModified().compareTo(e2.getLastModified());
                        return ascending ? result:-result;
                    }
            case 1:
                    // For lengths 10 and 20, ascending gives -1 and descending gives 1; equal
                    // lengths sort by name.
                    if (e1.fetchLength()== e2.fetchLength()) {
                        return compareEntries(e1, e2, 0);
                    } else if (e1.fetchLength()> e2.fetchLength()) {
                        return ascending ? 1:-1;
                    } else {
                        return ascending ? -1:1;
                    }
            case 2:
                    int result=0;
                    // Type descriptions come from the shared file chooser view and are compared
                    // with String.compareTo, so unlike the name order they are case-sensitive.
                    if (e1.isLocal()&& e2.isLocal()) {
                        CachingFileView fv=AppSettings.getInstance().getFileChooserView();
                        result=fv.getTypeDescription(e1).compareTo(fv.getTypeDescription(e2));
                    } else {
                        // otherwise sort by name
                        return compareEntries(e1, e2, 0);
                    }
                    return ascending ? result:-result;
            default:
                result=c.compare(e1.getName2(), e2.getName2());
                return ascending ? result:-result;
            
        }
    }
}

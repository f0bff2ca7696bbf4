package unnamed;

/**
 * One open tab of a side, as saved between runs: the site id, the folder it shows, and the column
 * its list is sorted by, ascending or not.
 */
public class TabEntry
{
    public String site;
    public String path;
    public int comp;
    public boolean asc;

    public TabEntry(String site, String path, int comp, boolean asc)
    {
        this.site = site;
        this.path = path;
        this.comp = comp;
        this.asc = asc;
    }
}

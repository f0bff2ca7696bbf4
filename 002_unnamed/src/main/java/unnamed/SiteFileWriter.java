package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes one category of sites, with its sites and subcategories, as a sites file that another
 * copy of the program can retrieve.
 */
public final class SiteFileWriter
{
    public static final String[] fileTypes = {"xml"};

    private SiteFileWriter()
    {
    }

    /**
     * A file that cannot be written is reported in the log view.
     */
    public static void writeSiteFile(String type, String path, CategoryHandler category, String encoding)
    {
        // As the sites file is written: copies of the sites, the passwords under the master key that
        // the shadow names.
        BookmarkDocument document = new BookmarkDocument();
        document.setVersion(SiteManager.getInstance().bookmarks.getVersion());
        document.setShadow(SiteManager.getInstance().bookmarks.getShadow());
        document.addCategory(SiteManager.copyCategory(category, true));
        document.setOutputEncoding(encoding);
        try
        {
            Writer out = new OutputStreamWriter(new FileOutputStream(path), encoding);
            try
            {
                document.write(out);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            AppSettings.getInstance().createStatusView((StateHandler) null).showError(
                "Cannot write " + path + ": " + e.getMessage());
        }
    }
}

/*
 * Provides static file helpers. They close streams quietly, write a LogConfig to a file while
 * printing errors instead of throwing them, and pick a name in the config directory that no file
 * has yet by adding a counter.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileHelper
{
    private static void closeQuietly(final OutputStream out)
    {
        if (out != null)
        {
            try
            {
                out.close();
            }
            catch (final Exception e)
            {
            }
        }
    }

    public static final void closeQuietly(final InputStream in)
    {
        if (in != null)
        {
            try
            {
                in.close();
            }
            catch (final Exception e)
            {
            }
        }
    }

    /**
     * Writes the configuration to the given file; errors are printed, not thrown.
     */
    public static void saveConfig(final LogConfig conf, final File out,
        final String description)
    {
        FileOutputStream outStream = null;

        try
        {
            // Null arguments are turned into IOExceptions, so they take the same print-and-return
            // path as write failures.
            if (out == null)
            {
                throw new IOException("Cannot open configuration file");
            }
            else if (conf == null)
            {
                throw new IOException("Configuration is null.");
            }
            else
            {
                outStream = new FileOutputStream(out);
                conf.save(outStream, description);
            }
        }
        catch (final Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Closing runs even when save fails, and any error from close is swallowed.
            if (outStream != null)
            {
                closeQuietly(outStream);
            }
        }
    }

    /**
     * Returns a file of the given name that does not exist yet, appending
     * "(n)" before the extension as needed.
     */
    public static File createUniqueFile(final String filename)
    {
        final File dir = AppDirectories.getConfigDirectory();
        // With no config directory no file can be proposed, so null is returned.
        if (dir == null)
        {
            return null;
        }

        File file = new File(dir, filename);

        int index = 1;

        while (file.exists())
        {
            // Each try rebuilds the name from the original filename, so the counter replaces the
            // previous one instead of stacking. Without an extension it goes at the end, so
            // "notes" becomes "notes(1)".
            final String ext = CachingFileView.getExtension(filename);
            String fileName = null;

	    if (ext == null) {
		fileName = new StringBuffer().append(filename)
							 .append("(")
							 .append(index).append(")")
							 .toString();
	    } else {
		// The extra 1 drops the separator before ext. For "app.log" with ext "log", pos = 7 - 3 -
		// 1 = 3, which gives "app(1).log", then "app(2).log".
		final int pos = filename.length() - ext.length() - 1;
		final String fileBase = filename.substring(0, pos);

		fileName = new StringBuffer().append(fileBase)
		    .append("(")
		    .append(index)
		    .append(")")
		    .append(".")
		    .append(ext)
		    .toString();
	    }

            file = new File(dir, fileName);
	    index++;
        }

        return file;
    }
}

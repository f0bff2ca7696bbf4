package unnamed;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one of its extensions, in any case.
 */
public class ExtensionFileFilter extends FileFilter
{
    private Vector extensions = new Vector();
    private String description = "";

    public void addExtension(String extension)
    {
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean accept(File file)
    {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return file.isDirectory() || (dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase()));
    }

    public String getDescription()
    {
        return description;
    }
}

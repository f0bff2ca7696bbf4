/*
 * A list model over a caller-supplied list of SiteFile entries, shared by reference; a null list
 * becomes an empty one.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * The saved queue files that the restore dialog lists.
 */
public class QueueFileListModel extends AbstractListModel
{
    public List files;

    public QueueFileListModel(List files)
    {
        this.files = files == null ? new Vector() : files;
    }

    public int getSize()
    {
        return files.size();
    }

    public Object getElementAt(int index)
    {
        return files.get(index);
    }

    public SiteFile getFile(int index)
    {
        return (SiteFile) files.get(index);
    }

    public void removeAt(int index)
    {
        files.remove(index);
        // Fires after the removal, so listeners read the new size.
        fireIntervalRemoved(this, index, index);
    }

    public void fireContentsChanged(Object source, int index0, int index1)
    {
        // Made public so code that edits files directly can tell the list to redraw.
        super.fireContentsChanged(source, index0, index1);
    }
}

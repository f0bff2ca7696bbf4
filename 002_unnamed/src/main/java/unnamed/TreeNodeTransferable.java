/*
 * Hands a dragged node to a drop target under one bookmark flavour only; the flavour list and the
 * support check name the same flavour, so a request in any other flavour fails.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A node of the site tree being dragged, as its user object, in the bookmark flavour.
 */
public class TreeNodeTransferable implements Transferable
{
    private final Object node;

    public TreeNodeTransferable(Object node)
    {
        this.node = node;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] { BookmarkTree.bookmarkFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavor.equals(BookmarkTree.bookmarkFlavor);
    }

    /**
     * Returns the very object given to the constructor; an unsupported flavour throws before it is
     * reached.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (!isDataFlavorSupported(flavor))
        {
            throw new UnsupportedFlavorException(flavor);
        }
        return node;
    }
}

/*
 * A JTree over the SiteManager model that supports dragging bookmarks and scrolls its enclosing
 * JScrollPane when a drag nears the visible edges. getAutoscrollInsets tells Swing's drag-and-drop
 * support where that edge band lies, and autoscroll moves the scroll bars one unit per call.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.Autoscroll;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public final class BookmarkTree extends JTree implements Autoscroll {
    /**
     * Static and reassigned by each constructor call; it stays null only if the DataFlavor
     * constructor throws ClassNotFoundException.
     */
    public static DataFlavor bookmarkFlavor = null;
    public static final Insets AUTOSCROLL_MARGIN = new Insets(8, 8, 8, 8);
    /**
     * Width in pixels of the autoscroll band on each side of the visible area.
     */
    public Insets margin = BookmarkTree.AUTOSCROLL_MARGIN;
    public BookmarkTreePanel panel = null;
    public TreePath dropPath = null;
    /**
     * Caches the JScrollPane class after autoscroll first looks it up.
     */
    public static Class scrollPaneClass;

    public BookmarkTree(final SiteManager siteManager, final BookmarkTreePanel panel) {
        super(siteManager);
        this.panel = panel;
        try {
            bookmarkFlavor = new DataFlavor("application/x-crossftp-bookmark");
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Both listeners are built with this tree and are not stored here.
        new TreeDropTargetListener(this);
        new TreeDragSourceListener(this);
        // Editable, so that the drop target takes moves; no name is edited in place.
        setEditable(true);
    }

    /**
     * Always false, so no node can be edited in place even though the tree is editable.
     */
    public boolean isPathEditable(TreePath path) {
        return false;
    }

    // Autoscroll zone: the visible area's edges, widened by the margin
    public final Insets getAutoscrollInsets() {
        final Rectangle visibleRect = this.getVisibleRect();
        final Dimension size = this.getSize();
        final Insets insets;
        // Insets are measured from the tree's own edges. Example: tree height 500, visible y 100
        // and height 200, margin 8 gives top 108 and bottom 500-100-200+8 = 208, so the band is
        // the 8 pixels just inside the shown area.
        return insets = new Insets(visibleRect.y + this.margin.top, visibleRect.x + this.margin.left, size.height - visibleRect.y - visibleRect.height + this.margin.bottom, size.width - visibleRect.x - visibleRect.width + this.margin.right);
    }

    public final void autoscroll(final Point point) {
        final JScrollPane ancestorOfClass;
        // Without a JScrollPane ancestor nothing scrolls.
        if ((ancestorOfClass = (JScrollPane)SwingUtilities.getAncestorOfClass((BookmarkTree.scrollPaneClass != null) ? BookmarkTree.scrollPaneClass : (BookmarkTree.scrollPaneClass = loadClass("javax.swing.JScrollPane")), this)) != null) {
            final JScrollBar horizontalScrollBar = ancestorOfClass.getHorizontalScrollBar();
            final JScrollBar verticalScrollBar = ancestorOfClass.getVerticalScrollBar();
            final Rectangle visibleRect = this.getVisibleRect();
            // The four checks are independent, so a point in a corner moves both bars. With a
            // margin of 8, a point within 8 pixels of the left visible edge scrolls left by one
            // unit increment.
            if (point.x <= visibleRect.x + this.margin.left) {
                horizontalScrollBar.setValue(horizontalScrollBar.getValue() - horizontalScrollBar.getUnitIncrement(-1));
            }
            if (point.y <= visibleRect.y + this.margin.top) {
                verticalScrollBar.setValue(verticalScrollBar.getValue() - verticalScrollBar.getUnitIncrement(-1));
            }
            if (point.x >= visibleRect.x + visibleRect.width - this.margin.right) {
                horizontalScrollBar.setValue(horizontalScrollBar.getValue() + horizontalScrollBar.getUnitIncrement(1));
            }
            if (point.y >= visibleRect.y + visibleRect.height - this.margin.bottom) {
                verticalScrollBar.setValue(verticalScrollBar.getValue() + verticalScrollBar.getUnitIncrement(1));
            }
        }
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers need no
     * throws clause.
     */
    private static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}

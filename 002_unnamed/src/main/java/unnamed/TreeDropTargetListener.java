/*
 * Handles drops of bookmark nodes onto a BookmarkTree by moving the dragged node to the node it is
 * dropped on. dragEnter saves the tree's selection and records whether the bookmark flavor is
 * offered. While dragging, the row under the pointer is selected when the drag is accepted, and
 * dragExit or drop restores the saved selection. Hovering over a category for a second expands it,
 * and propertyChange keeps the drop target in step with the tree's enabled state.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class TreeDropTargetListener
  implements DropTargetListener, PropertyChangeListener
{
  /**
   * The category under the pointer and the time the pointer reached it, used for the hover-expand
   * delay.
   */
  public CategoryHandler hoverNode = null;
  public long hoverStart = 0L;
  public BookmarkTree tree;
  public DropTarget dropTarget;
  /**
   * Set by checkDataFlavor on dragEnter only, then read by every acceptDrag call during the same
   * drag.
   */
  public boolean acceptable;
  /**
   * The selection from before the drag, kept because drag feedback overwrites the real selection.
   */
  public TreePath[] savedSelection;
  public TreePath savedLeadSelection;

  public TreeDropTargetListener(BookmarkTree tree) {
    this.tree = tree;
    tree.addPropertyChangeListener(this);
    // The target starts active only if the tree is enabled.
    this.dropTarget = new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this, tree.isEnabled(), null);
  }

  public final void dragEnter(DropTargetDragEvent dtde)
  {
    DebugLog.log("dragEnter, drop action = " + 
      DebugLog.actionToString(dtde.getDropAction()));

    // This must run before updateSelection changes the selection, or the user's selection would be
    // lost.
    saveSelection();

    checkDataFlavor(dtde);
    updateSelection(dtde, acceptDrag(dtde));
  }

  public final void dragExit(DropTargetEvent dte)
  {
    DebugLog.log("DropTarget dragExit");

    updateSelection(null, false);
    restoreSelection();
  }

  public final void dragOver(DropTargetDragEvent dtde)
  {
    Point pt = dtde.getLocation();
    DefaultMutableTreeNode targetNode;
    TreePath path;
    if ((path = this.tree.getPathForLocation(pt.x, pt.y)) != null) {
      Object userObject = (targetNode = (DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
      if ((userObject instanceof CategoryHandler)) {
        // Expands a category after the drag has hovered over it for a second.
        if (userObject.equals(this.hoverNode)) {
          // Expansion works by making the first child visible, so a category with no children is
          // left alone. Passing over a non-category node does not reset hoverNode, so returning to
          // the same category can expand it at once.
          if (System.currentTimeMillis() - this.hoverStart >= 1000L) {
            if (targetNode.getChildCount() > 0) this.tree.makeVisible(path.pathByAddingChild(targetNode.getFirstChild()));
          }
        }
        else { this.hoverNode = ((CategoryHandler)userObject);
          this.hoverStart = System.currentTimeMillis();
        }
      }
    }

    DebugLog.log("DropTarget dragOver, drop action = " + 
      DebugLog.actionToString(dtde.getDropAction()));

    updateSelection(dtde, acceptDrag(dtde));
  }

  public final void dropActionChanged(DropTargetDragEvent dtde)
  {
    DebugLog.log("DropTarget dropActionChanged, drop action = " + 
      DebugLog.actionToString(dtde.getDropAction()));

    updateSelection(dtde, acceptDrag(dtde));
  }

  public final void drop(DropTargetDropEvent dtde)
  {
    DebugLog.log("DropTarget drop, drop action = " + 
      DebugLog.actionToString(dtde.getDropAction()));
    // 0x3 is ACTION_COPY_OR_MOVE: a copy or move is accepted, and any other action, such as a
    // link, is refused.
    if ((dtde.getDropAction() & 0x3) != 0) {
      dtde.acceptDrop(dtde.getDropAction());

      Transferable transferable = dtde.getTransferable();
      boolean dropSucceeded = false;
      try {
        this.tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        this.tree.clearSelection();


        dropSucceeded = importData(transferable, dtde.getLocation());
        DebugLog.log("Drop completed, success: " + dropSucceeded);
      } catch (Exception e) {
        DebugLog.log("Exception while handling drop " + e);
      } finally {
        this.tree.setCursor(Cursor.getDefaultCursor());

        restoreSelection();

        // The result is reported even when importData threw; an exception is only logged and
        // counts as failure.
        dtde.dropComplete(dropSucceeded);
      }
    } else {
      DebugLog.log("Drop target rejected drop");

      dtde.dropComplete(false);
    }
  }

  public final void propertyChange(PropertyChangeEvent changeEvent)
  {
    String property = changeEvent.getPropertyName();
    if (property.equals("enabled"))
      this.dropTarget.setActive(this.tree.isEnabled());
  }

  private boolean acceptDrag(DropTargetDragEvent dtde)
  {
    boolean okFlavor = false;
    int dropAction = dtde.getDropAction();
    int sourceActions = dtde.getSourceActions();
    DebugLog.log("\tSource actions are " + DebugLog.actionToString(sourceActions) + ", drop action is " + DebugLog.actionToString(dropAction));

    boolean isOverNode = isOverNode(dtde.getLocation());

    // A drag is accepted only if the flavor matched, the source offers copy or move, the tree is
    // editable and the pointer is over a non-root node. If the user's action is neither copy nor
    // move, for example a link gesture, COPY (1) is offered instead.
    if ((this.acceptable) && ((sourceActions & 0x3) != 0)) {
      if (!this.tree.isEditable()) {
        DebugLog.log("Drop target rejecting drag #2");
        dtde.rejectDrag();
      } else if (!isOverNode) {
        DebugLog.log("Drop target rejecting drag #3");
        dtde.rejectDrag();
      }
      else if ((dropAction & 0x3) == 0) {
        DebugLog.log("Drop target offering COPY");
        dtde.acceptDrag(1);

        okFlavor = true;
      } else {
        DebugLog.log("Drop target accepting drag");
        dtde.acceptDrag(dropAction);

        okFlavor = true;
      }
    } else {
      DebugLog.log("Drop target rejecting drag #1, acceptableType: " + this.acceptable);

      dtde.rejectDrag();
    }
    return okFlavor;
  }

  private void updateSelection(DropTargetDragEvent dtde, boolean accepted)
  {
    // A null event, which dragExit passes, or a rejected drag clears the selection; otherwise only
    // the row under the pointer is selected.
    if ((dtde == null) || (!accepted)) {
      this.tree.clearSelection();
    }
    else
    {
      Point pt;
      if (!isOverNode(pt = dtde.getLocation())) {
        this.tree.clearSelection();
      } else {
        int row = this.tree.getRowForLocation(pt.x, pt.y);
        this.tree.setSelectionRow(row);
      }
    }
  }

  private void checkDataFlavor(DropTargetDragEvent event)
  {
    this.acceptable = false;

    if (event.isDataFlavorSupported(BookmarkTree.bookmarkFlavor)) {
      this.acceptable = true;
    }

    DebugLog.log("Data type acceptable - " + this.acceptable);
  }

  private boolean importData(Transferable transferable, Point location)
    throws IOException, UnsupportedFlavorException
  {
    Object data;
    // The transferred object is only checked for null; the node that moves is the tree's dropPath,
    // and the target is the node at the drop point, both passed to panel.moveNode.
    if ((data = transferable.getTransferData(BookmarkTree.bookmarkFlavor)) == null)
    {
      return false;
    }

    TreePath sourcePath = this.tree.dropPath;
    TreePath targetPath = this.tree.getPathForLocation(location.x, location.y);
    BookmarkTreePanel panel = this.tree.panel;
    return panel.moveNode(targetPath, sourcePath);
  }

  private boolean isOverNode(Point pt)
  {
    TreePath pathForLocation;
    // A path count of 1 is the root alone, so the root and empty space both count as not over a
    // node.
    if (((pathForLocation = this.tree.getPathForLocation(pt.x, pt.y)) != null) && (pathForLocation.getPathCount() > 1)) {
      return true;
    }
    return false;
  }

  private void saveSelection()
  {
    this.savedSelection = this.tree.getSelectionPaths();
    this.savedLeadSelection = this.tree.getLeadSelectionPath();
    this.tree.clearSelection();
  }

  private void restoreSelection()
  {
    this.tree.setSelectionPaths(this.savedSelection);

    // Removing and then re-adding the lead path makes it the lead again after setSelectionPaths.
    if (this.savedLeadSelection != null) {
      this.tree.removeSelectionPath(this.savedLeadSelection);
      this.tree.addSelectionPath(this.savedLeadSelection);
    }
  }
}

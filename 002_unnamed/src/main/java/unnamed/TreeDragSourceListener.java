/*
 * Makes nodes of the bookmark tree draggable, as moves only. The constructor registers this object
 * as the gesture listener for the tree. A recognized gesture over a selected non-root node records
 * the node on the tree's panel and its path in tree.dropPath, then starts a drag that carries the
 * node's user object. The later drag-source events are only written to the debug log.
 */
package unnamed;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The drag source for the bookmark tree.
 */
public final class TreeDragSourceListener implements DragGestureListener, DragSourceListener {
	/** A reference to the tree. */
	public BookmarkTree tree;

	/**
	 * Registers with the platform's default DragSource, so gestures on the tree reach
	 * dragGestureRecognized.
	 */
	public TreeDragSourceListener(BookmarkTree bookmarktree) {
		tree = bookmarktree;
		DragSource dragsource = DragSource.getDefaultDragSource();
		// Drags from the tree are offered as moves only.
		dragsource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_MOVE, this);
	}

	/**
	 * Starts dragging the selected non-root node under the drag origin and remembers its path in the tree's dropPath
	 * field; otherwise clears that field.
	 */
	public final void dragGestureRecognized(DragGestureEvent draggestureevent) {
		Point point = draggestureevent.getDragOrigin();
		TreePath treepath = tree.getPathForLocation(point.x, point.y);
		// The drag is refused when there is no node under the press point, when that node is not
		// selected, or when the path has a single element, which is the root. Clearing dropPath
		// keeps a path from an earlier drag from being reused.
		if (treepath == null || !tree.isPathSelected(treepath) || treepath.getPathCount() <= 1) {
			tree.dropPath = null;
			return;
		}
		DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) treepath.getLastPathComponent();
		tree.panel.setDragNode(defaultmutabletreenode);
		Object obj = defaultmutabletreenode.getUserObject();
		// The transferable wraps the node's user object rather than the tree node itself.
		TreeNodeTransferable treenodetransferable = new TreeNodeTransferable(obj);
		// The path is stored before startDrag, so it is in place for the whole drag.
		tree.dropPath = treepath;
		// A null cursor lets the drag-and-drop system choose its default drag cursors.
		draggestureevent.startDrag(null, treenodetransferable, this);
	}

	public final void dragEnter(DragSourceDragEvent dragsourcedragevent) {
		DebugLog.log("Drag Source: dragEnter, drop action = " + DebugLog.actionToString(dragsourcedragevent.getDropAction()));
	}

	public final void dragOver(DragSourceDragEvent dragsourcedragevent) {
		DebugLog.log("Drag Source: dragOver, drop action = " + DebugLog.actionToString(dragsourcedragevent.getDropAction()));
	}

	public final void dragExit(DragSourceEvent dragsourceevent) {
		DebugLog.log("Drag Source: dragExit");
	}

	public final void dropActionChanged(DragSourceDragEvent dragsourcedragevent) {
		DebugLog.log("Drag Source: dropActionChanged, drop action = " + DebugLog.actionToString(dragsourcedragevent.getDropAction()));
	}

	/**
	 * Logs the final action and whether it succeeded; neither dropPath nor the panel's drag node
	 * is reset here.
	 */
	public final void dragDropEnd(DragSourceDropEvent dragsourcedropevent) {
		DebugLog.log("Drag Source: drop completed, drop action = " + DebugLog.actionToString(dragsourcedropevent.getDropAction()) + ", success: " + dragsourcedropevent.getDropSuccess());
		dragsourcedropevent.getDropAction();
	}
}

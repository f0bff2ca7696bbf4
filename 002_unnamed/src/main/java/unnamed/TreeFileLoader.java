/*
 * Runs off the event thread to list a directory through a filter, sort the entries with the
 * owner's comparator and delete those past the history limit. It then queues the insertion of the
 * kept entries into the owner's tree on the Swing event thread. Nothing happens unless the node,
 * directory and filter are all set.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class TreeFileLoader extends Thread {
	public File directory = null;
	public FilenameFilter filter = null;
	public DefaultMutableTreeNode parentNode = null;
	private final FileBrowser owner;

	public TreeFileLoader(FileBrowser owner, DefaultMutableTreeNode paramNode,
			File paramFile, FilenameFilter paramFilter) {
		this.owner = owner;
		this.directory = paramFile;
		this.filter = paramFilter;
		this.parentNode = paramNode;
	}

	public final void run() {
		int x = 0;
		File[] dirContents = null;
		if ((this.parentNode != null) && (this.directory != null)
				&& (this.filter != null)) {
			dirContents = directory.listFiles(filter);
			if ((dirContents != null) && (dirContents.length > 0)) {
				Arrays.sort(dirContents, FileBrowser.fileComparator(owner));
				// remove files beyond the configured history size
				if (dirContents.length > GlobalOptions.getInstance().logHistoryNumber) {
					// With a limit of 5 and 8 sorted files, indexes 5 to 7 are deleted and only 0
					// to 4 are considered for the tree.
					for (int i = GlobalOptions.getInstance().logHistoryNumber; i < dirContents.length; i++) {
						dirContents[i].delete();
					}
				}
				x = 0;
				// Under the root node, inserts start at index 1, so index 0 there stays ahead of
				// the new nodes.
				if (parentNode == FileBrowser.rootNode(owner)) {
					x++;
				}
				int i = 0;
				for (; (i < dirContents.length)
						&& (i < GlobalOptions.getInstance().logHistoryNumber); i++) {
					// The entry named like the owner's current file is skipped, and x advances
					// only for added nodes, so the insert indexes stay contiguous.
					if (!dirContents[i].getName().equals(
							FileBrowser.currentFile(owner).getName())) {
						final DefaultMutableTreeNode tmpNode = new DefaultMutableTreeNode(dirContents[i]);
						// Each task captures its own copy of the index, since x keeps changing
						// before the queued tasks run.
						final int index = x++;
						// The shown tree changes on the event thread only.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								FileBrowser.treeModel(owner).insertNodeInto(tmpNode,
										parentNode, index);
								TreePath tpath = new TreePath(tmpNode.getPath());
								FileBrowser.tree(owner).scrollPathToVisible(tpath);
							}
						});
					}
				}
			}
		}
	}
}

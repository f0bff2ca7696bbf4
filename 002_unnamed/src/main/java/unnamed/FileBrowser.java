/*
 * Opens a window that lists transfer log files in a tree and shows the chosen one's text. The
 * current session's log is added under the root at once, named after the queue model's start time.
 * A TreeFileLoader is then started with a filter for ".tran" names to add the earlier logs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import resources.bundle.StringUtil;

/**
 * The transfer logs: this session's log first, then the earlier ones, newest first; the log chosen
 * in the tree is shown beside it.
 */
public class FileBrowser extends JFrame {

	private final Comparator fileComparator = new Comparator() {
		// The arguments are swapped so later modification times sort first: a file changed at time
		// 2000 comes before one changed at 1000.
		public int compare(Object a, Object b) {
			return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
		}
	};

	private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(StringUtil.tran("Transfer Logs"));

	private final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

	private final JTree tree = new JTree(treeModel);

	private final File currentFile;

	private final JTextArea text = new JTextArea();

	public FileBrowser() {
		super(StringUtil.tran("Transfer Logs"));
		File folder = AppDirectories.getQueueDirectory();
		// The queue model is flushed before the current log's file is named and added to the tree.
		AppSettings.getInstance().menuBar.queueModel.flushPendingWrites();
		currentFile = new File(folder, AppSettings.getInstance().menuBar.queueModel.getStartTime() + ".tran");
		rootNode.add(new DefaultMutableTreeNode(currentFile));
		text.setEditable(false);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// The root's user object is a String, so selecting the root passes null and
				// empties the text area.
				Object node = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
				show(node instanceof File ? (File) node : null);
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(text));
		split.setDividerLocation(200);
		getContentPane().add(split, BorderLayout.CENTER);
		setSize(700, 450);
		setLocationRelativeTo(AppSettings.getInstance().mainFrame);
		new TreeFileLoader(this, rootNode, folder, new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".tran");
			}
		}).start();
	}

	private void show(File file) {
		try {
			// A null or no longer existing file shows as an empty pane; otherwise the whole file
			// is read at once and decoded as UTF-8.
			text.setText(file == null || !file.exists() ? ""
					: new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			// Moving the caret to 0 scrolls the pane back to the top of the new text.
			text.setCaretPosition(0);
		}
		catch (IOException e) {
			// A read failure puts the exception's message in the pane in place of the log.
			text.setText(e.getMessage());
		}
	}

	/**
	 * These static accessors hand out the frame's private comparator, nodes, model, tree and
	 * current file to code that holds the frame.
	 */
	public static Comparator fileComparator(FileBrowser browser) {
		return browser.fileComparator;
	}

	public static DefaultMutableTreeNode rootNode(FileBrowser browser) {
		return browser.rootNode;
	}

	public static File currentFile(FileBrowser browser) {
		return browser.currentFile;
	}

	public static DefaultTreeModel treeModel(FileBrowser browser) {
		return browser.treeModel;
	}

	public static JTree tree(FileBrowser browser) {
		return browser.tree;
	}
}

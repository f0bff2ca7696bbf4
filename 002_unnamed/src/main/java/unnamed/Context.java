package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The transfer queue panel: the queue table, the worker threads that run it, and the commands to
 * start, pause and stop them and to edit, save and restore the queue. The queue is saved in the
 * queue folder, the last copy kept as a backup.
 */
public class Context extends JPanel {

	private static Log log = LogFactory.getLog(Context.class);

	public static String queueExtension = "queue";

	public static String backupExtension = "bak";

	public QueueTableModel queueModel;

	public JTable table;

	public TransferThreadPool threadPool;

	/**
	 * Whether a transfer runs bundled with the panels it came from.
	 */
	public JToggleButton bundleButton = new JToggleButton(StringUtil.tran("Bundle"));

	/**
	 * The view mode; 2 hides the queue.
	 */
	public int mode = 0;

	private final JFrame frame;
	private final JScrollPane scrollPane;
	private final JLabel stateLabel = new JLabel();
	private final List movedEntries = new ArrayList();

	public Context(JFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		queueModel = new QueueTableModel(this);
		table = new JTable(queueModel);
		table.setDefaultRenderer(Object.class, new TransferCellRenderer(this));
		table.setFont(GlobalOptions.getInstance().getTablesFont());
		threadPool = new TransferThreadPool(queueModel);
		scrollPane = new JScrollPane(table);

		JToolBar tools = new JToolBar();
		tools.setFloatable(false);
		tools.add(new JButton(new AbstractAction(StringUtil.tran("Start")) {
			public void actionPerformed(ActionEvent e) {
				start();
			}
		}));
		tools.add(new JButton(new AbstractAction(StringUtil.tran("Pause")) {
			public void actionPerformed(ActionEvent e) {
				threadPool.idleAll();
				showPaused();
			}
		}));
		tools.add(new JButton(new AbstractAction(StringUtil.tran("Stop")) {
			public void actionPerformed(ActionEvent e) {
				threadPool.cancelAll(false);
				showStopped();
			}
		}));
		bundleButton.setSelected(GlobalOptions.getInstance().transferToBundle);
		tools.add(bundleButton);
		tools.addSeparator();
		tools.add(stateLabel);
		add(tools, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);

		final JPopupMenu popup = new JPopupMenu();
		popup.add(new AbstractAction(StringUtil.tran("Move Up")) {
			public void actionPerformed(ActionEvent e) {
				queueModel.moveSelectedItems(table.getSelectedRows(), 0);
			}
		});
		popup.add(new AbstractAction(StringUtil.tran("Move Down")) {
			public void actionPerformed(ActionEvent e) {
				queueModel.moveSelectedItems(table.getSelectedRows(), 1);
			}
		});
		popup.add(new AbstractAction(StringUtil.tran("Queue Again")) {
			public void actionPerformed(ActionEvent e) {
				queueModel.changeStatusOfSelected(table.getSelectedRows(), (short) 4, (short) 2);
			}
		});
		popup.add(new AbstractAction(StringUtil.tran("Delete")) {
			public void actionPerformed(ActionEvent e) {
				queueModel.deleteSelectedItems(table.getSelectedRows());
			}
		});
		popup.add(new AbstractAction(StringUtil.tran("Remove Finished")) {
			public void actionPerformed(ActionEvent e) {
				// A transfer that succeeds leaves the queue; the rows that ended stay in the failed state.
				queueModel.removeItemsWithStatus(4);
			}
		});
		popup.addSeparator();
		popup.add(new AbstractAction(StringUtil.tran("Properties")) {
			public void actionPerformed(ActionEvent e) {
				new ColumnQueueDialog(Context.this.frame, true, Context.this).setVisible(true);
			}
		});
		popup.add(new AbstractAction(StringUtil.tran("Save Queue")) {
			public void actionPerformed(ActionEvent e) {
				saveQueue();
			}
		});
		popup.add(new AbstractAction(StringUtil.tran("Restore Queue")) {
			public void actionPerformed(ActionEvent e) {
				new RestoreQueueDialog(Context.this, savedQueues()).setVisible(true);
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				show(e);
			}

			public void mouseReleased(MouseEvent e) {
				show(e);
			}

			private void show(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup.show(table, e.getX(), e.getY());
				}
			}
		});

		File saved = queueFile();
		if (saved != null && saved.exists()) {
			restore(SiteFile.fromFile(saved));
		}
		showStopped();
	}

	private static File queueFile() {
		File folder = AppDirectories.getQueueDirectory();
		return folder == null ? null : new File(folder, "default." + queueExtension);
	}

	/**
	 * The saved queues and their backups in the queue folder.
	 */
	private static List savedQueues() {
		List list = new ArrayList();
		File folder = AppDirectories.getQueueDirectory();
		File[] files = folder == null ? null : folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (name.endsWith("." + queueExtension) || name.endsWith("." + backupExtension)) {
				list.add(SiteFile.fromFile(files[i]));
			}
		}
		return list;
	}

	/**
	 * Saves the queue in the queue folder; the copy saved before becomes the backup.
	 */
	public final void saveQueue() {
		File file = queueFile();
		if (file == null) {
			return;
		}
		file.getParentFile().mkdirs();
		if (file.exists()) {
			File backup = new File(file.getParentFile(), "default." + backupExtension);
			backup.delete();
			file.renameTo(backup);
		}
		try {
			queueModel.saveQueue(SiteFile.fromFile(file));
		}
		catch (Exception e) {
			log.error("Cannot save the queue: " + e.getMessage());
		}
	}

	/**
	 * Adds the saved queue's items to the queue.
	 */
	public final void restore(SiteFile file) {
		try {
			queueModel.loadQueue(file);
		}
		catch (Exception e) {
			log.error("Cannot load the queue " + file.getPath() + ": " + e.getMessage());
		}
		refresh();
	}

	public final void refresh() {
		queueModel.fireTableDataChanged();
		table.repaint();
	}

	public final JScrollPane getScrollPane() {
		return scrollPane;
	}

	private void start() {
		threadPool.setTransferring();
		refreshState();
	}

	/**
	 * Queues the remote files for download into the local folder.
	 */
	public final void queueDownload(FtpFile[] files, StateHandler source, SiteFile target, StateHandler targetPanel,
			int mode) {
		transferEntries(files, source, target, targetPanel, mode);
	}

	/**
	 * Queues a transfer of each entry into the target folder. Mode 0 transfers now, 1 only queues,
	 * 2 moves now and 3 queues a move; a move deletes its sources when completeMove is called.
	 */
	public final void transferEntries(SiteFile[] entries, StateHandler source, SiteFile target,
			StateHandler targetPanel, int mode) {
		if (entries == null || target == null) {
			return;
		}
		TransferTask[] tasks = new TransferTask[entries.length];
		for (int i = 0; i < entries.length; i++) {
			TransferTask task = new TransferTask();
			task.source = entries[i];
			task.target = SiteFile.resolveChild(target, entries[i].getName2());
			task.localEntry = source;
			task.remoteEntry = targetPanel;
			tasks[i] = task;
		}
		queueModel.appendItems(tasks);
		if (mode == 2 || mode == 3) {
			synchronized (movedEntries) {
				for (int i = 0; i < entries.length; i++) {
					movedEntries.add(entries[i]);
				}
			}
		}
		if (mode == 0 || mode == 2) {
			start();
		}
	}

	/**
	 * Queues the deletion of the sources of the moves queued so far, after their transfers.
	 */
	public final void completeMove() {
		List sources;
		synchronized (movedEntries) {
			sources = new ArrayList(movedEntries);
			movedEntries.clear();
		}
		TransferTask[] tasks = new TransferTask[sources.size()];
		for (int i = 0; i < tasks.length; i++) {
			TransferTask task = new TransferTask();
			task.transferType = 2;
			task.source = (SiteFile) sources.get(i);
			task.target = task.source;
			tasks[i] = task;
		}
		if (tasks.length > 0) {
			queueModel.appendItems(tasks);
		}
	}

	public final void showPaused() {
		stateLabel.setText(StringUtil.tran("Paused"));
	}

	public final void showStopped() {
		stateLabel.setText(StringUtil.tran("Stopped"));
	}

	/**
	 * Shows whether the workers transfer, idle or pause.
	 */
	public final void refreshState() {
		switch (threadPool.status) {
		case 3:
			stateLabel.setText(StringUtil.tran("Transferring"));
			break;
		case 1:
			showPaused();
			break;
		default:
			stateLabel.setText(StringUtil.tran("Idle"));
		}
	}
}

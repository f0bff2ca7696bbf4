package unnamed;

import javax.swing.JOptionPane;
import javax.swing.event.ListDataListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Table model for file names, built on BookmarkTableModel, with the parent folder's row first.
 * 
 * @see BookmarkTableModel
 */

public class FileNameTableModel extends BookmarkTableModel implements ListDataListener {

	private static Log log = LogFactory.getLog(FileNameTableModel.class);
	public boolean locked;

	public FileNameTableModel(DisconnectedState state) {
		super(state.fileSystem, state);
		this.addTableModelListener(state.getTableModelListener());
	}

	/**
	 * Row 0 is the parent folder's "..", which has no entry; the entries follow it.
	 */
	public Object getValueAt(int row, int column) {
		return row == 0 ? null : super.getValueAt(row - 1, column);
	}

	public int getRowCount() {
		return super.getRowCount() + 1;
	}

	/**
	 * Renames the underlying file for this row after first checking for duplicates.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {

		// only handle first column
		if (column != 0) {
			return;
		}

		// Only column 0 reaches here. Its cell value must be a SiteFile and the edited value a
		// String.
		SiteFile file = (SiteFile) getValueAt(row, column);
		String nameBefore = file.getName2();
		String fileFullName = file.getName2();
		String newName = ((String) value).trim();

		// Surrounding spaces are trimmed first, so a name that differs only by them counts as
		// unchanged.
		if (newName.equals(nameBefore)) {
			return;
		}

		int nameLength = fileFullName.length();
		if (nameLength > nameBefore.length()) {
			char finalChar = fileFullName.charAt(nameBefore.length());
			if (finalChar == '.') {
				newName += fileFullName.substring(nameBefore.length());
			}
		}

		SiteFile parent;

		// Use another SiteFile instance to create a new
		// child to represent the new filename
		parent = file.getParent();
		if (parent == null) {
			log.error("Parent is null");
			return;
		}

		SiteFile newTarget = null;

		// Reference-only parents resolve the child through LocalFileNode, which requires the
		// parent to be one.
		if (!parent.referenceOnly) {
			newTarget = SiteFile.resolveChild(parent, newName);
		} else {
			newTarget = LocalFileNode.resolveChild((LocalFileNode) parent, newName, false);
		}

		// see if this name exists already
		boolean renameOK = true;
		if (newTarget.exists2()) {
			if (newTarget.isDirectory()) {
				JOptionPane.showMessageDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Directory already exists") + "!", StringUtil.tran("Target Exists"), JOptionPane.WARNING_MESSAGE);
				renameOK = false;
			}
			else if ((DesktopLauncher.isWindows() || DesktopLauncher.isMacOs())
				&& newTarget.getName2().compareToIgnoreCase(file.getName2()) != 0) {
				// Ask permission to overwrite a file whose name differs by more than case
				int whatToDo = JOptionPane.showConfirmDialog(AppSettings.getInstance().mainFrame, StringUtil.tran("Overwrite the existing file") + "?", StringUtil.tran("Confirm"),
						JOptionPane.YES_NO_CANCEL_OPTION);
				// Only the Yes answer (0) deletes the existing target; No and Cancel both abort
				// the rename. If the user cancels the delete, that is logged and the rename is
				// abandoned.
				if (whatToDo == 0) {
					try {
						newTarget.deleteAll();
					}
					catch (UserCanceledException e) {
						log.error(e);
						renameOK = false;
					}
				}
				else {
					renameOK = false;
				}
			}
		}

		if (renameOK && ((DisconnectedState) panel).fileSystem.renameEntry(file, newTarget)) {
			parent.equals(panel.getCurrentFile());
		}
	}

	/** Only file names in the first column, outside the first row, are editable while not locked. */
	public boolean isCellEditable(int row, int column) {
		// Row 0 and every column but the first stay read-only; locked makes the whole table
		// read-only.
		if (column == 0 && row != 0 && !locked) {
			return true;
		}
		return false;
	}
}

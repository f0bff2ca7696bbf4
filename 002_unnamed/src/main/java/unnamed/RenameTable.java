/*
 * Table model over a remote file list in which editing the first column renames a file on the
 * remote side. The new name is trimmed, and an unchanged name does nothing.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ListDataListener;

public class RenameTable extends BookmarkTableModel implements ListDataListener
{

    public boolean editingLocked;

    public RenameTable(RemotePanel panel) {
        super(panel.fileModel, panel);
        addTableModelListener(panel.getTableModelListener());
    }

	public void setValueAt(Object newValue, int row, int col) {
		if(col == 0) {
			FtpFile v = (FtpFile) getValueAt(row, col);
			String old = v.getName();
			String l = ((String) newValue).trim();
			if(!l.equals(old)) {
				boolean renameOK = true;
                                String newName=l;
				// Each row that already holds the new name prompts once. Any answer other than
				// Yes, including Cancel or closing the prompt, blocks the rename.
				for(int idx=0; idx < getRowCount(); ++idx) {
					FtpFile existing = (FtpFile) getValueAt(idx, col);
					if(existing != null && newName.equals(existing.getName())) {
                                                int i=JOptionPane.showConfirmDialog(AppSettings.getInstance().mainFrame, "File already exists, do you want to overwrite it?", "Overwrite Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
                                                if(i != JOptionPane.YES_OPTION) {
							renameOK = false;
                                                }
					}
				}
				if(renameOK) {
					List src = new Vector();
					List dst = new Vector();
					src.add(v);
					// The destination is resolved against the source file's parent and passed as a
					// one-element list paired with the source.
					FtpFile dstFile = FtpFile.resolve((FtpFile)v.getParent(), newName);
					dst.add(dstFile);
					((RemotePanel)panel).fileModel.renameFiles(src, dst);
				}

			}
		}
	}



	public boolean isCellEditable(int row, int col) {
		// Only the name column is editable, never row 0, and nothing at all while editingLocked is
		// true.
		return col == 0 && row != 0 && !editingLocked;
	}

}

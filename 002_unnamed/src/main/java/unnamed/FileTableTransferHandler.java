package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Drag-and-drop handler for one bookmark table. createTransferable records the drag origin in
 * sourceComponent and exportDone clears it, so drops back onto the origin can be refused.
 */
public class FileTableTransferHandler extends TransferHandler
{

	/** For logging. */
	private static Log logger = LogFactory.getLog(FileTableTransferHandler.class);

	/** Invoking source component. */
	public JComponent sourceComponent = null;

	/** Parent JTable. */
	public JTable table = null;


    
    public FileTableTransferHandler( JTable  table ) {
    	super();
    	this.table = table;
    }

    public boolean importData( JComponent comp, Transferable t ) {

    	// make sure we have the right flavor
        if (!canImport(comp, t.getTransferDataFlavors())) {
            return false;
        }

		// try to convert the transferable into our model objects
        EntryList entryList = ItemTransferable.fromTransferable(t);
        if (entryList == null) return false;
        SiteFile[] entries = new SiteFile[entryList.size()];
        entryList.toArray(entries);

		// initialize the source BookmarkPanel object
		BookmarkPanel sourcePanel = null;
		
		// Initialize the target BookmarkPanel object
		BookmarkPanel targetPanel = null;
		
		// Check if transfer happens between tables
		if (sourceComponent != null && sourceComponent instanceof JTable) {
			JTable sourceTable = ((JTable) sourceComponent);
			// A drop onto the table the drag started from is refused before any entries are
			// transferred.
			if (sourceComponent.equals(table)) {
				// Trying to move within the same table.
				return false;
			}
			TableModel model = sourceTable.getModel();
			if (model instanceof BookmarkTableModel) {
				sourcePanel = ((BookmarkTableModel) model).panel;
			}

		}

		// This is the target's table model
		TableModel model = table.getModel();
		SiteFile target = null;
		if (model instanceof BookmarkTableModel) {
			targetPanel = ((BookmarkTableModel) model).panel;
			if (targetPanel == null) {
				logger.error("target panel is empty!");
			} else {
				target = targetPanel.getCurrentFile();
			}
		}

        // sourcePanel stays null unless the drag came from a table with a BookmarkTableModel.
        // target stays null when the target panel is missing.
        // Drag and Drop On Pane: 0 queues (mode 1), 1 transfers (mode 0)
        AppSettings.getInstance().menuBar.transferEntries(entries, sourcePanel, target , targetPanel , GlobalOptions.getInstance().dragPane == 0 ? 1 : 0); // DaD

		Dialogs.confirmOverwrite();

		// Check if it is a move or copy transaction.
		boolean isMove = false;
		GlobalOptions globalOptions = GlobalOptions.getInstance();
		// 1 stands for a move transaction
		if (globalOptions.fileTransaction == 1) {
			isMove = true;
		}

		// If the operation over all selected items was a move operation, take necessary steps.
		if (isMove) {
			// Complete the move at the source
			AppSettings.getInstance().menuBar.completeMove();
		}

        return true;
    }

    public void exportDone(JComponent comp, Transferable trans, int action) {
		sourceComponent = null;
	}

    public boolean canImport(JComponent comp, DataFlavor[] flavors) {

		// Check if dragging onto same table
		if (comp.equals(sourceComponent)) {
			return false;
		}

		boolean result = false;

		// Check for supported flavors
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(ItemTransferable.localObjectFlavor) || flavors[i].equals(DataFlavor.javaFileListFlavor) || flavors[i].equals(DataFlavor.getTextPlainUnicodeFlavor()) || flavors[i].equals(ItemTransferable.uriListFlavor)) {
				// Supported flavor found
				result = true;
			}
		}

		// Check for nodes that not belong to the table
		if (result) {
			// A drag from a JTable is accepted only between bookmark tables on different panels,
			// and only when both panels have a current entry and those entries differ. Every other
			// table source reaches result = false, while non-table sources such as file or text
			// drops keep the result from the flavor check.
			if (sourceComponent != null && sourceComponent instanceof JTable) {
				JTable sourceTable = ((JTable) sourceComponent);
				TableModel model = sourceTable.getModel();

				if (model instanceof BookmarkTableModel) {
					BookmarkPanel sourcePanel = ((BookmarkTableModel) sourceTable.getModel()).panel;
					// This assumes the target table's model is a BookmarkTableModel. There is no
					// instanceof check on this side.
					BookmarkPanel targetPanel = ((BookmarkTableModel) table.getModel()).panel;

					if (sourcePanel == targetPanel) {
						// Source and destination are the same tree.
						return false;
					} else if (targetPanel == null) {
						// No target panel.
						return false;
					} else if (sourcePanel != null && sourcePanel.getCurrentFile() != null && targetPanel.getCurrentFile() != null
							&& !sourcePanel.getCurrentFile().equals(targetPanel.getCurrentFile())) {
						// Transfer between different trees
						return result;
					}
				}
				result = false;
			}
		}

		return result;

	}

    public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
        super.exportToClipboard(comp, clip, action);
    }

	/**
	 * Create a transferable representation of all selected tree nodes.
	 *
	 * @param comp The component to start the drag from; this is used to see if
	 * we drag from one swing component to another.
	 * @return A transferable object for the current selection.
	 */
    public Transferable createTransferable(javax.swing.JComponent comp) {

		// The component is stored before the type check, so even a non-table source is remembered
		// until exportDone.
		sourceComponent = comp;

        if (comp instanceof JTable) {

			JTable table = (JTable) comp;
			EntryList entryList = new EntryList();
			
			// Add all selected nodes to the entry list.
			if (table.getSelectedRowCount() > 0) {

				int rows[] = table.getSelectedRows();
				
				for (int i = 0; i < rows.length; i++) {
                    // Column 0 must hold SiteFile values or the cast fails. Null cells are
                    // skipped.
                    SiteFile site = (SiteFile) table.getValueAt(rows[i], 0);
					if (site != null) {       	
						entryList.add(site);
                    }
                }
			}

			return new ItemTransferable(entryList);
	
		}

		// A component that is not a JTable produces no transferable.
		return null;
	}

	/**
	 * Only COPY is offered to Swing. Whether the transfer becomes a move is decided in importData
	 * from GlobalOptions.
	 */
	public int getSourceActions( JComponent comp )
	{ return COPY; }

}

/*
 * A Swing table editor that edits a file name in a LabeledTextField showing the file's icon.
 * Editing starts only while the editable flag is set, and the edited text is the cell value.
 * FtpFile and local SiteFile values show their name and icon; other values keep their toString
 * text.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static Log log = LogFactory.getLog(FileCellEditor.class);
    public LabeledTextField editorComponent = null;
    public boolean editable = false;

    /**
     * The border takes the table's foreground colour; the given focus listener lets the owner
     * react when the field gains or loses focus.
     */
    public FileCellEditor(JTable jtable, FocusListener focuslistener) {
        editorComponent = new LabeledTextField();
        LineBorder lineborder = new LineBorder(jtable.getForeground(), 1);
        editorComponent.setBorder(lineborder);
        editorComponent.addFocusListener(focuslistener);
    }

    public final void resetEditor() {
        editorComponent.selectBeforeExtension();
    }

    /**
     * The event is ignored, so mouse and key triggers are treated the same.
     */
    public boolean isCellEditable(EventObject eventobject) {
        return editable;
    }

    /**
     * Only notifies listeners; the field keeps its text until the next getTableCellEditorComponent
     * call.
     */
    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    public Object getCellEditorValue() {
        return editorComponent.getText();
    }

    public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag, int i, int j) {
        // Null becomes "" so a value that is neither file type still gets a text.
        editorComponent.setText(obj != null ? obj.toString() : "");
        if (obj instanceof FtpFile) {

            FtpFile ftpfile2 = (FtpFile) obj;
            Object obj2 = null;
            Icon icon;
            if (ftpfile2.isDirectory())
                icon = AppSettings.getInstance().getFileChooserView().getDirectoryIcon();
            else
                icon = AppSettings.getInstance().getFileChooserView().getIconByName(ftpfile2.getName());

            editorComponent.setIcon(icon);
            editorComponent.setText(ftpfile2.getName());
            editorComponent.selectBeforeExtension();
            editorComponent.selectAll();

        } else if (obj instanceof SiteFile) {
            SiteFile ftpfile1 = (SiteFile) obj;
            if (ftpfile1.isLocal()) {
                editorComponent.setIcon(AppSettings.getInstance().getFileChooserView().getNodeIcon(ftpfile1));
                editorComponent.setText(ftpfile1.getName2());
                editorComponent.selectBeforeExtension();
                editorComponent.selectAll();
            } else {
                log.warn("Warning: Unknown File type!");
            }
        }
        return editorComponent;
    }
}

/*
 * Builds a dialog whose table summarises the transfer queue in `Context`: for each details key, it
 * shows file and folder counts and the bytes still to transfer. The counts fall into three
 * categories: ordinary queued tasks, tasks whose state is 4 (shown under the "Failed" label), and
 * the tasks selected in the queue table. The anonymous table model computes every number once,
 * while locked on the queue model. After that it only maps row and column indices onto those
 * counts. Rows come in blocks of four, a header row followed by one row per category, and the
 * renderer styles each header row like the OK button.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class ColumnQueueDialog extends JDialog {

    private static Log log = LogFactory.getLog(ColumnQueueDialog.class);
    /**
     * Column c from 1 to 3 reads index c-1 of a count matrix, so the order here must stay files,
     * folders, size.
     */
    public static final String[] columnNames = {StringUtil.tran("Types"), StringUtil.tran("Files"),
            StringUtil.tran("Folders"), StringUtil.tran("Size")};
    // in pixels
    public static final int[] columnWidths = {120, 20, 20, 20};

    public Context queue = null;
    /**
     * Built during field initialisation, before the constructor body runs, so it is ready when
     * `configureTable` registers it.
     */
    public CloseAction closeAction = new CloseAction(this);
    private JButton okButton;
    private JScrollPane scrollPane;
    private JTable table;

    public ColumnQueueDialog(Frame parent, boolean modal, Context queue) {
        super(parent, StringUtil.tran("Queue Properties"), modal);
        this.queue = queue;
        // `configureTable` uses the table, scroll pane and button created here, so the order of
        // these two calls matters.
        buildView();
        configureTable();
        okButton.requestFocus();
    }

    private void buildView() {
        scrollPane = new JScrollPane();
        table = new JTable();
        // Header rows (row % 4 == 0) are left-aligned and keep the button background even when
        // selected; numeric rows are right-aligned and take the selection colours.
        table.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
            // the first row of every group of four is a header row, styled like the button
            @Override
            public final Component getTableCellRendererComponent(
                    JTable table, Object obj, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                String value = (String) obj;
                super.setText(value);
                setToolTipText(value);
                if (row % 4 == 0) {
                    super.setHorizontalAlignment(SwingConstants.LEADING);
                } else {
                    super.setHorizontalAlignment(SwingConstants.TRAILING);
                }
                if (!isSelected) {
                    setForeground(table.getForeground());
                    if (row % 4 == 0) {
                        // `okButton` is assigned only after this renderer is installed, but cells
                        // are painted after construction, so it is set by then.
                        setBackground(getOkButton(ColumnQueueDialog.this).getBackground());
                    } else {
                        setBackground(table.getBackground());
                    }
                } else if (row % 4 == 0) {
                    setForeground(table.getForeground());
                    setBackground(getOkButton(ColumnQueueDialog.this).getBackground());
                } else {
                    setForeground(table.getSelectionForeground());
                    setBackground(table.getSelectionBackground());
                }
                return super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
            }
        });
        okButton = new JButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        scrollPane.setPreferredSize(new Dimension(400, 200));
        table.setModel(new DefaultTableModel() {
            // Labels for category rows 1 to 3 of each block, indexed by type - 1.
            public String[] rowNames = { ResourceBundle.getBundle("resources/bundle/strings").
                     getString("Queue"), ResourceBundle.getBundle("resources/bundle/strings"). 
                     getString("Failed"), ResourceBundle.getBundle("resources/bundle/strings"). 
                     getString("Selected")};
            // Maps each details key to a 3x3 matrix laid out like `totals`.
            public Hashtable matrices = new Hashtable();
            public String[] keys = null;
            // Indexed as [category][0 = files, 1 = folders, 2 = remaining bytes], with categories
            // 0 = queued, 1 = state 4, 2 = selected.
            public long[][] totals = new long[3][3];

            {
                List tasks = queue.queueModel.items;
                // Locking the queue model keeps the list and its tasks steady while both counting
                // passes read them.
                synchronized (queue.queueModel) {
                    for (int i = 0; i < tasks.size(); i++) {
                        TransferTask task = (TransferTask) tasks.get(i);
                        if (task == null) {
                            continue;
                        }
                        String key = task.getDetails();
                        if (key == null) {
                            continue;
                        }
                        // A key's matrix is created on first use, so only keys of non-null tasks
                        // with non-null details ever get a block.
                        long matrix[][] = (long[][]) matrices.get(key);
                        if (matrix == null) {
                            matrix = new long[3][3];
                            clearMatrix(matrix);
                            matrices.put(key, matrix);
                        }
                        // State-4 tasks are counted only in category 1; all other states go to
                        // category 0, so every counted task falls in exactly one of the two.
                        if (task.state == 4) {
                            if (task.source.isDirectory()) {
                                totals[1][1]++;
                                matrix[1][1]++;
                            } else {
                                // Remaining bytes are the full length minus bytes done: a
                                // 1000-byte file with 300 bytes done adds 700.
                                long size = task.source.fetchLength()
                                        -task.bytesDone;
                                totals[1][0]++;
                                totals[1][2] += size;
                                matrix[1][0]++;
                                matrix[1][2] += size;
                            }
                        } else {
                            if (task.source.isDirectory()) {
                                totals[0][1]++;
                                matrix[0][1]++;
                            } else {
                                long size = task.source.fetchLength()
                                        -task.bytesDone;
                                totals[0][0]++;
                                totals[0][2] += size;
                                matrix[0][0]++;
                                matrix[0][2] += size;
                            }
                        }
                    }
                    // Selected tasks are counted again in category 2, whatever their state, so
                    // they also stay in category 0 or 1.
                    int[] rows = queue.table.getSelectedRows();
                    for (int i = 0; i < rows.length; i++) {
                        // `getSelectedRows` returns indices in ascending order, so once one index
                        // passes the list end, the later ones would too.
                        if (rows[i] >= tasks.size()) {
                            getLog().error(
                                        "selected row bigger than the queue size");
                            break;
                        }
                        TransferTask task = (TransferTask) tasks.get(rows[i]);
                        if (task == null) {
                            continue;
                        }
                        String key = task.getDetails();
                        if (key == null) {
                            continue;
                        }
                        long matrix[][] = (long[][]) matrices.get(key);
                        if (matrix == null) {
                            matrix = new long[3][3];
                            clearMatrix(matrix);
                            matrices.put(key, matrix);
                        }
                        if (task.source.isDirectory()) {
                            totals[2][1]++;
                            matrix[2][1]++;
                        } else {
                            long size = task.source.fetchLength()
                                    - task.bytesDone;
                            totals[2][0]++;
                            totals[2][2] += size;
                            matrix[2][0]++;
                            matrix[2][2] += size;
                        }
                    }
                }
                Set keySet = matrices.keySet();
                keys = new String[keySet.size()];
                keySet.toArray(keys);
                // Sorting fixes the block order, since `Hashtable` key order is unspecified.
                Arrays.sort(keys);
            }

            private static void clearMatrix(long[][] matrix) {
                for (int i = 0; i < matrix.length; i++) {
                    for (int j = 0; j < matrix[i].length; j++) {
                        matrix[i][j] = 0;
                    }
                }
            }

            public final int getRowCount() {
                // Returns 0 while `keys` is still null, which is before the initialiser has run.
                if (keys == null) {
                    return 0;
                } else if (keys.length <= 1) {
                    // With zero or one key, only the "All" block is shown, because a single key's
                    // block would repeat the totals.
                    return 4;
                } else {
                    // data + "all"
                    return 4 * (keys.length+1);
                }
            }

            public final int getColumnCount() {
                return columnNames.length;
            }

            public final String getColumnName(int i) {
                return columnNames[i];
            }

            public final Class getColumnClass(int i) {
                return String.class;
            }

            public final boolean isCellEditable(int i, int j) {
                return false;
            }

            public final Object getValueAt(int row, int column) {
                int type = row % 4;
                // Block 0 yields detail -1, which selects `totals`; block k yields keys[k-1]. For
                // example, row 6 gives type 2 and detail 0.
                int detail = row / 4 - 1;
                if (column == 0) {
                    if (type == 0) {
                        if (detail < 0) {
                            return StringUtil.tran("All");
                        } else {
                            return keys[detail];
                        }
                    } else {
                        return rowNames[type - 1];
                    }
                } else {
                    if (type == 0) {
                        return "";
                    } else {
                        long values[][] = totals;
                        if (detail >= 0) {
                            values = (long[][]) matrices.get(keys[detail]);
                        }
                        // If a key has no matrix, the error is logged and the cell reads 0 from an
                        // empty matrix instead of throwing.
                        if (values == null) {
                            getLog().error("Item Property Matrix not found!");
                            values = new long[3][3];
                        }
                        // Only the size column is passed through `Utils.formatSize`. For example,
                        // row 6, column 3 shows `formatSize` of the remaining bytes of state-4
                        // tasks for keys[0].
                        if (column == getColumnCount() - 1) {
                            return Utils.formatSize(values[type - 1][column
                                    - 1]);
                        } else {
                            return String.valueOf(values[type - 1][column - 1]);
                        }
                    }
                }
            }
        });
        table.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(table);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").
                 getString("ok"));
        okButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt) {
                handleOk(ColumnQueueDialog.this, evt);
            }
        });
        getContentPane().add(okButton, BorderLayout.SOUTH);
        pack();
    }

    private void closeDialog() {
        dispose();
    }

    private void configureTable() {
        // The close action is registered on both the table and the root pane, so it is reachable
        // whichever one has focus.
        MenuAction.registerKey(table, closeAction, 1);
        MenuAction.registerKey(getRootPane(), closeAction, 1);
        // The viewport gets the same colour as the table, so the area below the last row matches
        // it.
        scrollPane.getViewport().setBackground(
                GlobalOptions.getInstance().getTableBackgroundColor());
        table.setBackground(GlobalOptions.getInstance()
                .getTableBackgroundColor());
        TableColumnModel columns = table.getColumnModel();

        columns.setColumnMargin(0);
        TableColumn[] column = new TableColumn[columnNames.length];
        // `columnWidths` is indexed in step with `columnNames`, so both arrays must have the same
        // length.
        for (int i = 0; i < columnNames.length; i++) {
            column[i] = columns.getColumn(i);
            column[i].setPreferredWidth(columnWidths[i]);
        }
    }
    
    public static Class loadClass(String name){
        try{
            return Class.forName(name);
        }catch(ClassNotFoundException e1){
            // A missing class is reported as an unchecked `NoClassDefFoundError`, so callers need
            // no try block.
            throw new NoClassDefFoundError(e1.getMessage());
        }
    }

    /**
     * Static so that `CloseAction` and the OK button share one close path, which disposes of the
     * dialog.
     */
    public static void handleOk(ColumnQueueDialog dialog, ActionEvent evt){
        dialog.closeDialog();
    }

    public static Class cachedClass;

    public static Class stringClass;
    
    public static Log getLog(){
        return log;
    }
    
    /**
     * Gives the anonymous renderer the button whose background it copies for header rows.
     */
    public static JButton getOkButton(ColumnQueueDialog class_instance) {
        return class_instance.okButton;
    }

}

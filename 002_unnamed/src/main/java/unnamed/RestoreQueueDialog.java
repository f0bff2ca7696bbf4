/*
 * Swing dialog that lists queue files on the left and shows the entries of the chosen file in a
 * table on the right. The constructor builds the list model from the given files, lays out the
 * components, then calls refreshView, which selects the last file and loads it. Clicks on the list
 * and on the Restore, Delete, Help, Recovery and Close buttons each go through a static handler to
 * a private method. These methods share the list model and the table model. Each table load runs
 * on a new background thread. Restoring hands the chosen file to the Context given at construction
 * and then disposes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * A dialog that lists the saved queue files and shows the entries of the
 * selected queue file within a JTable.
 */
public class RestoreQueueDialog extends JDialog {
    
    /**
     * Lazily created comparator used to sort the queue files.
     */
    private static Comparator fileComparator = null;
    /**
     * The table model showing the entries of the selected queue file.
     */
    private QueueTableModel queueModel;
    /**
     * Receives the queue file chosen for restoring.
     */
    public Context restorer = null;
    /**
    * The action that closes this dialog.
    */
    public CloseAction closeAction = new CloseAction(this);
    private JList queueList;
    private JScrollPane listScrollPane;
    private JScrollPane tableScrollPane;
    private JButton closeButton;
    private JButton deleteButton;
    private JButton helpButton;
    private JButton recoveryButton;
    private JButton restoreButton;
    private JPanel southPanel;
    private JPanel westPanel;
    private JPanel eastPanel;
    private JSplitPane splitPane;
    private JTable table;
    /**
     * Backs queueList. loadQueueFiles replaces its files list, and deleteSelected and
     * restoreSelected remove entries from it.
     */
    private QueueFileListModel listModel = null;
    /**
     * A logger for this class.
     */
    private static Log log = LogFactory.getLog(RestoreQueueDialog.class);

    /**
     * Get the comparator for queue files.
     * @return the comparator used to sort the queue files.
     */
    public static Comparator getFileComparator() {
        // Created on first use and kept in a static field, so every dialog sorts with the same
        // DateComparator instance.
        if(fileComparator == null) {
            fileComparator = new DateComparator();
        }
        return fileComparator;
    }

    /**
     * Creates the dialog for the given queue files.
     */
    public RestoreQueueDialog(Context controller, List list) {
        // The third argument makes the dialog non-modal, so the main frame stays usable while it
        // is open.
        super(AppSettings.getInstance().mainFrame, StringUtil.tran("Restore Queue"), false);
        // Must exist before initComponents, which hands it to the new JList.
        listModel = new QueueFileListModel(list);
        this.restorer = controller;
        initComponents();
        // Runs after initComponents because it reads queueList, tableScrollPane and queueModel,
        // which are all created there.
        refreshView();
        // Runs after initComponents has called pack, so centering uses the dialog's final size.
        Utils.centerDialogOnWindow(AppSettings.getInstance().mainFrame, this);
    }

    /**
     * Load a new queue to display.
     */
    public final void showQueue(final SiteFile logFile) {
        // Runs before the null check, so it is the only step taken when logFile is null, as
        // deleteSelected passes once the list is empty.
        queueModel.removeFinishedItems();
        if(logFile != null) {
            // Each call starts its own thread, so the caller is not blocked while the file is
            // read; two quick clicks start two loads into the same model.
            Thread thread;
            (thread = new Thread() {

                public SiteFile siteFile;
                private final RestoreQueueDialog dialog;

                {
                    dialog = RestoreQueueDialog.this;
                    siteFile = logFile;
                }

                public final void run() {
                    try {
                        // Focus moves to the Restore button only after loadQueue returns without
                        // an exception.
                        dialog.queueModel.loadQueue(siteFile);
                        dialog.restoreButton.requestFocus();
                        return;
                    } catch(FileNotFoundException filenotfoundexception) {
                        log.error(filenotfoundexception);
                        return;
                    } catch(IOException ioexception) {
                        log.error(ioexception);
                    }
                }
            }).start();
        }
    }

    /**
     * Creates the table.
     * @return new table
     */
    public final JTable createQueueTable() {
        // showQueue later reads this field, so createQueueTable must run before the first
        // showQueue call.
        queueModel = new QueueTableModel(null);
        table = new JTable(queueModel);
        // Takes its orientation from the shared file chooser, so both components lay out in the
        // same direction.
        table.setComponentOrientation(AppSettings.getInstance().getFileChooser().getComponentOrientation());
        // Columns keep their preferred widths and the table scrolls horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setShowGrid(false);
        DefaultListSelectionModel listselectionmodel = new DefaultListSelectionModel();
        table.setSelectionModel(listselectionmodel);
        table.setRowMargin(0);
        table.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        table.setFont(GlobalOptions.getInstance().getTablesFont());
        TableColumnModel tablecolumnmodel;
        (tablecolumnmodel = table.getColumnModel()).setColumnMargin(0);
        // The loop reads queueColumnNames and queueColumnWidths at the same index. Both arrays and
        // the table model therefore need at least queueColumnNames.length entries, or an index
        // error is thrown.
        TableColumn tablecolumn[] = new TableColumn[AppSettings.queueColumnNames.length];
        for(int i = 0; i < AppSettings.queueColumnNames.length; i++) {
            tablecolumn[i] = tablecolumnmodel.getColumn(i);
            tablecolumn[i].setPreferredWidth(AppSettings.queueColumnWidths[i]);
        }

        int sortColumns[] = new int[0];
        // One renderer, built with an empty sort-column array, is shared by every header column
        // and by the click listener below, so they all work on the same state.
        SortHeaderRenderer sortheaderrenderer = new SortHeaderRenderer(sortColumns);
        for(int k = 0; k < AppSettings.queueColumnNames.length; k++) {
            tablecolumnmodel.getColumn(k).setHeaderRenderer(sortheaderrenderer);
            // Sets the same widths the first loop already set.
            tablecolumnmodel.getColumn(k).setPreferredWidth(AppSettings.queueColumnWidths[k]);
        }

        JTableHeader jtableheader;
        (jtableheader = table.getTableHeader()).addMouseListener(new HeaderClickListener(jtableheader, sortheaderrenderer));
        TransferCellRenderer transfercellrenderer = new TransferCellRenderer(null);
        for(int l = 0; l < AppSettings.queueColumnNames.length; l++) {
            // Registers the renderer once per column class. Columns that share a class re-register
            // the same object, so every cell of these classes is drawn by it.
            table.setDefaultRenderer(table.getModel().getColumnClass(l), transfercellrenderer);
        }

        // Repaints the whole table whenever it loses focus. Gaining focus does nothing.
        table.addFocusListener(new FocusListener() {

            private final RestoreQueueDialog dialog;

            public final void focusLost(FocusEvent focusevent) {
                dialog.table.repaint();
            }

            public final void focusGained(FocusEvent focusevent) {
            }

            {
                dialog = RestoreQueueDialog.this;
            }
        });
        return table;
    }

    /**
     * Initializes the GUI components.
     * This method is always called from within the constructor.
     */
    private void initComponents() {
        splitPane = new JSplitPane();
        listScrollPane = new JScrollPane();
        queueList = new JList<>(listModel);
        tableScrollPane = new JScrollPane();
        // createQueueTable already assigns the table field itself, so this assignment stores the
        // same object again.
        table = createQueueTable();
        southPanel = new JPanel();
        eastPanel = new JPanel();
        closeButton = new JButton();
        restoreButton = new JButton();
        westPanel = new JPanel();
        helpButton = new JButton();
        deleteButton = new JButton();
        recoveryButton = new JButton();
        // Closing the window releases the dialog just as the Close button does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        splitPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The divider starts 150 pixels from the left edge and is 3 pixels wide.
        splitPane.setDividerLocation(150);
        splitPane.setDividerSize(3);
        listScrollPane.setPreferredSize(new Dimension(250, 200));
        // Any click on the list, single or double, loads the selected entry into the table through
        // loadSelected.
        queueList.addMouseListener(new MouseAdapter() {

            private final RestoreQueueDialog dialog;

            public final void mouseClicked(MouseEvent mouseevent) {
                RestoreQueueDialog.onListClicked(dialog, mouseevent);
            }

            {
                dialog = RestoreQueueDialog.this;
            }
        });
        listScrollPane.setViewportView(queueList);
        splitPane.setLeftComponent(listScrollPane);
        tableScrollPane.setPreferredSize(new Dimension(350, 200));
        table.setModel(table.getModel());
        tableScrollPane.setViewportView(table);
        splitPane.setRightComponent(tableScrollPane);
        // The string keys are the values of BorderLayout.CENTER and BorderLayout.SOUTH. A JDialog
        // content pane uses BorderLayout by default.
        getContentPane().add(splitPane, "Center");
        southPanel.setLayout(new BorderLayout());
        // Looked up on each call to initComponents. A missing bundle or key throws
        // MissingResourceException, and construction fails.
        ResourceBundle resourcebundle = ResourceBundle.getBundle("resources/bundle/strings");
        closeButton.setText(resourcebundle.getString("Close"));
        closeButton.addActionListener(new ActionListener() {

            private final RestoreQueueDialog dialog;

            public final void actionPerformed(ActionEvent actionevent) {
                RestoreQueueDialog.onCloseClicked(dialog, actionevent);
            }

            {
                dialog = RestoreQueueDialog.this;
            }
        });
        eastPanel.add(closeButton);
        restoreButton.setText(resourcebundle.getString("Restore"));
        restoreButton.addActionListener(new ActionListener() {

            private final RestoreQueueDialog dialog;

            public final void actionPerformed(ActionEvent actionevent) {
                RestoreQueueDialog.onRestoreClicked(dialog, actionevent);
            }

            {
                dialog = RestoreQueueDialog.this;
            }
        });
        eastPanel.add(restoreButton);
        // Close and Restore go in the east panel, and Help, Delete and Recovery go in the west
        // panel, both inside the south panel.
        southPanel.add(eastPanel, "East");
        helpButton.setText(resourcebundle.getString("help"));
        helpButton.addActionListener(new ActionListener() {

            private final RestoreQueueDialog dialog;

            public final void actionPerformed(ActionEvent actionevent) {
                RestoreQueueDialog.onHelpClicked(dialog, actionevent);
            }

            {
                dialog = RestoreQueueDialog.this;
            }
        });
        westPanel.add(helpButton);
        deleteButton.setText(resourcebundle.getString("Delete"));
        deleteButton.addActionListener(new ActionListener() {

            private final RestoreQueueDialog dialog;

            public final void actionPerformed(ActionEvent actionevent) {
                RestoreQueueDialog.onDeleteClicked(dialog, actionevent);
            }

            {
                dialog = RestoreQueueDialog.this;
            }
        });
        westPanel.add(deleteButton);
        recoveryButton.setText(resourcebundle.getString("Recovery_Mode"));
        recoveryButton.addActionListener(new ActionListener() {

            private final RestoreQueueDialog dialog;

            public final void actionPerformed(ActionEvent actionevent) {
                RestoreQueueDialog.onRecoveryClicked(dialog, actionevent);
            }

            {
                dialog = RestoreQueueDialog.this;
            }
        });
        westPanel.add(recoveryButton);
        southPanel.add(westPanel, "West");
        getContentPane().add(southPanel, "South");
        // Sizes the dialog from the preferred sizes, including the 250x200 and 350x200 set on the
        // two scroll panes.
        pack();
    }

    /**
     * Reloads the list with the queue and backup files found in the queue directory.
     */
    private void loadQueueFiles() {
        SiteFile sitefile;
        // If fromFile gives null, the method returns and the list keeps its current files.
        if((sitefile = SiteFile.fromFile(AppDirectories.getQueueDirectory())) == null) {
            return;
        }

        // A name passes when it ends with a dot followed by Context.queueExtension or
        // Context.backupExtension. Because the dot is required, a name that only ends with the
        // extension letters does not match.
        SiteFile sitefile1[] = sitefile.listFilteredFiles(new FilenameFilter() {

            public final boolean accept(File file, String s) {
                if(s.endsWith((new StringBuffer()).append(".").append(Context.queueExtension).toString())) {
                    return true;
                }
                return s.endsWith((new StringBuffer()).append(".").append(Context.backupExtension).toString());
            }
        });
        // Copies the array into a mutable list so that Collections.sort can reorder it.
        List list = new Vector<>();
        for(int i = 0; i < sitefile1.length; i++) {
            list.add(sitefile1[i]);
        }

        Collections.sort(list, getFileComparator());
        // Replaces the model's list wholesale. The event spans index 0 to the new length so that
        // the JList redraws every row. The selection and the table are left as they were.
        listModel.files = list;
        listModel.fireContentsChanged(this, 0, sitefile1.length);
    }

    /**
     * Delete the currently selected queue file entry.
     */
    private void deleteSelected() {
        int choice;
        // Only Yes proceeds. The question is asked before the selection is checked.
        if((choice = JOptionPane.showConfirmDialog(this, StringUtil.tran("Do you really want to delete the queue file?"), StringUtil.tran("Confirm"), JOptionPane.YES_NO_CANCEL_OPTION)) == JOptionPane.YES_OPTION) {
            int index;
            // With nothing selected, nothing is removed, even after Yes.
            if((index = queueList.getSelectedIndex()) >= 0) {
                QueueFileListModel listmodel;
                (listmodel = (QueueFileListModel) queueList.getModel()).removeAt(index);
                listmodel.fireContentsChanged(this, 0, listmodel.getSize());
                // After a delete the first remaining file is selected and shown. Once the list is
                // empty, showQueue gets null and the table is not reloaded.
                if(listmodel.getSize() > 0) {
                    queueList.setSelectedIndex(0);
                    showQueue(listmodel.getFile(0));
                } else {
                    showQueue((SiteFile) null);
                }
            }
        }
    }

    /**
     * Hands the selected queue file to the restorer, removes it from the list and closes the dialog.
     */
    private void restoreSelected() {
        try {
            int index;
            // The file is handed to the restorer only when the index lies within the list's
            // bounds.
            if((index = queueList.getSelectedIndex()) >= 0 && index < queueList.getModel().getSize()) {
                SiteFile sitefile = ((QueueFileListModel) queueList.getModel()).getFile(index);
                restorer.restore(sitefile);
            }
            QueueFileListModel listmodel;
            (listmodel = (QueueFileListModel) queueList.getModel()).removeAt(index);
        } catch(Exception exception) {
            // Any exception from restore or from the removal shows its message in a new status
            // view and is logged.
            OutputPane statusview;
            (statusview = AppSettings.getInstance().createStatusView(null)).showMessage(exception.getMessage());
            log.error(exception);
        }
        // Reached after success or failure, so pressing Restore closes the dialog in both cases.
        dispose();
    }

    /**
     * Dispose of this dialog.
     */
    private void close() {
        dispose();
    }

    /**
     * Load the selected queue.
     */
    private void loadSelected() {
        int index;
        // With no selection the index is -1, and the table keeps what it shows.
        if((index = queueList.getSelectedIndex()) >= 0 && index < queueList.getModel().getSize()) {
            SiteFile sitefile = ((QueueFileListModel) queueList.getModel()).getFile(index);
            showQueue(sitefile);
        }
    }

    /**
     * Opens the help page for this dialog.
     */
    private static void showHelp() {
        // Appends a fixed fragment anchor to AppSettings.manualUrl and opens the result.
        Utils.openUrl((new StringBuffer()).append(AppSettings.manualUrl).append("#2_11").toString());
    }

    /**
     * Registers the close action, sets the background colours and shows the last queue file.
     */
    public final void refreshView() {
        MenuAction.registerKey(getRootPane(), closeAction, 1);
        // Public, and reads GlobalOptions each time, so a later call picks up a changed background
        // colour. It also registers closeAction again and reselects the last file.
        tableScrollPane.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        queueList.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        // Selects and loads the last file in list order. With 4 files, index 3 is chosen. An empty
        // list leaves the table untouched.
        if(queueList.getModel().getSize() > 0) {
            int lastIndex;
            queueList.setSelectedIndex((lastIndex = queueList.getModel().getSize() - 1));
            showQueue(((QueueFileListModel) queueList.getModel()).getFile(lastIndex));
        }
    }

    // Event handlers called by the listeners and by CloseAction.

    public static void onListClicked(RestoreQueueDialog dialog, MouseEvent mouseevent) {
        dialog.loadSelected();
    }

    public static void onCloseClicked(RestoreQueueDialog dialog, ActionEvent actionevent) {
        dialog.close();
    }

    public static void onRestoreClicked(RestoreQueueDialog dialog, ActionEvent actionevent) {
        dialog.restoreSelected();
    }

    public static void onHelpClicked(RestoreQueueDialog dialog, ActionEvent actionevent) {
        // The dialog argument is not used here, because showHelp is static.
        showHelp();
    }

    public static void onDeleteClicked(RestoreQueueDialog dialog, ActionEvent actionevent) {
        dialog.deleteSelected();
    }

    public static void onRecoveryClicked(RestoreQueueDialog dialog, ActionEvent actionevent) {
        // Rescans the queue directory on disk and replaces the list passed to the constructor.
        dialog.loadQueueFiles();
    }
}

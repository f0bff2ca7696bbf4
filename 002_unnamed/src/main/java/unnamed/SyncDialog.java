/*
 * Shows a dialog that compares a left and a right directory, lists the matched entries in a
 * seven-column table and turns the result into transfer queue items. The constructor first builds
 * the widgets (initComponents), then binds the two bookmark panels and the table (bindData), then
 * loads an existing ConfigMessage if one is given (applySyncItem). Preview reads the widgets into
 * a new SyncTask (buildSyncItem), stores it in settings and starts worker threads. Results arrive
 * in the syncSession list model, and SyncTableModel forwards each list change to the table, the
 * directory combo and updateButtonStates. The aborted and stopped flags on settings decide which
 * buttons are enabled. Synchronize and Queue/OK then turn the session or the settings into queue
 * entries and close the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SyncDialog extends JDialog
{
   /**
    * Shared logger; viewReport and saveQueueFile write their I/O failures here.
    */
   private static Log log = LogFactory.getLog( SyncDialog.class );

    /**
     * Header labels in table order: left name, size and date at 0 to 2, the direction marker at 3,
     * and right date, size and name at 4 to 6. The SyncTableModel column constants and
     * columnWidths are indexed the same way, so all three must change together.
     */
    public static final String[] columnNames = { AppSettings.nameColumn, AppSettings.sizeColumn,
        AppSettings.modifiedColumn, "<=>", AppSettings.modifiedColumn,
        AppSettings.sizeColumn, AppSettings.nameColumn };

    /**
     * Labels for timeUnitCombo. applyFilters maps index 0, 1 and 2 to Calendar.DATE, HOUR and
     * MINUTE, and buildSyncItem stores the selected index in licenseType, so the order of these
     * entries matters.
     */
    public static final String[] timeUnits = {
        StringUtil.tran( "Days" ), StringUtil.tran( "Hours" ), StringUtil.tran( "Minutes" )
    };

    /**
     * Preferred pixel widths, one per entry of columnNames; createTable reads one width for each
     * column, so this array must be at least as long. Column 0 is widened later by
     * adjustColumnWidth.
     */
    public static int[] columnWidths = { 175, 75, 130, 20, 130, 75, 150 };

    /**
     * A single border instance that the table renderer puts around every direction-column cell.
     */
    public BevelBorder cellBorder = new InsetBevelBorder(0);

    /**
     * Taken from AppSettings in bindData. Supplies the current file for the left path combo, the
     * base for resolving typed left paths, and the panel that the View Left menu item selects in.
     */
    public BookmarkPanel leftSide = null;

    /**
     * The right-hand counterpart of leftSide, used the same way for the right path combo and the
     * View Right menu item.
     */
    public BookmarkPanel rightSide = null;

    /**
     * Task of the most recent preview, or null before the first one. Its aborted and stopped flags
     * drive updateButtonStates, the renderer and findMatch read its sourceDir, and it is replaced
     * on every Preview.
     */
    public SyncTask settings = null;

    /**
     * Rows of the comparison: each element is either a SyncPair or a String directory path.
     * SyncTableModel listens to this list, and addToQueue and viewReport read from it.
     */
    public SyncListModel syncSession = new SyncListModel();

    public JTable table = null;
    public JPopupMenu popupMenu = null;
    public JScrollPane scrollPane = null;

    /**
     * The queue item being edited, or null when the dialog creates a new one. This decides the
     * title source, the Queue button label, and whether addSyncItem and addToQueue update the item
     * or append new ones.
     */
    public ConfigMessage syncItem = null;
    /**
     * Row after which the next findMatch search begins; -1 means the search starts at the top. The
     * table selection listener and directory-row matches in findMatch update it.
     */
    private int lastFoundRow = -1;
    private JButton closeButton;
    private JButton helpButton;
    private JButton previewButton;
    private JButton queueButton;
    private JButton saveButton;
    private JButton goButton;
    private JButton leftBrowseButton;
    private JButton stopButton;
    private JButton synchronizeButton;
    private JButton rightBrowseButton;
    private JCheckBox mirrorCheckBox;
    private JCheckBox caseSensitiveCheckBox;
    private JCheckBox deleteUnnecessaryCheckBox;
    private JCheckBox followSymlinkCheckBox;
    private JCheckBox ignoreDateCheckBox;
    private JCheckBox lastModifiedCheckBox;
    private JCheckBox includeSubDirsCheckBox;
    private JComboBox directoryCombo;
    private JComboBox excludeCombo;
    private JComboBox includeCombo;
    private JComboBox pathCombo;
    private JComboBox leftPathCombo;
    private JComboBox rightPathCombo;
    private JComboBox timeUnitCombo;
    private JLabel directoryLabel;
    private JLabel excludeLabel;
    private JLabel includeLabel;
    private JLabel statusLabel;
    private JPanel tablePanel;
    private JPanel pathsPanel;
    private JPanel dateFilterPanel;
    private JPanel directionPanel;
    private JPanel modePanel;
    private JPanel filtersPanel;
    private JPanel filterPanel;
    private JPanel optionsPanel;
    private JPanel actionPanel;
    private JPanel toolPanel;
    private JPanel goPanel;
    private JPanel directoryPanel;
    private JPanel leftPathPanel;
    private JPanel statusPanel;
    private JPanel rightPathPanel;
    private JPanel topPanel;
    private JPanel whatPanel;
    private JSpinner timeSpinner;
    private JToggleButton equalButton;
    private JToggleButton lessButton;
    private JToggleButton greaterButton;
    private JToggleButton notEqualButton;


    /** Creates the synchronize dialog. */
    public SyncDialog(JFrame parent, ConfigMessage sync, boolean modal) {
        // The widgets must exist before bindData and applySyncItem touch them. bindData fills the
        // path combos only for a new item, and applySyncItem fills them only for an existing one,
        // so each combo is filled exactly once.
        super(parent, StringUtil.tran("Synchronize Directories"), modal);
        
        syncItem = sync;

        initComponents();

        bindData();
        applySyncItem(syncItem);

        // When an item is being edited, the Queue button becomes "ok", because addSyncItem then
        // rewrites that item instead of appending a new one.
        if (sync != null) {
            queueButton.setText(StringUtil.tran("ok"));
        }
        // The host names in the title come from the panels' current files for a new item, or from
        // the item's source and target when editing. A missing side shows as "?", for example
        // "Synchronize Directories (x <==> ?)".
        SiteFile leftFile = null, rightFile = null;
        if (syncItem == null) {
            if (leftSide != null) {
                leftFile = leftSide.getCurrentFile();
            }
            if (rightSide != null) {
                rightFile = rightSide.getCurrentFile();
            }
        }
        else {
            leftFile = syncItem.source;
            rightFile = syncItem.target;
        }

        String title = StringUtil.tran("Synchronize Directories");
        title += (" (");
        title += (leftFile == null) ? "?" : leftFile.getSite().getHost();
        title += (" <==> ");
        title += (rightFile == null) ? "?" : rightFile.getSite().getHost();
        title += (")");
        setTitle(title);
        // With settings still null this disables Synchronize, the directory combo and GO, and
        // enables Preview.
        updateButtonStates();
        // The fixed size replaces the size that pack chose in initComponents; the dialog is then
        // centred on the parent.
        setSize(960, 600);
        Utils.centerDialogOnWindow(parent, this);
    }

    public final void bindData() {
        // Both sites are cast to BookmarkPanel, so a different panel type fails here. For a new
        // item, getCurrentFile is called on each panel without a null check, so both panels must
        // be set at that point.
        leftSide = (BookmarkPanel)AppSettings.getInstance().leftSite;
        rightSide = (BookmarkPanel)AppSettings.getInstance().rightSite;

        if (syncItem == null) {
            fillPathCombo(leftSide.getCurrentFile(), leftPathCombo, leftBrowseButton);
            fillPathCombo(rightSide.getCurrentFile(), rightPathCombo, rightBrowseButton);
        }

        // Initial the directions group.
        lessButton.setIcon(AppSettings.dirLeftIcon);
        // The icons replace the ">", "<", "=" and "!=" labels set in initComponents, and the text
        // is cleared so only the icon shows.
        lessButton.setText("");
        greaterButton.setIcon(AppSettings.dirRightAltIcon);
        greaterButton.setText("");
        equalButton.setIcon(AppSettings.dirEqualIcon);
        equalButton.setText("");
        notEqualButton.setIcon(AppSettings.dirUnequalIcon);
        notEqualButton.setText("");

        // Create synchronize table.
        createTable();

        // A left click on the direction column (index 3) advances that row's action through
        // refreshRow. rowAtPoint gives -1 below the last row, and that click is ignored.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (SwingUtilities.isLeftMouseButton(evt)) {
                    int row = table.rowAtPoint(evt.getPoint());
                    if (row < 0) {
                        return;
                    }
                    int col = table.columnAtPoint(evt.getPoint());
                    if (col == 3) {
                        refreshRow(row);
                    }
                }
            }
        });

        // Records the first selected row so that findMatch resumes after it. Events where the
        // value is still adjusting are skipped, so only the final selection counts.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (evt.getValueIsAdjusting()) {
                    return;
                }
                int[] selected = table.getSelectedRows();
                if (selected.length > 0) {
                    lastFoundRow = selected[0];
                }
            }
        });

        table.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        scrollPane = new JScrollPane(table);
        scrollPane.setComponentOrientation(AppSettings.getInstance().getFileChooser().getComponentOrientation());

        // Set scrollPane's background color.
        scrollPane.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        BevelBorder border = new BevelBorder(BevelBorder.LOWERED,
                                              UIManager.getColor("ToolBar.highlight"),
                                              UIManager.getColor("ToolBar.background"),
                                              UIManager.getColor("ToolBar.darkShadow"),
                                              UIManager.getColor("ToolBar.shadow"));
        scrollPane.setBorder(border);

        // Automatically adjust column width of Name column,
        // which makes the width of the table equals to the width of the scrollPane.
        scrollPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                JScrollPane scrollPane = (JScrollPane)e.getComponent();
                adjustColumnWidth(scrollPane.getViewport().getSize().width);
                scrollPane.removeComponentListener(this);
            }
        });

        // Create popup menu.
        createPopupMenu();
        // Prepare popup menu's trigger.
        MouseAdapter popupListener = new MouseAdapter() {
            // The popup is checked on both press and release because isPopupTrigger is true on
            // different events on different platforms.
            public void mousePressed(MouseEvent e) {
                handlePopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                handlePopup(e);
            }

            private void handlePopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                     // Moving focus to the table first makes the menu actions, which read the
                     // current selection, act on this table.
                     table.requestFocus();
                    // Show popup menu.
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };

        // Add popup menu's listener.
        table.addMouseListener(popupListener);
        // The same listener is also added to the scroll pane, so right-clicking the empty area
        // below the last row still opens the menu.
        scrollPane.addMouseListener(popupListener);

        // Add scrollPane to the table panel.
        tablePanel.add(scrollPane, BorderLayout.CENTER);

        goButton.setIcon(AppSettings.searchIcon);
        Utils.flattenButton(goButton);

        // Pressing Enter in the search combo's editor runs the same prefix search as the GO
        // button.
        pathCombo.getEditor().getEditorComponent().addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)  {
                    findMatch();
                }
            }

            public void keyReleased(KeyEvent e)
            { }

            public void keyTyped(KeyEvent e)
            { }
        });

        // Each editable combo's editor component gets its own EditorMouseListener bound to that
        // same component.
        leftPathCombo.getEditor().getEditorComponent().addMouseListener(new EditorMouseListener(leftPathCombo.getEditor().getEditorComponent()));
        rightPathCombo.getEditor().getEditorComponent().addMouseListener(new EditorMouseListener(rightPathCombo.getEditor().getEditorComponent()));
        includeCombo.getEditor().getEditorComponent().addMouseListener(new EditorMouseListener(includeCombo.getEditor().getEditorComponent()));
        excludeCombo.getEditor().getEditorComponent().addMouseListener(new EditorMouseListener(excludeCombo.getEditor().getEditorComponent()));
        pathCombo.getEditor().getEditorComponent().addMouseListener(new EditorMouseListener(pathCombo.getEditor().getEditorComponent()));

        // Give previewButton default focus.
        previewButton.requestFocus();
    }

    public final void updateButtonStates() {
        // Synchronize is enabled only when a run exists, is aborted and is stopped. When a run is
        // aborted but not stopped, Synchronize keeps its previous state while the directory combo
        // and GO are enabled. With no run, or a run still active, all three are disabled.
        if (settings != null && settings.aborted) {
            if (settings.stopped) {
                synchronizeButton.setEnabled(true);
            }
            directoryCombo.setEnabled(true);
            goButton.setEnabled(true);
        }
        else {
            synchronizeButton.setEnabled(false);
            directoryCombo.setEnabled(false);
            goButton.setEnabled(false);
        }
        // Preview is allowed when there is no run or the last run was aborted, so only one run is
        // active through this dialog at a time.
        if (settings == null || settings.aborted) {
            previewButton.setEnabled(true);
        }
        else {
            previewButton.setEnabled(false);
        }
        // With no run, the delete checkbox keeps whatever state applySyncItem or updateMirrorState
        // gave it.
        if (settings != null) {
            if (settings.autoMode ) {
                deleteUnnecessaryCheckBox.setEnabled(true);
            }
            else {
                deleteUnnecessaryCheckBox.setEnabled(false);
            }
        }
    }

    public final void createPopupMenu() {
        // Each item passes an action code to applyDirection: 5 for the default direction, -1 to
        // remove, 2 for left to right, 1 for right to left, and 6 to reverse. These numbers must
        // match the switch in applyDirection.
        popupMenu = new JPopupMenu();
        popupMenu.add(new MenuAction(StringUtil.tran("Default Direction"), null, null, null, "default_direction")
        {
            public void actionPerformed(ActionEvent e)
            {
                applyDirection(5);
            }
        });

        popupMenu.add(new MenuAction(StringUtil.tran("Remove Selection"), null, null, null, "remove_selection")
        {
            public void actionPerformed(ActionEvent e)
            {
                applyDirection(-1);
            }
        });  

        popupMenu.add(new MenuAction(StringUtil.tran("Left to Right"), AppSettings.dirRightAltIcon, null, null, "left_to_right")
        {
            public void actionPerformed(ActionEvent e)
            {
                applyDirection(2);
            }
        });

        popupMenu.add(new MenuAction(StringUtil.tran("Right to Left"), AppSettings.dirLeftIcon, null, null, "right_to_left")
        {
            public void actionPerformed(ActionEvent e)
            {
                applyDirection(1);
            }
        });

        popupMenu.add(new MenuAction(StringUtil.tran("Reverse Direction"), null, null, null, "reverse_direction")
        {
            public void actionPerformed(ActionEvent e) {
                applyDirection(6);
            }
        });

        popupMenu.addSeparator();
        popupMenu.add(new MenuAction(StringUtil.tran("View") + " " + StringUtil.tran("Left"),
                                      null, null, null, "view_left")
        {
            // viewLeft is fixed per menu item and tells copyEntry which side to select. Only the
            // first selected row is used, and column 0 returns the whole row element.
            public boolean viewLeft = true;
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    SyncPair pair = (SyncPair)table.getValueAt(row, 0);
                    copyEntry(pair, viewLeft);
                }
            }
        });

        popupMenu.add(new MenuAction(StringUtil.tran("View") + " " + StringUtil.tran("Right"),
                                      null, null, null, "view_right")
        {
            // Same as the View Left item, but with viewLeft false so copyEntry selects the pair's
            // right file in the right panel.
            public boolean viewLeft = false;
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    SyncPair pair = (SyncPair)table.getValueAt(row, 0);
                    copyEntry(pair, viewLeft);
                }
            }
        });  

        popupMenu.addSeparator();
        popupMenu.add(new MenuAction(StringUtil.tran("View Report"), null, null, null, "view_report")
        {
            public void actionPerformed(ActionEvent e) {
                // Writes the session report to a file and opens it; see viewReport.
                viewReport();
            }
        });
    }
    
    /**
     *  Recomputes the direction of the file pair in the given row.
     */
    public final void refreshRow(int selRow) {
        // Every column returns the whole row element, so column 0 is enough. String directory rows
        // are left unchanged.
        Object obj = table.getValueAt(selRow, 0);
        if (obj instanceof SyncPair) {
            SyncPair pair = (SyncPair)obj;
            // nextDirection works out the following action from the current settings. Only the
            // direction cell is then marked changed, because that is where the action icon is
            // drawn.
            pair.action = pair.nextDirection(settings);
            
            ((SyncTableModel)table.getModel()).fireTableCellUpdated (selRow, 3);
        }
    }

    public final void viewReport() {
        // A null description means there is nothing to show, so no file is written.
        String report = syncSession.describe(settings);
        if (report == null) {
            return ;
        }
        // The file name is the session start time plus ".sync" in the sync directory, so viewing
        // the report again in the same session overwrites the same file.
        SiteFile reportfile = SiteFile.fromFile(new File(AppDirectories.getSyncDirectory(), syncSession.startTime + ".sync"));
        BufferedOutputStream os = null;
        try {
            if (!reportfile.exists2()) {
                reportfile.createNewFile();
            }
            os = new BufferedOutputStream(reportfile.openOutputStream());
            // The text is encoded with the viewEncoding option before it is written.
            byte[] buf = report.getBytes(GlobalOptions.getInstance().viewEncoding);
            os.write(buf, 0, buf.length);
            os.flush();
        }
        catch (IOException e) {
            // On a write failure the error is logged and the report is not opened; the finally
            // block still closes the stream.
            log.error(e);  
            return ;
        }
        finally {
            // Close opened streams
            try {
                if (os != null) {
                    os.close();
                }
            }
            catch (IOException e2) {}
        }

        // The registry is searched from its last entry backwards, so later entries win. If none
        // can handle the file, spec is left at element 0; for an empty list it stays null.
        List l = (QueueRegistry.getInstance()).list;
        OptionSpec spec = null;
        for (int i = l.size() - 1; i >= 0; --i) {
            spec = (OptionSpec)l.get(i);
            if (spec.target.canHandle(reportfile)) {
                break;
            }
        }
        QueueRunner qr = new QueueRunner(spec, reportfile, new Vector());
        // run is called directly instead of start, so opening the report happens on the calling
        // (event) thread.
        qr.run();
    }

    public final void applyDirection(int type) {
        // Action codes: -1 clears the row. 1 is set only if a right file exists, and 2 only if a
        // left file exists. 5 recomputes the default with resolveAction. 6 swaps 1 and 2, but only
        // when the side that would become the source exists. Example: a pair with action 1 and no
        // left file stays 1 when reversed. Directory rows are skipped, and every pair row's
        // direction cell is repainted even if its action did not change.
        if (table.getSelectedRowCount() > 0) {  
            int[] selRows = table.getSelectedRows();
            Object obj = null;
            for (int i = 0; i < selRows.length; ++i) {
                obj = table.getValueAt(selRows[i], 0);
                if (obj instanceof SyncPair) {
                    SyncPair pair = (SyncPair)obj;
                    switch (type) {
                        case -1: {
                            pair.action = type;
                            break;
                        }
                        case 1: {
                            if (pair.right != null) {
                                pair.action = 1;
                            }
                            break;
                        }
                        case 2: {
                            if (pair.left != null) {
                                pair.action = 2;
                            }
                            break;
                        }
                        case 5: {
                            pair.action = pair.resolveAction(settings);
                            break;
                        }
                        case 6: {
                            if (pair.action == 1) {
                                if (pair.left != null) {
                                    pair.action = 2;
                                }
                            }
                            else if (pair.action == 2) {
                                if (pair.right != null) {
                                    pair.action = 1;
                                }
                            }  
                            break;
                        }
                    }
                    ((SyncTableModel)table.getModel()).fireTableCellUpdated (selRows[i], 3);                
                }                
            }
        }
    }
    
    private void adjustColumnWidth(int tableScrollPaneWidth) {
        // Adds the gap between the viewport width and the table's preferred width to column 0.
        // Example: a viewport of 900 and the default widths, which sum to 755, make column 0 175 +
        // 145 = 320. If the table is already wider, nothing changes.
        TableColumn column = table.getColumnModel().getColumn(0);
        int columnWidth = table.getPreferredSize().width;
        if (columnWidth < tableScrollPaneWidth) {
            column.setPreferredWidth(column.getPreferredWidth() + tableScrollPaneWidth - columnWidth);
        }
    }

    /**
     * A utility method to create the table.
     */
    public final JTable createTable() {
        // Create table's data model.
        SyncTableModel model = new SyncTableModel(syncSession);
        // Create table.
        table = new JTable(model);
        // The model wraps syncSession and becomes its list listener, so every session change
        // reaches this table.
        table.setFont(GlobalOptions.getInstance().getTablesFont());
        table.setComponentOrientation(AppSettings.getInstance().getFileChooser().getComponentOrientation());
        // Auto-resize is off, so the widths set below stay as they are and a wide table scrolls
        // horizontally instead of squeezing its columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setShowHorizontalLines(true);
        table.setShowVerticalLines(false);
        // A fresh DefaultListSelectionModel allows multiple intervals, which applyDirection relies
        // on to change several rows at once.
        table.setSelectionModel(new DefaultListSelectionModel());
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        Font font = table.getFont();
        // The row height is the font size with a floor of 17, plus 2. Example: a 12-point font
        // gives 19 px and a 20-point font gives 22 px.
        table.setRowHeight(Math.max(font.getSize(), 17) + 2);
        table.setRowMargin(0);
        
        TableColumnModel columnModel = table.getColumnModel();
        columnModel.setColumnMargin(0);
        // Assigns each column its width from columnWidths by index; column 0 is widened later to
        // fill the viewport.
        TableColumn[] columns = new TableColumn[columnNames.length];
        for (int i = 0; i < columns.length; ++i) {
            columns[i] = columnModel.getColumn(i);            
            columns[i].setPreferredWidth(columnWidths[i]);
        }
        
        /**
         *  Create a TableCellRenderer to specify
         *  how to render your data in your own way.
         */
        DefaultTableCellRenderer r = new DefaultTableCellRenderer()
        {
            // When no explicit tooltip is set, the cell text itself becomes the tooltip, so names
            // cut off by a narrow column can still be read in full.
            public String getToolTipText() {
                if (super.getToolTipText() != null && !super.getToolTipText().equals("")) {
                    return super.getToolTipText();
                }
                return getText();
            }

            // One renderer component is reused for every cell, so alignment, tooltip and border
            // are reset on each call before the row's own values are applied.
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                setHorizontalAlignment(LEADING);
                setToolTipText("");
                setBorder(null);

                // Unselected directory rows take the help button's background, so they stand apart
                // as a band from the file rows.
                if (!isSelected) {
                    setForeground(table.getForeground());
                    if (value instanceof String) {
                        setBackground(helpButton.getBackground());
                    }
                    else {
                        setBackground(table.getBackground());
                    }
                }
                else {
                    // In a selected row, the direction cell and directory rows keep normal
                    // colours; only the file cells of pair rows use the selection colours.
                    if (column != SyncTableModel.DIRECTION_COL && !(value instanceof String)) {
                        setForeground(table.getSelectionForeground());
                        setBackground(table.getSelectionBackground());
                    }
                    else {
                        setForeground(table.getForeground());
                        setBackground(helpButton.getBackground());
                    }
                }
                
                // Set cell's font
                Font font = GlobalOptions.getInstance().getTablesFont();
                setFont(font);

                // Directory rows show text only in the left name column, as an indented last path
                // segment. The loop counts separators found after the source directory's length.
                // Example: with source "/data" (length 5) and path "/data/a/b", separators are
                // found at 5 and 7, so count is 2 and the text becomes "|--b". This path depends
                // on settings being set.
                if (value instanceof String) {
                    if (column == SyncTableModel.NAME_COL1) {
                       String path = value.toString();
                       setToolTipText(path);

                       String separatorStr = settings.sourceDir.getSite().getSeparator();
                       int base = settings.sourceDir.getAbsolutePath().length();
                       int pos = base, last = -1, count = 0;
                       while (pos > 0) {
                           pos = path.indexOf(separatorStr, pos);
                           if (pos > 0) {
                               last = pos;
                               ++count;
                               ++pos;
                           }
                       }

                       if (last >= 0) {
                           String prefix = "|-";
                           for (int i = 1; i < count; ++i) {
                               prefix += "-";
                           }
                           path = prefix + path.substring(last + 1);
                       }                    
                       setText(path);
                    }
                    else {
                       setText("");
                    }
                    setIcon(null);
                }
                else { 
                    // Pair rows are coloured by their default action when not selected: 1 blue, 2
                    // green, 3 red. Any other value keeps the table's foreground colour.
                    SyncPair pair = (SyncPair)value;
                    if (!isSelected) {
                        switch (pair.resolveAction(settings)) {
                            case 1: {
                                setForeground(Color.BLUE);
                                break;
                            }
                            case 2: {
                                setForeground(Color.GREEN);
                                break;
                            }
                            case 3: {
                                setForeground(Color.red);
                                break;
                            }
                        }
                    }

                    // The name columns go through setValue, which picks the text, tooltip and icon
                    // from the file's type. A missing side shows as an empty cell.
                    if (column == SyncTableModel.NAME_COL1) {
                        setValue(pair.left);
                    } 
                    else if (column == SyncTableModel.NAME_COL2)  {
                       setValue(pair.right);
                    }
                    else if (column == SyncTableModel.DIRECTION_COL) {
                        setText("");
                        setBackground(helpButton.getBackground());
                        // The icon follows the row's current action: 0 equal, 1 left, 2 right, 3
                        // unequal, 4 delete. Any other value, including -1 after Remove Selection,
                        // shows no icon.
                        switch (pair.action) {
                            case 0: {
                                setIcon(AppSettings.dirEqualIcon);
                                break;
                            }
                            case 1: {
                                setIcon(AppSettings.dirLeftIcon);
                                break;
                            }
                            case 2: {
                                setIcon(AppSettings.dirRightAltIcon);
                                break;
                            }
                            case 3: {
                                setIcon(AppSettings.dirUnequalIcon);
                                break;
                            }
                            case 4: {
                                setIcon(AppSettings.dirDeleteIcon);
                                break;
                            }
                            default: {
                                setIcon(null);
                                break;
                            }
                        }
                        setBorder(cellBorder);
                    }
                    else if (column == SyncTableModel.SIZE_COL1) {
                        // Sizes are wrapped in a Long so setValue formats them with
                        // Utils.formatSize. A side with no file shows an empty cell.
                        if (pair.left == null) {
                            setValue(null);
                        }
                        else {
                            setValue(new Long(pair.left.fetchLength()));
                        }
                    }
                    else if (column == SyncTableModel.SIZE_COL2) {
                        if (pair.right == null) {
                            setValue(null);
                        }
                        else {
                            setValue(new Long(pair.right.fetchLength()));
                        }
                    }
                    else if (column == SyncTableModel.DATE_COL1) {
                        // Dates from the file go through the Date branch of setValue, which uses
                        // the global date-time format.
                        if (pair.left == null) {
                            setValue(null);
                        }
                        else {
                            setValue(pair.left.getLastModified());
                        }
                    }
                    else if (column == SyncTableModel.DATE_COL2) {
                        if (pair.right == null) {
                            setValue(null);
                        }
                        else {
                            setValue(pair.right.getLastModified());
                        }
                    }
                }
                return this;
            } 

            // The value's type decides the display, and FtpFile is tested before SiteFile. A
            // linked FtpFile gets " ---> " plus its description only when its site's showHidden
            // flag is set. A Long becomes a formatted size followed by a space, and any other type
            // falls back to the default rendering.
            public void setValue(Object value) {
                setIcon(null);
                if (value == null) {
                    setText("");
                }
                else if (value instanceof FtpFile) {
                    FtpFile file = (FtpFile)value;
                    String text = file.getName();
                    if (file.isLink()) {
                        SiteProfile site = (SiteProfile)file.getSite();
                        if (site.showHidden) {
                            text += " ---> ";
                            text += file.getDescription();
                        }
                    }
                    setText(text);
                    setToolTipText(file.getAbsolutePath());
                    setIcon(AppSettings.getInstance().getFileChooserView().getNodeIcon(file));
                }
                else if (value instanceof SiteFile) {
                    SiteFile file = (SiteFile)value;
                    setText(file.getName());
                    setToolTipText(file.getAbsolutePath());
                    setIcon(AppSettings.getInstance().getFileChooserView().getNodeIcon(file));
                }
                else if (value instanceof Date) {
                    setText(value == null ? "" :
                               GlobalOptions.getInstance().getDateTimeFormat().format((Date)value) );
                }
                else if (value instanceof Long) {
                    long v = ((Long)value).longValue();
                    setText(Utils.formatSize(v) + ' ');
                }
                else {
                    super.setValue(value);
                }
            }
        };
            
        // Assign render adapter to cells of the table.
        for (int i = 0; i < columnNames.length; ++i) {
            // Every column reports the same class, so this loop installs the one renderer r for
            // that class.
            table.setDefaultRenderer(model.getColumnClass(i), r);
        }
           
        return table;
    }

    public final boolean isLessSelected() {
        // These four toggle states are read by applyFilters, which passes each one negated to
        // setFilters.
        return lessButton.isSelected();
    }

    public final boolean isGreaterSelected() {
        return greaterButton.isSelected();
    }

    public final boolean isEqualSelected() {
        return equalButton.isSelected();
    }

    public final boolean isNotEqualSelected() {
        return notEqualButton.isSelected();
    }

    public final void fillPathCombo(SiteFile site, JComboBox pathCombo, JButton browseButton) {
        // With a file present, the combo's list is filled with history entries that share the
        // profile's unique id; duplicates are kept. The editor then shows the file's own path.
        // Browse uses a local JFileChooser, so it is disabled for remote files.
        if (site != null) {            
            if (site.remote) {
                browseButton.setEnabled(false);
            }
            ServerProfile profile = site.getSite();
            List history = profile.getHistory();
            String id = profile.getUniqueId();
            for (Iterator iter = history.iterator(); iter.hasNext(); ) {
                SiteFile profile2 = (SiteFile)iter.next();
                if (id.equals(profile2.getSite().getUniqueId())) {
                    pathCombo.addItem(profile2.getAbsolutePath());
                }
            }
            pathCombo.getEditor().setItem(site.getAbsolutePath());
        }
        else {
            // With no file, this side cannot be used at all, so its combo and browse button are
            // disabled along with Preview, Synchronize and Save.
            pathCombo.setEditable(false);
            pathCombo.setEnabled(false);
            browseButton.setEnabled(false);
            previewButton.setEnabled(false);
            synchronizeButton.setEnabled(false);
            saveButton.setEnabled(false);
        }  
    }

    // This method is called from within the constructor to initialize the form.
    private void initComponents() {
        // All widgets are created first so the listeners and layout code below can refer to any of
        // them.
        topPanel = new JPanel();
        directoryPanel = new JPanel();
        directoryCombo = new JComboBox();
        directoryLabel = new JLabel();
        goPanel = new JPanel();
        goButton = new JButton();
        pathCombo = new JComboBox();
        filtersPanel = new JPanel();
        filterPanel = new JPanel();
        dateFilterPanel = new JPanel();
        lastModifiedCheckBox = new JCheckBox();
        timeSpinner = new JSpinner();
        timeUnitCombo = new JComboBox();
        directionPanel = new JPanel();
        greaterButton = new JToggleButton();
        lessButton = new JToggleButton();
        equalButton = new JToggleButton();
        notEqualButton = new JToggleButton();
        actionPanel = new JPanel();
        synchronizeButton = new JButton();
        closeButton = new JButton();
        saveButton = new JButton();
        queueButton = new JButton();
        optionsPanel = new JPanel();
        toolPanel = new JPanel();
        helpButton = new JButton();
        previewButton = new JButton();
        stopButton = new JButton();
        whatPanel = new JPanel();
        includeLabel = new JLabel();
        excludeCombo = new JComboBox();
        excludeLabel = new JLabel();
        includeCombo = new JComboBox();
        includeSubDirsCheckBox = new JCheckBox();
        followSymlinkCheckBox = new JCheckBox();
        modePanel = new JPanel();
        mirrorCheckBox = new JCheckBox();
        ignoreDateCheckBox = new JCheckBox();
        deleteUnnecessaryCheckBox = new JCheckBox();
        caseSensitiveCheckBox = new JCheckBox();
        pathsPanel = new JPanel();
        leftPathPanel = new JPanel();
        leftPathCombo = new JComboBox();
        leftBrowseButton = new JButton();
        rightPathPanel = new JPanel();
        rightPathCombo = new JComboBox();
        rightBrowseButton = new JButton();
        tablePanel = new JPanel();
        statusPanel = new JPanel();
        statusLabel = new JLabel();

        // Closing through the window frame runs onClose, which aborts the current run and notifies
        // an edited item. The Close button does the same through closeDialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onClose();
            }
        });

        topPanel.setLayout(new BorderLayout());

        directoryPanel.setLayout(new BorderLayout());

        directoryCombo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        directoryCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectDirectoryRow();
            }
        });

        directoryPanel.add(directoryCombo, BorderLayout.CENTER);

        // The labels come from the strings bundle. The dialog title and the menu items use
        // StringUtil.tran instead.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        directoryLabel.setText(bundle.getString("Directory"));
        directoryLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        directoryPanel.add(directoryLabel, BorderLayout.WEST);

        goPanel.setLayout(new BorderLayout());

        goButton.setText("GO");
        goButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findMatch();
            }
        });

        goPanel.add(goButton, BorderLayout.EAST);

        pathCombo.setEditable(true);
        pathCombo.setPreferredSize(new Dimension(180, 23));
        goPanel.add(pathCombo, BorderLayout.WEST);

        directoryPanel.add(goPanel, BorderLayout.EAST);

        topPanel.add(directoryPanel, BorderLayout.SOUTH);

        filtersPanel.setLayout(new BorderLayout());

        filterPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Filters")));
        filterPanel.setLayout(new BorderLayout());

        lastModifiedCheckBox.setText(bundle.getString("Last_Modified_in"));
        lastModifiedCheckBox.setMargin(new Insets(0, 0, 0, 0));
        lastModifiedCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateFilterState(evt);
            }
        });

        dateFilterPanel.add(lastModifiedCheckBox);

        // The spinner starts at 1, has a minimum of 1 and a step of 1, so the date filter always
        // reaches back at least one time unit.
        timeSpinner.setModel(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        timeSpinner.setEnabled(false);
        timeSpinner.setMinimumSize(new Dimension(40, 20));
        timeSpinner.setPreferredSize(new Dimension(40, 20));
        timeSpinner.setValue(new Integer(1));
        timeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onTimeNumberChanged();
            }
        });

        dateFilterPanel.add(timeSpinner);

        timeUnitCombo.setModel(new DefaultComboBoxModel(timeUnits));
        timeUnitCombo.setEnabled(false);
        timeUnitCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyFilters(evt);
            }
        });

        dateFilterPanel.add(timeUnitCombo);

        filterPanel.add(dateFilterPanel, BorderLayout.CENTER);

        directionPanel.setLayout(new GridBagLayout());

        // All four direction toggles start selected, and applyFilters passes each one negated to
        // setFilters.
        greaterButton.setSelected(true);
        greaterButton.setText(">");
        greaterButton.setIconTextGap(0);
        greaterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyFilters(evt);
            }
        });

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        directionPanel.add(greaterButton, gridBagConstraints1);

        lessButton.setSelected(true);
        lessButton.setText("<");
        lessButton.setIconTextGap(0);
        lessButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyFilters(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        directionPanel.add(lessButton, gridBagConstraints1);

        equalButton.setSelected(true);
        equalButton.setText("=");
        equalButton.setIconTextGap(0);
        equalButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyFilters(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        directionPanel.add(equalButton, gridBagConstraints1);

        notEqualButton.setSelected(true);
        notEqualButton.setText("!=");
        notEqualButton.setIconTextGap(0);
        notEqualButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyFilters(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        directionPanel.add(notEqualButton, gridBagConstraints1);

        filterPanel.add(directionPanel, BorderLayout.NORTH);

        filtersPanel.add(filterPanel, BorderLayout.CENTER);

        actionPanel.setLayout(new GridBagLayout());

        // Synchronize calls addToQueue, which sends the previewed actions to the transfer queue.
        synchronizeButton.setIcon(AppSettings.proIcon);
        synchronizeButton.setText(bundle.getString("Synchronize"));
        synchronizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addToQueue(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        actionPanel.add(synchronizeButton, gridBagConstraints1);

        closeButton.setText(bundle.getString("Close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        actionPanel.add(closeButton, gridBagConstraints1);

        saveButton.setText(bundle.getString("Save_Settings"));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveQueueFile(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        actionPanel.add(saveButton, gridBagConstraints1);

        // Queue, shown as "ok" when editing, calls addSyncItem, which stores the dialog's settings
        // as a single queue item.
        queueButton.setText(bundle.getString("Queue"));
        queueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addSyncItem(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        actionPanel.add(queueButton, gridBagConstraints1);

        filtersPanel.add(actionPanel, BorderLayout.EAST);

        optionsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 6));
        optionsPanel.setLayout(new BorderLayout());

        toolPanel.setLayout(new GridBagLayout());

        helpButton.setText(bundle.getString("help"));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openHelp();
            }
        });

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        toolPanel.add(helpButton, gridBagConstraints2);

        previewButton.setText(bundle.getString("Preview"));
        // Preview calls startSync, which builds a fresh task from the widgets and runs the
        // comparison.
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startSync();
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        toolPanel.add(previewButton, gridBagConstraints2);

        stopButton.setText(bundle.getString("Stop"));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Stop only sets the current run's aborted flag and refreshes the buttons; it does
                // not interrupt the worker threads.
                markDirty();
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        toolPanel.add(stopButton, gridBagConstraints2);

        optionsPanel.add(toolPanel, BorderLayout.EAST);

        whatPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("What_to_Sync")));
        whatPanel.setLayout(new GridBagLayout());

        includeLabel.setText(bundle.getString("Include"));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        whatPanel.add(includeLabel, gridBagConstraints2);

        excludeCombo.setEditable(true);
        excludeCombo.setPreferredSize(new Dimension(90, 22));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        whatPanel.add(excludeCombo, gridBagConstraints2);

        excludeLabel.setText(bundle.getString("Exclude"));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        whatPanel.add(excludeLabel, gridBagConstraints2);

        includeCombo.setEditable(true);
        includeCombo.setModel(new DefaultComboBoxModel(new String[] {
            "**/**"
        }));
        includeCombo.setPreferredSize(new Dimension(90, 22));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        whatPanel.add(includeCombo, gridBagConstraints2);

        includeSubDirsCheckBox.setText(bundle.getString("Include_Sub_Directories"));
        includeSubDirsCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        whatPanel.add(includeSubDirsCheckBox, gridBagConstraints2);

        followSymlinkCheckBox.setText(bundle.getString("Follow_Symbolic_Link"));
        followSymlinkCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        whatPanel.add(followSymlinkCheckBox, gridBagConstraints2);

        optionsPanel.add(whatPanel, BorderLayout.WEST);

        modePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("How_to_Sync")));
        modePanel.setLayout(new GridBagLayout());

        mirrorCheckBox.setText(bundle.getString("Mirror_Left_to_Right"));
        mirrorCheckBox.setMargin(new Insets(0, 0, 0, 0));
        mirrorCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateMirrorState();
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 9, 3, 3);
        modePanel.add(mirrorCheckBox, gridBagConstraints2);

        // Ignore Date and Case Sensitive start ticked; applySyncItem overwrites both when an item
        // is loaded.
        ignoreDateCheckBox.setSelected(true);
        ignoreDateCheckBox.setText(bundle.getString("Ignore_Date"));
        ignoreDateCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 9, 3, 3);
        modePanel.add(ignoreDateCheckBox, gridBagConstraints2);

        deleteUnnecessaryCheckBox.setText(bundle.getString("Delete_Unnecessary_Files"));
        // The delete checkbox stays disabled until Mirror is ticked (updateMirrorState), a loaded
        // item has autoMode set, or a run with autoMode exists.
        deleteUnnecessaryCheckBox.setEnabled(false);
        deleteUnnecessaryCheckBox.setMargin(new Insets(0, 0, 0, 0));
        deleteUnnecessaryCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showDeleteWarning();
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 9, 3, 3);
        modePanel.add(deleteUnnecessaryCheckBox, gridBagConstraints2);

        caseSensitiveCheckBox.setSelected(true);
        caseSensitiveCheckBox.setText(bundle.getString("Case_Sensitive"));
        caseSensitiveCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 9, 3, 3);
        modePanel.add(caseSensitiveCheckBox, gridBagConstraints2);

        optionsPanel.add(modePanel, BorderLayout.CENTER);

        filtersPanel.add(optionsPanel, BorderLayout.WEST);

        topPanel.add(filtersPanel, BorderLayout.CENTER);

        pathsPanel.setLayout(new BorderLayout());

        leftPathPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        leftPathPanel.setLayout(new BorderLayout());

        leftPathCombo.setEditable(true);
        leftPathCombo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        leftPathCombo.setPreferredSize(new Dimension(380, 24));
        leftPathPanel.add(leftPathCombo, BorderLayout.CENTER);

        leftBrowseButton.setText("...");
        leftBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseDirectory(evt);
            }
        });

        leftPathPanel.add(leftBrowseButton, BorderLayout.EAST);

        pathsPanel.add(leftPathPanel, BorderLayout.WEST);

        rightPathPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        rightPathPanel.setLayout(new BorderLayout());

        rightPathCombo.setEditable(true);
        rightPathCombo.setPreferredSize(new Dimension(350, 24));
        rightPathPanel.add(rightPathCombo, BorderLayout.CENTER);

        rightBrowseButton.setText("...");
        rightBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseDirectory(evt);
            }
        });

        rightPathPanel.add(rightBrowseButton, BorderLayout.EAST);

        pathsPanel.add(rightPathPanel, BorderLayout.CENTER);

        topPanel.add(pathsPanel, BorderLayout.NORTH);

        getContentPane().add(topPanel, BorderLayout.NORTH);

        tablePanel.setLayout(new BorderLayout());

        getContentPane().add(tablePanel, BorderLayout.CENTER);

        statusPanel.setLayout(new BorderLayout());

        statusLabel.setText("Status");
        statusPanel.add(statusLabel, BorderLayout.CENTER);

        getContentPane().add(statusPanel, BorderLayout.SOUTH);

        // pack lays the widgets out; the constructor then replaces this size with a fixed one.
        pack();
    }

    /** Open Help Manual */
    private static void openHelp() {
        // The anchor is appended to the manual URL, and Utils.openUrl opens the result.
        String url = AppSettings.manualUrl + "#2_9";
        Utils.openUrl(url);
    }

    private void onTimeNumberChanged() {
        // Builds an event whose source is the spinner, because applyFilters ignores events from
        // any other source.
        applyFilters(new ActionEvent(timeSpinner, 1, "time_number_change"));
    }

    private void updateFilterState(ActionEvent evt) {
        // The spinner and unit combo are enabled only while the date filter is ticked.
        // applySyncItem passes a null event, and applyFilters ignores it, so loading an item only
        // changes which widgets are enabled.
        if (lastModifiedCheckBox.isSelected()) {
            timeSpinner.setEnabled(true);
            timeUnitCombo.setEnabled(true);
        }
        else {
            timeSpinner.setEnabled(false);
            timeUnitCombo.setEnabled(false);
        }
        applyFilters(evt);
    }

    /** Warn user The unnecessary files will be Permanently deleted! Please double check... */
    private void showDeleteWarning() {
        // The warning appears only when the box becomes ticked, not when it is cleared.
        if (deleteUnnecessaryCheckBox.isSelected()) {
            JOptionPane.showMessageDialog(this,
                                          "The unnecessary files will be Permanently deleted! Please double check!",
                                          "Delete Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void findMatch() {
        // The search is a case-insensitive prefix match on the typed text, and a blank entry does
        // nothing.
        String value = pathCombo.getEditor().getItem().toString();
        if (value == null || value.trim().equals("")) {
            return ;
        }
        value = value.toUpperCase();
        // The scan starts after lastFoundRow and stops at the last row without wrapping around.
        // Example: typing "rep" matches a row named "Report.txt", since "REPORT.TXT" starts with
        // "REP".
        for (int i = lastFoundRow + 1; i < table.getRowCount(); ++i) {
            Object obj = table.getValueAt (i, 0);
            if (obj == null) {
                continue;
            }
            if (obj instanceof SyncPair) {
                SyncPair pair = (SyncPair)obj;
                // A pair row is matched by its left name, or by its right name when the left file
                // is missing.
                SiteFile site = pair.left;
                if (site == null) {
                    site = pair.right;
                }
                if (site == null) {
                    continue;
                }
                String name = site.getName().toUpperCase();
                if (name.startsWith(value)) {
                    // For a pair row, lastFoundRow is not set here; only the selection listener
                    // changes it.
                    Utils.scrollToRow(table, i);
                    return ;
                }
            }
            else if (obj instanceof String && settings != null) {
                // A directory row is matched on the text after the last separator character of the
                // source directory. This needs a run, so directory rows are skipped while settings
                // is null.
                int pos = ((String)obj).lastIndexOf(settings.sourceDir.getSeparatorChar());
                if (pos < 0) {
                    continue;
                }
                String name = ((String)obj).substring(pos + 1);
                if (name == null) {
                    continue;
                }
                name = name.toUpperCase();
                if (name.startsWith(value)) {
                    Utils.scrollToRow(table, i);
                    lastFoundRow = i;
                    return ;
                }
            }
        }
    }

    private void selectDirectoryRow() {
        // Nothing happens when no entry is selected or the entry is null.
        int sel = directoryCombo.getSelectedIndex();
        if (sel < 0) {
            return ;
        }
        String value = (String)directoryCombo.getItemAt(sel);
        if (value == null) {
            return ;
        }

        // The first combo entry is the source directory, added by updateDirectoryHistory, and it
        // maps to the top row.
        if (settings != null && value.trim().equals(settings.sourceDir.getAbsolutePath())) {
            Utils.scrollToRow(table, 0);
            return ;
        }

        // Any other entry jumps to the directory row whose path is equal to it.
        for (int i = 0; i < table.getRowCount(); ++i) {
            Object obj = table.getValueAt (i, 0);
            if (obj instanceof String && value.equals(obj)) {
                Utils.scrollToRow(table, i);
                return ;
            }
        }
    }

    private void addSyncItem(ActionEvent evt) {
        // When editing, buildSyncItem rewrites the existing item in place, so nothing new is added
        // to the queue.
        if (syncItem != null) {
            // Update the existing sync item.
            buildSyncItem(syncItem);
        }
        else {
            // Create new sync item
            ConfigMessage item = new ConfigMessage();
            buildSyncItem(item);
            // A new item is appended to the queue as a one-element array.
            AppSettings.getInstance().menuBar.queueModel.appendItems(new TransferTask[] { item });
        }
        // Closing also marks the current run aborted and notifies an edited item.
        closeDialog(evt);
    }

    private void updateMirrorState() {
        // Clearing Mirror also clears the delete option, so it cannot stay ticked while its
        // checkbox is disabled.
        if (mirrorCheckBox.isSelected()) {
            deleteUnnecessaryCheckBox.setEnabled(true);
        }
        else {
            deleteUnnecessaryCheckBox.setSelected(false);
            deleteUnnecessaryCheckBox.setEnabled(false);
        }
    }

    private void applyFilters(ActionEvent evt) {
        if (evt == null) {
            return ;
        }
        Object source = evt.getSource();
        // Only the four direction toggles, the date checkbox, the unit combo and the spinner
        // trigger filtering. Events from any other source are ignored.
        if (source == equalButton || source == lessButton || source == greaterButton
            || source == notEqualButton || source == lastModifiedCheckBox
            || source == timeUnitCombo || source == timeSpinner)
        {
            // The cutoff stays 0 unless the date filter is ticked. Otherwise it is the current
            // time minus the spinner count in the chosen unit. Example: count 3 with unit index 1
            // (hours) at 12:00 gives 09:00 in milliseconds.
            long time = 0;
            if (lastModifiedCheckBox.isSelected()) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int unit = 0;
                switch (timeUnitCombo.getSelectedIndex()) {
                    case 0: {
                        unit = Calendar.DATE;
                        break;
                    }
                    case 1: {
                        unit = Calendar.HOUR;
                        break;
                    }
                    case 2: {
                        unit = Calendar.MINUTE;
                        break;
                    }
                    default: {
                        unit = Calendar.DATE;
                        break;
                    }
                }
                int count = 1;
                count = ((Integer)timeSpinner.getValue()).intValue();
                // The spinner's number model holds an Integer, so this cast matches it; negating
                // the count moves the calendar back in time.
                calendar.add(unit, -1 * count);
                time = calendar.getTimeInMillis();
            }
            // Each toggle is passed negated, followed by the cutoff time.
            syncSession.setFilters(!isLessSelected(), !isGreaterSelected(), 
                                   !isEqualSelected(), !isNotEqualSelected(), time);
        }
    }

    private void onClose() {
        // Closing the window aborts the current run and refreshes the buttons before an edited
        // item is told the dialog has closed.
        markDirty();
        if (syncItem != null) {
            syncItem.notifyClosed();
        }
    }

    private void markDirty() {
        // Only the flag is set; a missing run is ignored, and the buttons are refreshed either
        // way.
        if (settings != null) {
            settings.aborted = true;
        }
        updateButtonStates();
    }

    public static SiteFile resolvePath(SiteFile parent, String path) {
        // A null parent gives null. A remote parent resolves the trimmed path as an FtpFile and
        // sets its type to 2. A local parent uses LocalFileNode.resolveChild when it is
        // reference-only and SiteFile.resolveChild otherwise; in both local cases the path is not
        // trimmed.
        if (parent == null) {
            return null;
        }
        SiteFile rf = null;
        if (parent.remote) {
            rf = FtpFile.resolve((FtpFile)parent, path.trim());
            ((FtpFile)rf).setType((short)2);
        }
        else {
            rf = (parent.referenceOnly ? LocalFileNode.resolveChild((LocalFileNode)parent, path, true)
                                       : SiteFile.resolveChild(parent, path));
        }
        return rf;
    }

    /** Set message for status label. */
    public final void setStatus(String msg) {
        statusLabel.setText(msg);
    }

    public final void applySyncItem(ConfigMessage item) {
        // A null item leaves the widgets at their defaults. An item with no details gets a new
        // SyncTask stored back into it, so later code can rely on details being set.
        if (item == null) {
            return ;
        }
        SyncTask task = item.details;
        if (task == null) {
            task = new SyncTask();
            item.details = task;
        }

        // The item's source and target overwrite the task's directories before the path combos are
        // filled from them.
        task.sourceDir = item.source;
        task.targetDir = item.target;
        fillPathCombo(task.sourceDir, leftPathCombo, leftBrowseButton);
        fillPathCombo(task.targetDir, rightPathCombo, rightBrowseButton);

        // This is the reverse of buildSyncItem: include-subdirs maps to ignoreDirs, case-sensitive
        // to ignoreCase, the four direction toggles to checkSize, checkTime, checkContent and
        // checkAttributes, the date filter to logEnabled, and the spinner and unit combo to
        // licenseCount and licenseType. Both methods must be changed together.
        includeSubDirsCheckBox.setSelected(task.ignoreDirs);
        followSymlinkCheckBox.setSelected(task.followSymLinks);
        includeCombo.getEditor().setItem(task.getIncludes());
        excludeCombo.getEditor().setItem(task.getExcludes());
        mirrorCheckBox.setSelected(task.autoMode);
        if (task.autoMode) {
            deleteUnnecessaryCheckBox.setEnabled(true);
        }
        else {
            deleteUnnecessaryCheckBox.setEnabled(false);
        }
        caseSensitiveCheckBox.setSelected(task.ignoreCase);
        ignoreDateCheckBox.setSelected(task.ignoreDate);
        deleteUnnecessaryCheckBox.setSelected(task.deleteUnmatched);
        lessButton.setSelected(task.checkSize);
        greaterButton.setSelected(task.checkTime);
        equalButton.setSelected(task.checkContent);
        notEqualButton.setSelected(task.checkAttributes);
        lastModifiedCheckBox.setSelected(task.logEnabled);
        timeSpinner.setValue(new Integer(task.licenseCount));
        timeUnitCombo.setSelectedIndex(task.licenseType);
        // A null event here makes applyFilters return early, so only the enabled state of the date
        // widgets follows the loaded flag.
        updateFilterState((ActionEvent)null);
    }

    /**
     *  Fills the given item with the settings of this dialog.
     *  @param   si - The item to fill.
     */
    public final boolean buildSyncItem(ConfigMessage si) {
        // A fresh task is built every time, so a previous preview's task is never modified here.
        SyncTask si2 = new SyncTask();

        String path1 = null, path2 = null;
        SiteFile site1 = null;
        SiteFile site2 = null;

        path1 = (String)leftPathCombo.getEditor().getItem();
        path2 = (String)rightPathCombo.getEditor().getItem();
        // Typed paths are resolved against the panels' current files for a new item, or against
        // the edited item's existing directories. If the edited item has no details, both
        // directories stay null.
        if (syncItem == null) {
            site1 = resolvePath(leftSide.getCurrentFile(), path1);
            site2 = resolvePath(rightSide.getCurrentFile(), path2);
        }
        else {
            ConfigMessage edit = syncItem;
            SyncTask item = edit.details;
            if (item != null) {
                site1 = resolvePath(item.sourceDir, path1);
                site2 = resolvePath(item.targetDir, path2);
            }
        }
        si2.sourceDir = site1;
        si2.targetDir = site2;

        // The include and exclude patterns are trimmed before they are stored.
        si2.setIncludes(((String)includeCombo.getEditor().getItem()).trim());
        si2.setExcludes(((String)excludeCombo.getEditor().getItem()).trim());
        si2.ignoreDirs = includeSubDirsCheckBox.isSelected();
        si2.followSymLinks = followSymlinkCheckBox.isSelected();
        si2.autoMode = mirrorCheckBox.isSelected();
        si2.ignoreDate = ignoreDateCheckBox.isSelected();
        si2.deleteUnmatched = deleteUnnecessaryCheckBox.isSelected();
        si2.ignoreCase = caseSensitiveCheckBox.isSelected();
        si2.checkSize = lessButton.isSelected();
        si2.checkTime = greaterButton.isSelected();
        si2.checkContent = equalButton.isSelected();
        si2.checkAttributes = notEqualButton.isSelected();
        si2.logEnabled = lastModifiedCheckBox.isSelected();
        si2.licenseCount = ((Integer)timeSpinner.getValue()).intValue();                       
        // With no unit selected the index is -1; it is stored as 0 (days) instead.
        int selected = timeUnitCombo.getSelectedIndex();
        if (selected < 0) {
            selected = 0;
        }
        si2.licenseType = selected;
        // The dialog is registered as the task's listener, and the item's source and target are
        // copied from the task. The method only ever returns true.
        si2.listener = this;

        si.transferType = 1;
        si.details = si2;
        si.source = si2.sourceDir;
        si.target = si2.targetDir;
        return true;
    }

    public final void copyEntry(SyncPair pair, boolean isLeftSite) {
        // Nothing happens before the first run or for a null pair. The pair's file for the chosen
        // side may be null when that side has no entry, and it is passed to select as it is.
        if (settings == null) {
            return ;
        }
        if (pair == null) {
            return ;
        }
        BookmarkPanel direction = null;
        SiteFile file = null;
        if (isLeftSite) {
            direction = leftSide;
            file = pair.left;
        }
        else {
            direction = rightSide;
            file = pair.right;
        }
        if (direction != null) {
            direction.select(file);
        }
    }

    /** Run synchronize for the left and right sides. */
    private void startSync() {
        ConfigMessage config = new ConfigMessage();
        // buildSyncItem only ever returns true, so in practice the run stops here only when
        // SyncTask.isSupported is false.
        if (!buildSyncItem(config)) {
            return ;
        }        
        if (!SyncTask.isSupported()) {
            return ;
        }
        // The previous run is flagged aborted before the field is replaced; after that, the dialog
        // only reaches the new task.
        if (settings != null) {
            settings.aborted = true;
        }

        settings = config.details;
        // The new task starts with aborted false, so updateButtonStates disables Preview,
        // Synchronize, the directory combo and GO while it runs.
        settings.aborted = false;
        updateButtonStates();
        final BookmarkPanel directory1 = leftSide;
        final SyncTask task = settings;
        // One worker per panel, both driving the same settings object. The panels and the run are
        // copied into final locals for the anonymous classes. An SshException marks the run aborted
        // and reports its message in a status view.
        Thread thread = new Thread() {
            public void run() {
                try {
                    task.runSync(directory1.leftSide, directory1, null, null);
                }
                catch (SshException ex) {
                    task.aborted = true;
                    AppSettings.getInstance().createStatusView((StateHandler)null).reportError(ex.getMessage());
                }
            }
        };
        thread.start();
                                                    
        final BookmarkPanel directory2 = rightSide;
        thread = new Thread() {
            public void run() {
                try {
                    task.runSync(directory2.leftSide, directory2, null, null);
                }
                catch (SshException ex2) {
                   task.aborted = true;
                   AppSettings.getInstance().createStatusView((StateHandler)null).reportError(ex2.getMessage());
                }
            }
        };
        thread.start();
    }

    private void addToQueue(ActionEvent evt) {
        // When AppSettings is not initialized, showGetLicense is called and nothing is queued.
        if (!AppSettings.getInstance().initialized) {
            AppSettings.getInstance().showGetLicense();
            return ;
        }
        // The session's pairs are turned into transfer tasks using the current run's settings.
        TransferTask[] pis = syncSession.buildActions(settings);
        
        // An edited item with no schedule is replaced by the new tasks; otherwise the tasks are
        // appended, leaving any edited item in place.
        if (syncItem != null && syncItem.schedule == null) {
            AppSettings.getInstance().menuBar.queueModel.replaceItem(syncItem, pis);
        }
        else {
            AppSettings.getInstance().menuBar.queueModel.appendItems(pis);
        }
        JOptionPane.showMessageDialog(this, StringUtil.tran("Synchronizaton items have been added"));
        closeDialog(evt);
    }

    private void closeDialog(ActionEvent evt) {
        // Same steps as onClose, followed by dispose.
        markDirty();
        if (syncItem != null) {
            syncItem.notifyClosed();
        }
        dispose();
    }

    private void browseDirectory(ActionEvent evt) {
        // The chooser shows hidden entries and accepts a single directory. It starts in the
        // combo's current path when that path is not blank.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileHidingEnabled(false);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String path = null;
        if (evt.getSource() == leftBrowseButton) {
            path = (String)leftPathCombo.getEditor().getItem();
        }
        else {
            path = (String)rightPathCombo.getEditor().getItem();
        }
        if (path != null && !path.trim().equals("")) {
            fileChooser.setCurrentDirectory(new File(path));
        }
        int ret = fileChooser.showOpenDialog(this);
        // On approval, the old path, if not blank, is added to that side's combo list before the
        // editor shows the chosen directory. The event source decides which side is updated.
        if (ret == JFileChooser.APPROVE_OPTION) {
            if (evt.getSource() == leftBrowseButton) {                
                if (path != null && !path.trim().equals("")) {
                    leftPathCombo.addItem(path);
                }
                leftPathCombo.getEditor().setItem(fileChooser.getSelectedFile().getAbsolutePath());
            }
            else if (evt.getSource() == rightBrowseButton) {
                if (path != null && !path.trim().equals("")) {
                    rightPathCombo.addItem(path);
                }
                rightPathCombo.getEditor().setItem(fileChooser.getSelectedFile().getAbsolutePath());
            }
        }
    }

    private void saveQueueFile(ActionEvent evt) {
       JFileChooser dlg = new JFileChooser();
       ExtensionFileFilter filter = new ExtensionFileFilter();
       dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
       filter.addExtension(Context.queueExtension);
       filter.setDescription(StringUtil.tran("Queue File"));
       dlg.setFileFilter(filter);
       if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
          SiteFile queueFile = SiteFile.fromFile(dlg.getSelectedFile());
          int ret = -1;
          // An existing file needs confirmation; declining returns and leaves the dialog open.
          if (queueFile.exists2()) {
              ret = JOptionPane.showConfirmDialog(this,
                                                   StringUtil.tran("Overwrite the existing file") + "?",
                                                   StringUtil.tran("Overwrite Confirm"),
                                                   JOptionPane.YES_NO_OPTION);
              if (ret != JOptionPane.YES_OPTION) {
                  return ;
              }
          }  

          // The dialog's current settings are saved as a single item, through a temporary queue
          // model that is separate from the main queue.
          ConfigMessage config = new ConfigMessage();            
          buildSyncItem(config);
          QueueTableModel qtm = new QueueTableModel(AppSettings.getInstance().menuBar);
          qtm.appendItems(new TransferTask[] { config });

          try {
              qtm.saveQueue(queueFile);
          }
          catch (Exception ex) {
              // A save failure is logged and, when a status view exists, reported there. The
              // dialog closes whether or not the save worked.
              log.error(ex);  
              if (AppSettings.getInstance().createStatusView((StateHandler)null) != null) {
                  AppSettings.getInstance().createStatusView((StateHandler)null).reportError(ex.getMessage());
              }
          }
          closeDialog(evt);  
       }  
    }

    public final void updateDirectoryHistory() {
        // Nothing changes while the session has no result list.
        List files = syncSession.results;
        
        if (files == null) {
            return ;
        }

        // The combo is rebuilt from scratch on every list change. The source directory comes first
        // when there is at least one result and a run exists, followed by each result entry in
        // order.
        directoryCombo.removeAllItems();
        if (files.size() > 0 && settings != null) {
            directoryCombo.addItem(settings.sourceDir.getAbsolutePath());
        }
        for (int i = 0; i < files.size(); ++i) {
            directoryCombo.addItem(files.get(i));
        }
    }

    /**
     * Adapter over the session list: every column of a row returns the same row element, either an
     * SyncPair pair or a String directory path. Any list change refreshes the whole table, the directory
     * combo and the button states. The NAME/SIZE/DATE constants must match the order of
     * columnNames.
     */
    final class SyncTableModel extends DefaultTableModel implements ListDataListener
    {
        /**
         * Column indices used by the renderer and the mouse handler; they must follow the order of
         * columnNames.
         */
        public static final int NAME_COL1 = 0;
        public static final int SIZE_COL1 = 1;
        public static final int DATE_COL1 = 2;
        public static final int DIRECTION_COL = 3;
        public static final int DATE_COL2 = 4;
        public static final int SIZE_COL2 = 5;
        public static final int NAME_COL2 = 6;

        /**
         * The session list that backs the rows; the row count and every cell value come from it.
         */
        public ListModel model = null;

        public SyncTableModel(ListModel model) {
            this.model = model;
            // Registering as a list listener makes every session change refresh the table,
            // directory combo and buttons through the callbacks below.
            this.model.addListDataListener( this );
        }

        public final int getRowCount() {
            // Returns 0 while no list is attached.
            if (model != null) {
                return model.getSize();
            }
            return 0;
        }

        public final int getColumnCount() {
            return columnNames.length;
        }

        public final String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

        /**
         * Every column reports the SyncPair class, so the single renderer registered for that class
         * draws all cells.
         */
        public final Class getColumnClass(int columnIndex) {
            return SyncPair.class;
        }

        public final Object getValueAt(int rowIndex, int columnIndex) {
            // The column index is ignored, so every cell in a row returns the same element; the
            // renderer chooses what to show for each column.
            return model.getElementAt(rowIndex);
        }

        public final boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell can be edited; directions change only through the mouse handler and the
            // popup menu.
            return false;
        }

        public final void intervalAdded(ListDataEvent e) {
            // Refreshes the whole table, the directory combo and the buttons.
            fireTableDataChanged();
            updateDirectoryHistory();
            updateButtonStates();
        }

        public final void intervalRemoved(ListDataEvent e) {
            // Same full refresh as when rows are added.
            fireTableDataChanged();
            updateDirectoryHistory();
            updateButtonStates();
        }

        // This fires tableDataChanged
        public final void contentsChanged(ListDataEvent e) {
            // Same full refresh as when rows are added or removed.
            fireTableDataChanged();
            updateDirectoryHistory();
            updateButtonStates();
        }
    }


}

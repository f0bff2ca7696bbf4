/*
 * Shows a modal dialog that lists CloudFront distributions for one account and endpoint, and lets
 * the user create, edit, delete and reload them. The constructor builds the Swing components,
 * installs one cell renderer, and starts a background thread. That thread opens a progress dialog,
 * takes a session from FtpSession, fetches the list and replaces the table model's rows. Refresh,
 * filter changes and delete follow the same pattern: the work runs on a new thread, errors go to
 * the progress dialog, and a finally block clears the session's owner panel and unlocks it. New
 * and Edit open a SettingsDialog instead.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import resources.bundle.StringUtil;
import org.jets3t.service.model.cloudfront.Distribution;

/**
 * Keeps the account and endpoint it was opened with for its whole life, and every session lookup
 * and SettingsDialog in the dialog gets that same pair.
 */
public final class DistributionListDialog extends JDialog {
    /**
     * Translated column headings, filled in the static block in the same order as the renderer's
     * column cases 0 to 5.
     */
    public static final String[] columnNames;
    /**
     * Preferred widths in pixels, read by index for each model column in loadDistributions, so it
     * needs at least as many entries as the model has columns.
     */
    public static final int[] columnWidths;
    /**
     * Holds one Distribution per row; the background threads clear and refill it, and a successful
     * delete removes one entry.
     */
    public ObjectTableModel model;
    private JPanel buttonPanel;
    private JButton closeButton;
    private JPanel contentPanel;
    private JButton deleteButton;
    private JButton editButton;
    private ButtonGroup filterGroup;
    private JPanel filterPanel;
    private JScrollPane scrollPane;
    private JTable table;
    private JButton newButton;
    private JButton refreshButton;
    private JRadioButton allRadio;
    private JRadioButton bucketRadio;
    /**
     * Passed to FtpSession.getSession and SettingsDialog; its path also decides whether the Bucket
     * filter can be chosen.
     */
    private FtpFile account;
    private BookmarkPanel endpoint;

    /**
     * Order matters: initComponents must create the table and radio buttons before
     * loadDistributions configures them, and setSize runs last so the fixed 650 by 250 size
     * replaces the size pack chose. The dialog is modal, and the first listing thread starts here,
     * before the caller shows it.
     */
    public DistributionListDialog(final JFrame parent, final FtpFile account, final BookmarkPanel endpoint) {
        super(parent, StringUtil.tran("List Distributions"), true);
        this.model = null;
        this.endpoint = null;
        this.account = account;
        this.endpoint = endpoint;
        this.model = new ObjectTableModel();
        this.initComponents();
        this.loadDistributions();
        this.setSize(650, 250);
    }

    /**
     * Installs the renderer and column widths, sets up the Bucket filter from the account path,
     * then fetches the first listing on a new thread, using the same steps as refresh.
     */
    private void loadDistributions() {
        // Every cell holds the row's distribution; the column picks which property is shown.
        final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            // Reuses this label for the text columns but returns a new check box for column 5, and
            // applies the table's selection or normal colors and its font to whichever component
            // is returned.
            public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
                JComponent component = this;
                if (value != null) {
                    final Distribution distribution = (Distribution) value;
                    switch (column) {
                        case 0: {
                            // A distribution with no origin shows an empty bucket cell instead of
                            // calling getOriginAsBucketName.
                            this.setText(distribution.getOrigin() == null ? "" : distribution.getOriginAsBucketName());
                            break;
                        }
                        case 1: {
                            this.setText(distribution.getDomainName());
                            break;
                        }
                        case 2: {
                            this.setText(distribution.getStatus());
                            break;
                        }
                        case 3: {
                            this.setText((distribution.getComment() == null) ? "" : distribution.getComment());
                            break;
                        }
                        case 4: {
                            // Formatted with the application-wide date-time format from
                            // GlobalOptions.
                            this.setText(GlobalOptions.getInstance().getDateTimeFormat().format(distribution.getLastModifiedTime()));
                            break;
                        }
                        case 5: {
                            // The Enabled column shows a check box that is ticked when isEnabled
                            // returns true.
                            final JCheckBox checkBox;
                            (checkBox = new JCheckBox()).setSelected(distribution.isEnabled());
                            component = checkBox;
                            break;
                        }
                    }
                }
                if (isSelected) {
                    component.setForeground(table.getSelectionForeground());
                    component.setBackground(table.getSelectionBackground());
                }
                else {
                    component.setForeground(table.getForeground());
                    component.setBackground(table.getBackground());
                }
                component.setFont(table.getFont());
                return component;
            }
        };
        // The renderer is registered for each column's class, so every column whose class matches
        // uses it. With widths 70, 200, 50, 100, 100 and 40, the preferred widths add up to 560
        // pixels inside the 650-pixel dialog.
        for (int i = 0; i < this.model.getColumnCount(); ++i) {
            this.table.setDefaultRenderer(this.model.getColumnClass(i), renderer);
            final TableColumn column;
            (column = this.table.getColumnModel().getColumn(i)).setPreferredWidth(DistributionListDialog.columnWidths[i]);
        }
        final String str;
        // When bucketOf finds a bucket in the account path, the Bucket radio is enabled, selected
        // and labelled with that name, so the first listing takes the bucket branch.
        if ((str = S3FileClient.bucketOf(this.account.getPath())) != null) {
            this.bucketRadio.setEnabled(true);
            this.bucketRadio.setSelected(true);
            this.bucketRadio.setText(str);
        }
        else {
            // With no bucket in the path, the Bucket radio is disabled so the user cannot choose
            // it.
            this.bucketRadio.setSelected(false);
            this.bucketRadio.setEnabled(false);
        }
        new Thread() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void run() {
                // Details start hidden; they are shown only when an error message is added.
                final ProgressDialog progressDialog;
                (progressDialog = new ProgressDialog(dialog, StringUtil.tran("List Distributions"), StringUtil.tran("Retrieve"))).setDetailsVisible(false, true);
                Utils.centerDialog(progressDialog);
                progressDialog.setVisible(true);
                final FtpSession sessionForConnection;
                // When no session is returned, nothing is fetched and the table keeps its current
                // rows.
                if ((sessionForConnection = FtpSession.getSession(getAccount(dialog), getEndpoint(dialog))) != null) {
                    try {
                        final Distribution[] array = null;

                        Distribution[] listDistribution;                        
                        // The radio buttons decide the argument: the account is passed when Bucket
                        // is selected, and null when All is selected.
                        if (getBucketRadio(dialog).isSelected()) {
                            listDistribution = sessionForConnection.listDistribution(getAccount(dialog));
                        }
                        else {
                            listDistribution = sessionForConnection.listDistribution(null);
                        }
                        // Old rows are cleared before the new list is added, so a reload replaces
                        // the rows rather than appending to them.
                        getModel(this.dialog).clearRows();
                        getModel(this.dialog).addRows(listDistribution);
                        // On success the progress dialog is marked finished and then cancelled; on
                        // failure it stays open with the message and details visible.
                        progressDialog.markFinished();
                        progressDialog.onCancel();
                    }
                    catch (IOException ex) {
                        // IOException and ServiceException are handled the same way: the
                        // translated word Error is put in front of the exception message.
                        progressDialog.addMessage(String.valueOf(StringUtil.tran("Error")) + ": " + ex.getMessage());
                        progressDialog.markFinished();
                        progressDialog.setDetailsVisible(true, true);
                    } catch (ServiceException e) {
                        progressDialog.addMessage(String.valueOf(StringUtil.tran("Error")) + ": " + e.getMessage());
                        progressDialog.markFinished();
                        progressDialog.setDetailsVisible(true, true);
                    }
                    finally {
                        // Runs whether the listing succeeds or throws, so the session is released
                        // and detached from any owner panel in both cases.
                        sessionForConnection.setOwnerPanel((StateHandler)null);
                        sessionForConnection.unlock();
                    }
                }
            }
            
        }.start();
    }
    
    /**
     * Builds the layout: the filter radios at the top, the table in a scroll pane in the centre,
     * and the New, Delete, Edit, Refresh and Close buttons at the bottom. Each listener forwards
     * to a static handler, which calls the matching private method.
     */
    private void initComponents() {
        this.filterGroup = new ButtonGroup();
        this.contentPanel = new JPanel();
        this.scrollPane = new JScrollPane();
        this.table = new JTable();
        this.filterPanel = new JPanel();
        this.bucketRadio = new JRadioButton();
        this.allRadio = new JRadioButton();
        this.buttonPanel = new JPanel();
        this.newButton = new JButton();
        this.deleteButton = new JButton();
        this.editButton = new JButton();
        this.refreshButton = new JButton();
        this.closeButton = new JButton();
        // The same effect as the Close button.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.contentPanel.setLayout(new BorderLayout());
        this.table.setModel(this.model);
        // getSelectedRow names the only target of edit and delete.
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.scrollPane.setViewportView(this.table);
        this.contentPanel.add(this.scrollPane, "Center");
        // Both radios share filterGroup, so selecting one deselects the other.
        this.filterGroup.add(this.bucketRadio);
        // Bucket starts selected; loadDistributions then keeps or drops that choice depending on
        // the account path.
        this.bucketRadio.setSelected(true);
        this.bucketRadio.setText("Bucket");
        this.bucketRadio.addActionListener(new ActionListener() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void actionPerformed(final ActionEvent actionEvent) {
                DistributionListDialog.onFilterChanged(this.dialog, actionEvent);
            }
        });
        this.filterPanel.add(this.bucketRadio);
        this.filterGroup.add(this.allRadio);
        // Button and radio captions come from this resource bundle; the Bucket caption set above
        // is replaced by the bucket name when one is found.
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.allRadio.setText(bundle.getString("All"));
        this.allRadio.addActionListener(new ActionListener() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void actionPerformed(final ActionEvent actionEvent) {
                DistributionListDialog.onFilterChanged(this.dialog, actionEvent);
            }
        });
        this.filterPanel.add(this.allRadio);
        this.contentPanel.add(this.filterPanel, "North");
        this.getContentPane().add(this.contentPanel, "Center");
        this.newButton.setText(bundle.getString("New"));
        this.newButton.addActionListener(new ActionListener() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void actionPerformed(final ActionEvent actionEvent) {
                DistributionListDialog.onNew(this.dialog, actionEvent);
            }
        });
        this.buttonPanel.add(this.newButton);
        this.deleteButton.setText(bundle.getString("Delete"));
        this.deleteButton.addActionListener(new ActionListener() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void actionPerformed(final ActionEvent actionEvent) {
                DistributionListDialog.onDelete(this.dialog, actionEvent);
            }
        });
        this.buttonPanel.add(this.deleteButton);
        this.editButton.setText(bundle.getString("Edit"));
        this.editButton.addActionListener(new ActionListener() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void actionPerformed(final ActionEvent actionEvent) {
                DistributionListDialog.onEdit(this.dialog, actionEvent);
            }
        });
        this.buttonPanel.add(this.editButton);
        this.refreshButton.setText(bundle.getString("Refresh"));
        this.refreshButton.addActionListener(new ActionListener() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void actionPerformed(final ActionEvent actionEvent) {
                DistributionListDialog.onRefresh(this.dialog, actionEvent);
            }
        });
        this.buttonPanel.add(this.refreshButton);
        this.closeButton.setText(bundle.getString("Close"));
        this.closeButton.addActionListener(new ActionListener() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void actionPerformed(final ActionEvent actionEvent) {
                DistributionListDialog.onClose(this.dialog, actionEvent);
            }
        });
        this.buttonPanel.add(this.closeButton);
        this.getContentPane().add(this.buttonPanel, "South");
        // pack computes a size here, which the constructor later replaces with a fixed size.
        this.pack();
    }
    

    /**
     * Reloads the list on a new thread with the same steps as the first load in loadDistributions,
     * reading the filter choice at the moment the thread runs.
     */
    private void refresh() {
        new Thread() {
            private final DistributionListDialog dialog;
            {
                this.dialog = DistributionListDialog.this;
            }
            
            public final void run() {
                final ProgressDialog progressDialog;
                (progressDialog = new ProgressDialog(dialog, StringUtil.tran("List Distributions"), StringUtil.tran("Retrieve"))).setDetailsVisible(false, true);
                Utils.centerDialog(progressDialog);
                progressDialog.setVisible(true);
                final FtpSession sessionForConnection;
                if ((sessionForConnection = FtpSession.getSession(getAccount(dialog), getEndpoint(dialog))) != null) {
                    try {
                        final Distribution[] array = null;

                        Distribution[] listDistribution;                        
                        if (getBucketRadio(dialog).isSelected()) {
                            listDistribution = sessionForConnection.listDistribution(getAccount(dialog));
                        }
                        else {
                            listDistribution = sessionForConnection.listDistribution(null);
                        }
                        getModel(this.dialog).clearRows();
                        getModel(this.dialog).addRows(listDistribution);
                        progressDialog.markFinished();
                        progressDialog.onCancel();
                    }
                    catch (IOException ex) {
                        progressDialog.addMessage(String.valueOf(StringUtil.tran("Error")) + ": " + ex.getMessage());
                        progressDialog.markFinished();
                        progressDialog.setDetailsVisible(true, true);
                    } catch (ServiceException e) {
                        progressDialog.addMessage(String.valueOf(StringUtil.tran("Error")) + ": " + e.getMessage());
                        progressDialog.markFinished();
                        progressDialog.setDetailsVisible(true, true);
                    }
                    finally {
                        sessionForConnection.setOwnerPanel((StateHandler)null);
                        sessionForConnection.unlock();
                    }
                }
            }
        }.start();
    }
    
    private void close() {
        this.dispose();
    }
    
    /**
     * Opens a SettingsDialog with 1 and no distribution, centred before it is shown.
     */
    private void newDistribution() {
        final SettingsDialog instance;
        Utils.centerDialog(instance = new SettingsDialog(this, 1, null, this.account, this.endpoint));
        instance.setVisible(true);
    }
    
    /**
     * Does nothing when no row is selected, because getSelectedRow then returns -1.
     */
    private void deleteSelected() {
        final int selectedRow;
        if ((selectedRow = this.table.getSelectedRow()) >= 0) {
            // Column 1 is read only to reach the row's Distribution; any column returns the same
            // object.
            final Distribution selected = (Distribution)this.table.getValueAt(selectedRow, 1);
            // The selected distribution is captured before the thread starts, so changing the
            // selection afterwards does not change what is deleted.
            new Thread() {
                public Distribution distribution;
                private final DistributionListDialog dialog;
                {
                    this.dialog = DistributionListDialog.this;
                    this.distribution = null;
                    this.distribution = selected;
                }
                
                public final void run() {
                    final ProgressDialog progressDialog;
                    (progressDialog = new ProgressDialog(this.dialog, StringUtil.tran("Delete Distribution"), StringUtil.tran("Delete"))).setDetailsVisible(false, true);
                    Utils.centerDialog(progressDialog);
                    progressDialog.setVisible(true);
                    final FtpSession sessionForConnection;
                    if ((sessionForConnection = FtpSession.getSession(getAccount(this.dialog), getEndpoint(this.dialog))) != null) {
                        try {
                            // The row is removed from the model only after deleteDistribution
                            // returns without an exception; on error the row stays listed.
                            sessionForConnection.deleteDistribution(this.distribution);
                            this.dialog.model.removeRow(this.distribution);
                            progressDialog.markFinished();
                            progressDialog.onCancel();
                            // Returning inside try still runs the finally block, so the session is
                            // unlocked on success as well.
                            return;
                        }
                        catch (IOException ex) {
                            progressDialog.addMessage(String.valueOf(StringUtil.tran("Error")) + ": " + ex.getMessage());
                            progressDialog.markFinished();
                            progressDialog.setDetailsVisible(true, true);
                        } catch (ServiceException e) {
                            progressDialog.addMessage(String.valueOf(StringUtil.tran("Error")) + ": " + e.getMessage());
                            progressDialog.markFinished();
                            progressDialog.setDetailsVisible(true, true);
                        }
                        finally {
                            sessionForConnection.setOwnerPanel((StateHandler)null);
                            sessionForConnection.unlock();
                        }
                    }
                }
            }.start();
        }
    }
    
    /**
     * Opens a SettingsDialog with 2 and the selected distribution; nothing happens when no row is
     * selected.
     */
    private void editSelected() {
        final int selectedRow;
        if ((selectedRow = this.table.getSelectedRow()) >= 0) {
            final Distribution selectedItem = (Distribution)this.table.getValueAt(selectedRow, 1);
            final SettingsDialog instance;
            Utils.centerDialog(instance = new SettingsDialog(this, 2, selectedItem, this.account, this.endpoint));
            instance.setVisible(true);
        }
    }
    

    /**
     * Both radios route here; a click reloads the list, and the thread reads which radio is now
     * selected.
     */
    private void onFilterChanged(final ActionEvent actionEvent) {
        this.refresh();
    }
    
    /**
     * These static handlers let the anonymous listeners reach the dialog's private methods.
     */
    public static void onFilterChanged(final DistributionListDialog distributionListDialog, final ActionEvent actionEvent) {
        distributionListDialog.onFilterChanged(actionEvent);
    }
    
    public static void onNew(final DistributionListDialog distributionListDialog, final ActionEvent actionEvent) {
        distributionListDialog.newDistribution();
    }
    
    public static void onDelete(final DistributionListDialog distributionListDialog, final ActionEvent actionEvent) {
        distributionListDialog.deleteSelected();
    }
    
    public static void onEdit(final DistributionListDialog distributionListDialog, final ActionEvent actionEvent) {
        distributionListDialog.editSelected();
    }
    
    public static void onRefresh(final DistributionListDialog distributionListDialog, final ActionEvent actionEvent) {
        distributionListDialog.refresh();
    }
    
    public static void onClose(final DistributionListDialog distributionListDialog, final ActionEvent actionEvent) {
        distributionListDialog.close();
    }
    
    /**
     * The anonymous threads read the dialog's private fields through these static accessors.
     */
    public static FtpFile getAccount(final DistributionListDialog distributionListDialog) {
        return distributionListDialog.account;
    }
    
    public static BookmarkPanel getEndpoint(final DistributionListDialog distributionListDialog) {
        return distributionListDialog.endpoint;
    }
    
    public static JRadioButton getBucketRadio(final DistributionListDialog distributionListDialog) {
        return distributionListDialog.bucketRadio;
    }
    
    public static ObjectTableModel getModel(final DistributionListDialog distributionListDialog) {
        return distributionListDialog.model;
    }
    
    static {
        // Headings are passed through StringUtil.tran when the class loads, in the order bucket,
        // domain name, status, comments, last modified and enabled, which matches the renderer's
        // cases 0 to 5.
        columnNames = new String[] { StringUtil.tran("Bucket"), StringUtil.tran("Domain Name"), StringUtil.tran("Status"), StringUtil.tran("Comments"), StringUtil.tran("Last Modified"), StringUtil.tran("Enabled") };
        columnWidths = new int[] { 70, 200, 50, 100, 100, 40 };
    }
}

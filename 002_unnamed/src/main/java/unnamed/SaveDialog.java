/*
 * Asks for a file path through an editable combo box prefilled with choices and a starting text. A
 * browse button opens a save chooser filtered to one extension. OK, or Enter in the editor, stores
 * the editor text in text, sets result to 0 and disposes; Cancel or closing disposes with result
 * still 2 and text null. The constructor only builds, sizes and centres the dialog, so the caller
 * must show it and read result and text afterwards.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SaveDialog extends JDialog
{
    /**
     * 0 after OK; it stays at 2 for Cancel or closing.
     */
    public int result;
    /**
     * Null until OK; then it holds whatever the editor showed, which need not be one of the combo
     * items.
     */
    public String text;
    /**
     * defaultExtension and description feed the browse filter and are public, so a caller can
     * change them before browse is pressed.
     */
    public String defaultExtension;
    public String description;
    /**
     * Starting folder for the chooser; null lets JFileChooser use its default directory.
     */
    public File directory;
    private JButton browseButton;
    private JButton cancelButton;
    private JButton okButton;
    private JComboBox pathCombo;
    private JLabel messageLabel;
    private JPanel buttonPanel;
    private JPanel contentPanel;

    /**
     * items must be non-null. item becomes the editor text even if it is not among items, and
     * enabled only controls the browse button.
     */
    public SaveDialog(final Frame frame, final boolean modal, final String title, final String text, final Object[] items, String item, final boolean enabled) {
        super(frame, title, modal);
        this.result = 2;
        this.text = null;
        this.defaultExtension = "zip";
        this.description = "Zip Archive";
        this.directory = null;
        // Must run first, because it creates the label, combo and buttons used below.
        this.initComponents();
        this.messageLabel.setText(text);
        for (int i = 0; i < items.length; ++i) {
            this.pathCombo.addItem(items[i]);
        }
        // Set after the items are added so the editor shows the given text rather than the first
        // item added.
        this.pathCombo.getEditor().setItem(item);
        this.pathCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
    		private final SaveDialog dialog;
    		{
    		    dialog = SaveDialog.this;
    		}

            public final void keyReleased(final KeyEvent keyEvent) {
                // Pressing Enter in the editor accepts the same way as OK.
                if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                    dialog.onOk();
                }
            }
        });
        this.pathCombo.getEditor().getEditorComponent().requestFocus();
        this.browseButton.setEnabled(enabled);
        // The fixed size replaces the size that pack() chose in initComponents.
        this.setSize(550, 170);
        // The cast requires frame to be a JFrame; any other Frame throws ClassCastException.
        Utils.centerDialogOnWindow((JFrame)frame, this);
    }

    /**
     * Lays out a two-column grid, with the message label across row 0 and the path combo and
     * browse button side by side in row 1. OK and Cancel go in a panel along the bottom.
     */
    private void initComponents() {
        this.contentPanel = new JPanel();
        this.messageLabel = new JLabel();
        this.browseButton = new JButton();
        this.pathCombo = new JComboBox();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        // Closing the window leaves result at 2 and text null.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.contentPanel.setLayout(new GridBagLayout());
        this.messageLabel.setText("Message");
        GridBagConstraints gridBagConstraints;
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        // The label spans both columns.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.messageLabel, gridBagConstraints);
        this.browseButton.setText("...");
        this.browseButton.addActionListener(new ActionListener() {
        	private final SaveDialog dialog;
        	{
        	    dialog = SaveDialog.this;
        	}

        	public final void actionPerformed(final ActionEvent actionEvent) {
        	    dialog.onBrowse();
            }
        });
        GridBagConstraints gridBagConstraints2;
        (gridBagConstraints2 = new GridBagConstraints()).gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.browseButton, gridBagConstraints2);
        this.pathCombo.setEditable(true);
        this.pathCombo.setPreferredSize(new Dimension(450, 20));
        GridBagConstraints gridBagConstraints3;
        (gridBagConstraints3 = new GridBagConstraints()).gridx = 0;
        gridBagConstraints3.gridy = 1;
        // 2 is the value of GridBagConstraints.HORIZONTAL, so the combo stretches across column 0.
        gridBagConstraints3.fill = 2;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.pathCombo, gridBagConstraints3);
        // "Center" and "South" are BorderLayout positions in the content pane.
        this.getContentPane().add(this.contentPanel, "Center");
        // Button labels come from the strings bundle; a missing bundle or key throws
        // MissingResourceException while the dialog is being built.
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.okButton.setText(bundle.getString("ok"));
        this.okButton.addActionListener(new ActionListener() {
            private final SaveDialog dialog;
            {
                dialog = SaveDialog.this;
            }

            public final void actionPerformed(final ActionEvent actionEvent) {
                dialog.onOk();
            }
        });
        this.buttonPanel.add(this.okButton);
        this.cancelButton.setText(bundle.getString("cancel"));
        this.cancelButton.addActionListener(new ActionListener() {
            private final SaveDialog dialog;
            {
                dialog = SaveDialog.this;
            }

            public final void actionPerformed(final ActionEvent actionEvent) {
                dialog.onCancel();
            }
        });
        this.buttonPanel.add(this.cancelButton);
        this.getContentPane().add(this.buttonPanel, "South");
        this.pack();
    }

    private void onOk() {
        // Reads the editor, not the selected item, so typed text is kept even when it matches no
        // item.
        this.text = this.pathCombo.getEditor().getItem().toString();
        this.result = 0;
        this.dispose();
    }

    private void onCancel() {
        // result and text are left untouched, so a cancelled dialog reads the same as a closed
        // one.
        this.dispose();
    }

    private void onBrowse() {
        final JFileChooser fileChooser;
        (fileChooser = new JFileChooser(this.directory)).setFileHidingEnabled(false);
        fileChooser.setMultiSelectionEnabled(false);
        final ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter();
        extensionFileFilter.addExtension(this.defaultExtension);
        extensionFileFilter.setDescription(this.description);
        fileChooser.setFileFilter(extensionFileFilter);
        // The chosen path only goes into the editor and is not accepted until OK.
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            pathCombo.getEditor().setItem(fileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * These static helpers run the same handlers from outside the class; the event argument is
     * ignored.
     */
    public static void okAction(final SaveDialog dialog, final ActionEvent actionEvent) {
        dialog.onOk();
    }

    public static void browseAction(final SaveDialog dialog, final ActionEvent actionEvent) {
        dialog.onBrowse();
    }

    public static void cancelAction(final SaveDialog dialog, final ActionEvent actionEvent) {
        dialog.onCancel();
    }
}

/*
 * Lays out labelled lock timeout, scope and owner fields in a two-column grid, and copies their
 * values into the public fields only when OK is pressed. Until then those fields keep their
 * defaults: 120 seconds, "exclusive" and an empty owner.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

/**
 * Asks how to lock the selected WebDAV files: the lock's timeout in seconds, its scope
 * ("exclusive" or "shared") and its owner. OK sets confirmed.
 */
public class TransferOptionsDialog extends OptionDialog
{
    public boolean confirmed = false;
    public int timeoutSeconds = 120;
    public String sizeOption = "exclusive";
    public String outputOption = "";

    /**
     * Starts at 120 and steps by 10, with a lower bound of 1.
     */
    private JSpinner timeoutField = new JSpinner(new SpinnerNumberModel(120, 1, Integer.MAX_VALUE, 10));
    private JComboBox scopeBox = new JComboBox(new String[] { "exclusive", "shared" });
    private JTextField ownerField = new JTextField(20);

    public TransferOptionsDialog(Frame owner, FtpFile directory)
    {
        super(owner, StringUtil.tran("Lock") + " - " + directory.getPath(), null);
        ownerField.addMouseListener(new EditorMouseListener(ownerField));
        // Zero rows lets the grid add a row for each label and field pair.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(StringUtil.tran("Timeout (seconds)")));
        fields.add(timeoutField);
        fields.add(new JLabel(StringUtil.tran("Scope")));
        fields.add(scopeBox);
        fields.add(new JLabel(StringUtil.tran("Owner")));
        fields.add(ownerField);

        add(fields);
        // Packing first gives the dialog its size, which centring on the owner uses.
        pack();
        setLocationRelativeTo(owner);
    }

    public void onOk()
    {
        timeoutSeconds = ((Number) timeoutField.getValue()).intValue();
        sizeOption = (String) scopeBox.getSelectedItem();
        // Trimmed, so an owner of only spaces becomes empty.
        outputOption = ownerField.getText().trim();
        // All three values are stored before super.onOk runs.
        confirmed = true;
        super.onOk();
    }
}

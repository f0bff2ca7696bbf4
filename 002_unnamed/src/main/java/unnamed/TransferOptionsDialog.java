package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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
public class TransferOptionsDialog extends JDialog
{
    public boolean confirmed = false;
    public int timeoutSeconds = 120;
    public String sizeOption = "exclusive";
    public String outputOption = "";

    private JSpinner timeoutField = new JSpinner(new SpinnerNumberModel(120, 1, Integer.MAX_VALUE, 10));
    private JComboBox scopeBox = new JComboBox(new String[] { "exclusive", "shared" });
    private JTextField ownerField = new JTextField(20);

    public TransferOptionsDialog(Frame owner, FtpFile directory)
    {
        super(owner, StringUtil.tran("Lock") + " - " + directory.getPath(), true);
        ownerField.addMouseListener(new EditorMouseListener(ownerField));
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(StringUtil.tran("Timeout (seconds)")));
        fields.add(timeoutField);
        fields.add(new JLabel(StringUtil.tran("Scope")));
        fields.add(scopeBox);
        fields.add(new JLabel(StringUtil.tran("Owner")));
        fields.add(ownerField);

        JButton ok = new JButton(StringUtil.tran("ok"));
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                timeoutSeconds = ((Number) timeoutField.getValue()).intValue();
                sizeOption = (String) scopeBox.getSelectedItem();
                outputOption = ownerField.getText().trim();
                confirmed = true;
                dispose();
            }
        });
        JButton cancel = new JButton(StringUtil.tran("cancel"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }
}

/*
 * Combines an icon label and a borderless text field in one panel, with the icon on the left and
 * the field filling the rest. Text, selection, focus and listener calls are forwarded to the
 * field. The label copies the field's colors so the two look like a single table-styled cell.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LabeledTextField extends JPanel {
    public JLabel iconLabel;
    public JTextField textField;

    public LabeledTextField() {
        this.iconLabel = new JLabel();
        this.textField = new JTextField();
        this.textField.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        this.iconLabel.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        this.iconLabel.setBackground(this.textField.getBackground());
        this.iconLabel.setForeground(this.textField.getForeground());
        this.iconLabel.setOpaque(true);
        this.textField.setFont(GlobalOptions.getInstance().getTablesFont());
        this.textField.addMouseListener(new EditorMouseListener(this.textField));
        this.textField.setBorder(null);
        this.setLayout(new BorderLayout());
        this.add(this.iconLabel, "West");
        this.add(this.textField, "Center");
    }

    /**
     * Changes only whether the text can be edited, not the component's enabled state, then copies
     * the field's colors to the label again so the two stay matched.
     */
    public void setEnabled(final boolean enabled) {
        this.textField.setEditable(enabled);
        this.iconLabel.setBackground(this.textField.getBackground());
        this.iconLabel.setForeground(this.textField.getForeground());
    }

    public final void setText(final String text) {
        this.textField.setText(text);
    }

    public final String getText() {
        return this.textField.getText();
    }

    public final void setIcon(final Icon icon) {
        this.iconLabel.setIcon(icon);
        this.repaint();
    }

    public final void selectAll() {
        this.textField.selectAll();
    }

    // Selects the text up to its last dot, or all of it when there is no such dot.
    public final void selectBeforeExtension() {
        final String text = this.textField.getText();
        int endIndex;
        // A dot at index 0 counts as no dot: for ".bashrc" all seven characters are selected,
        // while "report.txt" selects its first six, "report".
        if ((endIndex = text.lastIndexOf(".")) <= 0) {
            endIndex = text.length();
        }
        this.textField.setSelectionStart(0);
        this.textField.setSelectionEnd(endIndex);
        this.textField.requestFocus();
    }

    public void requestFocus() {
        this.textField.requestFocus();
    }

    public final void addActionListener(final ActionListener actionListener) {
        this.textField.addActionListener(actionListener);
    }

    public final void removeActionListener(final ActionListener actionListener) {
        this.textField.removeActionListener(actionListener);
    }

    /**
     * Key listeners go to the text field, which receives the keystrokes, rather than to the panel.
     */
    public void addKeyListener(final KeyListener keyListener) {
        this.textField.addKeyListener(keyListener);
    }
}

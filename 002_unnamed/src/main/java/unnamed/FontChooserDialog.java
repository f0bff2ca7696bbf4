/*
 * Lets the user pick a font family, size and bold and italic style, and keeps the pick as text
 * attributes. setAttributes fills the lists and boxes from an attribute set. Each list selection
 * or box click redraws the preview through selectedFont. onOk copies the picked values into a new
 * attribute set, which getAttributes then returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import resources.bundle.StringUtil;

/**
 * A modal dialog to choose a font: a family, a size, bold and italic, with a preview. The family
 * and size lists are set before the dialog is built. OK makes the choice the dialog's attributes;
 * Cancel leaves the attributes it was given.
 */
public class FontChooserDialog extends OptionDialog
{
    /**
     * Reassigning these arrays does not affect dialogs already built.
     */
    public static String[] fontFamilies = new String[0];
    /**
     * Sizes are kept as strings such as "12"; selectedFont parses them with Integer.parseInt, so
     * each must be a whole number.
     */
    public static String[] fontSizes = new String[0];

    /**
     * Starts empty, so until setAttributes is called StyleConstants supplies its default family
     * and size for the fallbacks in selectedFont.
     */
    private AttributeSet attributes = new SimpleAttributeSet();
    private JList familyList = new JList(fontFamilies);
    private JList sizeList = new JList(fontSizes);
    private JCheckBox boldBox = new JCheckBox(StringUtil.tran("Bold"));
    private JCheckBox italicBox = new JCheckBox(StringUtil.tran("Italic"));
    private JLabel preview = new JLabel("AaBbCcXxYyZz 0123");

    public FontChooserDialog(Frame owner)
    {
        super(owner, StringUtil.tran("Fonts"), null);
        // Two listener kinds are needed because the lists report selection events and the check
        // boxes report actions; both only redraw the preview.
        ActionListener update = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                preview.setFont(selectedFont());
            }
        };
        ListSelectionListener select = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                preview.setFont(selectedFont());
            }
        };
        familyList.addListSelectionListener(select);
        sizeList.addListSelectionListener(select);
        boldBox.addActionListener(update);
        italicBox.addActionListener(update);

        JPanel lists = new JPanel(new GridLayout(1, 2, 5, 5));
        lists.add(new JScrollPane(familyList));
        lists.add(new JScrollPane(sizeList));
        JPanel styles = new JPanel(new FlowLayout(FlowLayout.LEFT));
        styles.add(boldBox);
        styles.add(italicBox);
        preview.setBorder(BorderFactory.createEtchedBorder());
        preview.setHorizontalAlignment(JLabel.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(styles, BorderLayout.NORTH);
        south.add(preview, BorderLayout.CENTER);

        JPanel content = new JPanel(new BorderLayout());
        content.add(lists, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        add(content);
        setSize(400, 360);
        setLocationRelativeTo(owner);
    }

    public void onOk()
    {
        // The new set copies the old attributes first, so any other keys they held survive; only
        // family, size, bold and italic are overwritten.
        SimpleAttributeSet chosen = new SimpleAttributeSet(attributes);
        Font font = selectedFont();
        // Family and size come from the built Font rather than from the lists, so a list with no
        // selection keeps the previous value.
        StyleConstants.setFontFamily(chosen, font.getFamily());
        StyleConstants.setFontSize(chosen, font.getSize());
        StyleConstants.setBold(chosen, boldBox.isSelected());
        StyleConstants.setItalic(chosen, italicBox.isSelected());
        // attributes is replaced before super.onOk runs; Cancel never reaches this line and leaves
        // the given set in place.
        attributes = chosen;
        super.onOk();
    }

    public void setAttributes(AttributeSet attributes)
    {
        this.attributes = attributes;
        familyList.setSelectedValue(StyleConstants.getFontFamily(attributes), true);
        // The size is looked up in its string form, e.g. 14 becomes "14", to match the list's
        // entries.
        sizeList.setSelectedValue(String.valueOf(StyleConstants.getFontSize(attributes)), true);
        boldBox.setSelected(StyleConstants.isBold(attributes));
        italicBox.setSelected(StyleConstants.isItalic(attributes));
        preview.setFont(selectedFont());
    }

    public AttributeSet getAttributes()
    {
        return attributes;
    }

    private Font selectedFont()
    {
        String family = (String) familyList.getSelectedValue();
        String size = (String) sizeList.getSelectedValue();
        // Bold and italic are combined with OR: both ticked gives Font.BOLD | Font.ITALIC, that is
        // 1 | 2 = 3, and neither gives 0, plain.
        int style = (boldBox.isSelected() ? Font.BOLD : 0) | (italicBox.isSelected() ? Font.ITALIC : 0);
        // A list with no selection falls back to the family or size held in attributes.
        return new Font(family == null ? StyleConstants.getFontFamily(attributes) : family, style,
                size == null ? StyleConstants.getFontSize(attributes) : Integer.parseInt(size));
    }
}

/*
 * Builds a Swing panel for editing a list of strings, with a title, a text field, a scrolling
 * list, Add and Delete buttons, and a description pane to the east. The constructor stores the
 * list, label and description before initComponents, which reads them. applyState then adjusts the
 * finished components. The list model wraps the very list passed in, so adds and deletes through
 * the buttons change that same list object. getExtensions copies the model's current contents into
 * a new sorted list.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public final class ExtensionListPanel extends JPanel
{
    private JButton addButton;
    private JButton deleteButton;
    private JLabel titleLabel;
    private JList extensionList;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel eastPanel;
    private JScrollPane listScroll;
    private JScrollPane descriptionScroll;
    private JTextField inputField;
    private JTextPane descriptionPane;
    private List items;
    private String description;
    private String labelText;

    /**
     * Creates new form ExtensionListPanel
     */

    public ExtensionListPanel(final List items, final String labelText,
        final String description)
    {
        // These fields must be set before initComponents, which hands items to the model and puts
        // description into the pane.
        this.items = items;
        this.description = description;
        this.labelText = labelText;
        initComponents();
        applyState();
    }

    private void applyState()
    {
        // Runs after initComponents so the pane exists; it gives the description pane the panel's
        // own background colour.
        descriptionPane.setBackground(getBackground());

        // A null label keeps the localized default title that initComponents set from the bundle.
        if (labelText != null)
        {
            titleLabel.setText(labelText);
        }
    }

    /**
     * Returns the extensions currently in the list, sorted.
     */
    public final List getExtensions()
    {
        // Copies element by element into a new list, so sorting the copy leaves the order shown in
        // the model untouched.
        final List list = new ArrayList(extensionList.getModel().getSize());

        for (int i = 0; i < extensionList.getModel().getSize(); i++)
        {
            list.add(extensionList.getModel().getElementAt(i));
        }

        Collections.sort(list);

        return list;
    }

    private void initComponents()
    {
        mainPanel = new JPanel();
        titleLabel = new JLabel();
        listScroll = new JScrollPane();
        extensionList = new JList();
        inputField = new JTextField();
        buttonPanel = new JPanel();
        addButton = new JButton();
        deleteButton = new JButton();
        eastPanel = new JPanel();
        descriptionScroll = new JScrollPane();
        descriptionPane = new JTextPane();

        setLayout(new BorderLayout());

        mainPanel.setLayout(new GridBagLayout());

        // The default title and both button texts come from this bundle; a missing key makes
        // getString throw while the panel is being built.
        ResourceBundle bundle1 = ResourceBundle.getBundle(
                "resources/bundle/strings")

        ;
        titleLabel.setText(bundle1.getString("File_Extensions"));
        // Grid rows from top to bottom are title, input field (row 1), list (row 2) and buttons
        // (row 3). The title keeps the default relative position and is added first, so it lands
        // in the first cell.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(titleLabel, gridBagConstraints1);

        listScroll.setMinimumSize(new Dimension(200, 150));
        listScroll.setPreferredSize(new Dimension(200, 150));

        // The model sorts and keeps this same items list, so the panel's list and the model's list
        // are one object.
        extensionList.setModel(new ExtensionListModel(this, items));
        listScroll.setViewportView(extensionList);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(listScroll, gridBagConstraints3);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(inputField, gridBagConstraints2);

        addButton.setText(bundle1.getString("Add"));
        // Each listener calls a static handler with this panel as host, and the handler forwards
        // to the private add or remove method.
        addButton.addActionListener(new ActionListener()
                {
                    public final void actionPerformed(final ActionEvent evt)
                    {
                        handleAdd(ExtensionListPanel.this, evt);
                    }
                });

        buttonPanel.add(addButton);

        deleteButton.setText(bundle1.getString("Delete"));
        deleteButton.addActionListener(new ActionListener()
                {
                    public final void actionPerformed(final ActionEvent evt)
                    {
                        handleDelete(ExtensionListPanel.this, evt);
                    }
                });

        buttonPanel.add(deleteButton);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(buttonPanel, gridBagConstraints4);

        add(mainPanel, BorderLayout.CENTER);

        eastPanel.setLayout(new BorderLayout());

        descriptionScroll.setPreferredSize(new Dimension(200, 24));
        descriptionPane.setText(description);
        descriptionScroll.setViewportView(descriptionPane);

        eastPanel.add(descriptionScroll, BorderLayout.CENTER);

        add(eastPanel, BorderLayout.EAST);
    }

    public static void handleAdd(final ExtensionListPanel host, final ActionEvent evt)
    {
        host.addExtension();
    }

    public static void handleDelete(final ExtensionListPanel host, final ActionEvent evt)
    {
        host.removeSelected();
    }

    private void removeSelected()
    {
        // getSelectedIndex returns -1 when no row is selected, and nothing is removed then.
        if (extensionList.getSelectedIndex() >= 0)
        {
            ((ExtensionListModel) extensionList.getModel()).removeItem(extensionList.getSelectedIndex());
        }
    }

    private void addExtension()
    {
        // Blank or whitespace-only input is ignored, and the trimmed text is what gets stored; an
        // entry already in the list is added again.
        if (!inputField.getText().trim().equals(""))
        {
            ((ExtensionListModel) extensionList.getModel()).addItem(inputField.getText().trim());

            // The new item was appended, so it sits at size - 1. With 3 items before, the size
            // becomes 4, and row 3 is selected and scrolled into view.
            final int idx = extensionList.getModel().getSize();

            extensionList.setSelectedIndex(idx - 1);
            extensionList.scrollRectToVisible(extensionList.getCellBounds(idx -
                    1, idx - 1));
        }
    }
}

/*
 * Shows a context menu of edit actions on a text component when the platform's pop-up gesture is
 * made on it. The menu is built afresh each time from the field's current selection and editable
 * state, so the enabled items match the moment of the click; subclasses extend createMenu to
 * append items of their own.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * The pop-up menu of a text field: Cut, Copy, Paste, Delete and Select All, each enabled only
 * when it can act on the field's text and selection.
 */
public class EditorMouseListener extends MouseAdapter
{
    protected final JTextComponent editor;

    public EditorMouseListener(Component editor)
    {
        // The cast throws a ClassCastException unless the component is a JTextComponent.
        this.editor = (JTextComponent) editor;
    }

    /**
     * Both press and release are checked because platforms differ in which of the two reports the
     * pop-up trigger.
     */
    public void mousePressed(MouseEvent e)
    {
        showMenu(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        showMenu(e);
    }

    private void showMenu(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            editor.requestFocus();
            createMenu().show(e.getComponent(), e.getX(), e.getY());
        }
    }

    protected JPopupMenu createMenu()
    {
        // A selection exists only when its start and end differ; a bare caret disables Cut, Copy
        // and Delete.
        boolean selected = editor.getSelectionStart() != editor.getSelectionEnd();
        // Paste needs a field that is both editable and enabled, so a read-only or disabled field
        // leaves only Copy and Select All usable.
        boolean editable = editor.isEditable() && editor.isEnabled();
        JPopupMenu menu = new JPopupMenu();
        menu.add(new AbstractAction(StringUtil.tran("Cut"))
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.cut();
            }
        }).setEnabled(selected && editable);
        menu.add(new AbstractAction(StringUtil.tran("Copy"))
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.copy();
            }
        }).setEnabled(selected);
        menu.add(new AbstractAction(StringUtil.tran("Paste"))
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.paste();
            }
        }).setEnabled(editable);
        menu.add(new AbstractAction(StringUtil.tran("Delete"))
        {
            public void actionPerformed(ActionEvent e)
            {
                // Replacing the selection with an empty string removes it without touching the
                // clipboard.
                editor.replaceSelection("");
            }
        }).setEnabled(selected && editable);
        menu.addSeparator();
        // Select All stays enabled in every state, even on an empty field.
        menu.add(new AbstractAction(StringUtil.tran("Select All"))
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.selectAll();
            }
        });
        return menu;
    }
}

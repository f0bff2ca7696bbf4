package unnamed;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * The pop-up menu of the command line: the text field's menu, then clearing the history and
 * sending to all tabs.
 */
public class EditorMouseHandler extends EditorMouseListener
{
    private final CommandBar bar;

    public EditorMouseHandler(CommandBar bar, JTextComponent editor)
    {
        super(editor);
        this.bar = bar;
    }

    protected JPopupMenu createMenu()
    {
        JPopupMenu menu = super.createMenu();
        menu.addSeparator();
        menu.add(bar.clearHistoryAction);
        menu.add(bar.submitToAllItem);
        return menu;
    }
}

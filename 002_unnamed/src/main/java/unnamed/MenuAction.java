package unnamed;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * The base of the program's menu, toolbar and dialog actions. The command is the action command
 * that listeners dispatch on, and the id under which the keymap gives the action its accelerator.
 */
public abstract class MenuAction extends AbstractAction
{
    /**
     * The accelerators of the keymap, by command. Escape closes and cancels.
     */
    private static Hashtable accelerators = new Hashtable();

    static
    {
        accelerators.put("close", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        accelerators.put("cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    public MenuAction(String name, Icon icon, String tooltip, Integer mnemonic, String command)
    {
        super(name, icon);
        putValue(SHORT_DESCRIPTION, tooltip);
        putValue(MNEMONIC_KEY, mnemonic);
        putValue(ACTION_COMMAND_KEY, command);
        putValue(ACCELERATOR_KEY, command == null ? null : accelerators.get(command));
    }

    /**
     * Binds the action's accelerator on the component, for the given focus condition.
     */
    public static void registerKey(JComponent component, Action action, int condition)
    {
        KeyStroke key = (KeyStroke) action.getValue(ACCELERATOR_KEY);
        Object command = action.getValue(ACTION_COMMAND_KEY);
        if (key != null && command != null)
        {
            component.getInputMap(condition).put(key, command);
            component.getActionMap().put(command, action);
        }
    }
}

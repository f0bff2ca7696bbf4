/*
 * Checks that a MenuAction registered on a component is bound to Escape under its action command,
 * and that firing it through Swing's key dispatch hands that command to actionPerformed. It also
 * checks that the Escape accelerator depends on the command: "cancel" gets it, "next_image" gets
 * none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Dialogs close and cancel on Escape through their action's command, and listeners such as the
 * image viewer dispatch on that command.
 */
public class MenuActionTest {

    /**
     * Escape with no modifier keys, the stroke that registerKey is expected to bind.
     */
    private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    @Test
    public void escapeRunsTheCloseCommand() {
        // A one-element array lets the anonymous action record the command it received, since a
        // local variable captured by it must stay final.
        final String[] heard = {null};
        MenuAction close = new MenuAction("Close", null, "Close the window", Integer.valueOf(69), "close") {
            public void actionPerformed(ActionEvent e) {
                heard[0] = e.getActionCommand();
            }
        };
        JPanel panel = new JPanel();
        MenuAction.registerKey(panel, close, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // The input map maps Escape to the string "close", and the action map maps that same
        // string back to the action, so both lookups must agree.
        assertEquals("close", panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(ESCAPE));
        assertSame(close, panel.getActionMap().get("close"));
        // notifyAction passes the action's ACTION_COMMAND_KEY value as the event command, so
        // "close" arriving here shows the constructor stored it there.
        SwingUtilities.notifyAction(close, ESCAPE,
                new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED), panel, 0);
        assertEquals("close", heard[0]);

        MenuAction next = new MenuAction("Next", null, null, null, "next_image") {
            public void actionPerformed(ActionEvent e) {
            }
        };
        // The accelerator follows the command, not the name: "next_image" has none, while "cancel"
        // below gets Escape.
        assertNull(next.getValue(MenuAction.ACCELERATOR_KEY));
        assertEquals(KeyEvent.VK_ESCAPE, ((KeyStroke) new MenuAction("Cancel", null, null, null, "cancel") {
            public void actionPerformed(ActionEvent e) {
            }
        }.getValue(MenuAction.ACCELERATOR_KEY)).getKeyCode());
    }
}

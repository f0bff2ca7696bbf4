/*
 * Window adapter that routes the window-closing event to exit on the stored Dialogs instance,
 * which is the same call ExitAction makes.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class WindowCloseListener extends WindowAdapter
{

    private final Dialogs owner;

    public WindowCloseListener(final Dialogs dialogs)
    {
        owner = dialogs;
    }

    public final void windowClosing(final WindowEvent windowevent)
    {
        owner.exit();
    }
}

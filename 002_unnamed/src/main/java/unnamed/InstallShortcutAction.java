/*
 * Menu action with a translated label and a translated description; firing it calls the static
 * Dialogs.installShortcut, and the event itself is never read.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class InstallShortcutAction extends MenuAction
{

    private final Dialogs owner;

    public InstallShortcutAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Install Shortcut"), null, StringUtil.tran("Install the shortcut for CrossFTP"), null,
              "install_shortcut");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.installShortcut();
    }
}

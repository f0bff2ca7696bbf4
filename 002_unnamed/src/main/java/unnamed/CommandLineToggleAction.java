/*
 * Check-box menu action that passes the item's new selected state to showCommandLineBar on the
 * stored Dialogs instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class CommandLineToggleAction extends MenuAction
{

    private final Dialogs owner;

    public CommandLineToggleAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Command Line"), null, StringUtil.tran("View Command Line ToolBar"), null,
              "view_toolbar_input");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        // The event source is cast to JCheckBoxMenuItem, so this action must be attached only to
        // check-box items; otherwise a ClassCastException is thrown.
        owner.showCommandLineBar(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }
}

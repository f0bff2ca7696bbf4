/*
 * Check-box menu action that passes the item's new selected state to showMemoryMonitor on the
 * stored Dialogs instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class MemoryMonitorToggleAction extends MenuAction
{

    private final Dialogs owner;

    public MemoryMonitorToggleAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Memory"), null, null, null,
              "memory_monitor");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        // The event source is cast to JCheckBoxMenuItem, so the action must be bound to a
        // check-box item.
        owner.showMemoryMonitor(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }

}

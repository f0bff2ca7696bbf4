/*
 * Check-box menu action that passes the item's new selected state to showSpeedMonitor on the
 * stored Dialogs instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class SpeedMonitorToggleAction extends MenuAction
{

    private final Dialogs owner;

    public SpeedMonitorToggleAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Speed"), null, null, null,
              "speed_monitor");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        // The event source is cast to JCheckBoxMenuItem, so binding this action to any other
        // component throws ClassCastException.
        owner.showSpeedMonitor(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }
}

/*
 * Check-box menu action that passes the item's new selected state to the static
 * Dialogs.setQueuePanelLeft.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class QueuePanelLeftAction extends MenuAction
{

    private final Dialogs owner;

    public QueuePanelLeftAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Left"), null, null, null,
              "queue_panel_left");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        // The event source is cast to JCheckBoxMenuItem, so binding this action to any other
        // component throws ClassCastException.
        Dialogs.setQueuePanelLeft(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }
}

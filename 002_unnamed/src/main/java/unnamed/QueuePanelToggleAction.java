/*
 * Check-box menu action that passes the item's new selected state to the static
 * Dialogs.showQueuePanel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class QueuePanelToggleAction extends MenuAction
{

    private final Dialogs owner;

    public QueuePanelToggleAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Queue"), null, null, null,
              "view_queue_panel");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        // The event source is cast to JCheckBoxMenuItem, so binding this action to any other
        // component throws ClassCastException.
        Dialogs.showQueuePanel(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }
}

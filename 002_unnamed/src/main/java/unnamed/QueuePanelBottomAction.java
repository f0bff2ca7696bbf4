/*
 * Check-box menu action that passes the item's new selected state to setQueuePanelBottom on the
 * stored Dialogs instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class QueuePanelBottomAction extends MenuAction
{

    private final Dialogs owner;

    public QueuePanelBottomAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Bottom"), null, null, null,
              "queue_panel_bottom");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        // The event source is cast to JCheckBoxMenuItem, so binding this action to any other
        // component throws ClassCastException.
        owner.setQueuePanelBottom(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }

}

/*
 * Check-box menu action with a translated label and description that passes the item's new
 * selected state to showQuickConnectBar on the stored Dialogs instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class QuickConnectToggleAction extends MenuAction
{

    private final Dialogs owner;

    public QuickConnectToggleAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Quick Connect"), null, StringUtil.tran("View Quick Connect Toolbar"), null,
              "view_quick_connect_bar");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        // The event source is cast to JCheckBoxMenuItem, so binding this action to any other
        // component throws ClassCastException.
        owner.showQuickConnectBar(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }
}

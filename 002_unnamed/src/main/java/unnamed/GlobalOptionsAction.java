/*
 * Menu action with a translated label ending in an ellipsis, a translated description and an
 * Integer fourth argument; firing it calls the instance method showGlobalOptions on the stored
 * Dialogs, unlike static-call actions such as FiltersAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class GlobalOptionsAction extends MenuAction
{

    private final Dialogs owner;

    public GlobalOptionsAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Global Options")).append("...").toString(), null,
              StringUtil.tran("Change global options"), new Integer(79),
              "global_options");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        owner.showGlobalOptions();
    }
}

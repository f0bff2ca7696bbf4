/*
 * Menu action whose label and description come from StringUtil.tran lookups; firing it calls the
 * static Dialogs.showAbout and ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AboutAction extends MenuAction
{

    private final Dialogs owner;

    public AboutAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("About"), null, StringUtil.tran("About_the_CrossFTP"), null,
              "about");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.showAbout();
    }
}

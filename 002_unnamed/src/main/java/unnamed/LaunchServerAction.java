/*
 * Menu action shown with AppSettings.serverLogoIcon, a translated label and a translated
 * description; each firing calls the static Dialogs.launchServer and ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class LaunchServerAction extends MenuAction
{

    private final Dialogs owner;

    public LaunchServerAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("CrossFTP Server"), AppSettings.serverLogoIcon, StringUtil.tran("Launch CrossFTP Server"), null,
              "new_ftp_server");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.launchServer();
    }
}

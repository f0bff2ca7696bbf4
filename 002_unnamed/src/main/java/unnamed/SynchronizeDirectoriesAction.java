/*
 * Menu action shown with AppSettings.proIcon and a translated label ending in an ellipsis; each
 * firing calls the static Dialogs.synchronizeDirectories, which does the work and ignores the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SynchronizeDirectoriesAction extends MenuAction
{

    private final Dialogs owner;

    public SynchronizeDirectoriesAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Synchronize_Directories")).append("...").toString(), AppSettings.proIcon, null, null,
              "synchronize_directories");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.synchronizeDirectories();
    }
}

/*
 * Menu action shown with AppSettings.proIcon, a translated label ending in an ellipsis and a
 * translated description, and with an Integer passed as the fourth argument; firing it calls the
 * static Dialogs.exportBookmarks.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExportBookmarksAction extends MenuAction
{

    private final Dialogs owner;

    public ExportBookmarksAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Export")).append("...").toString(), AppSettings.proIcon,
              StringUtil.tran("Export the bookmarks"), new Integer(69), "bookmarks_export");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.exportBookmarks();
    }
}

/*
 * Menu action labelled with translated Import text plus an ellipsis, a translated description and
 * an Integer fourth argument; unlike ExportBookmarksAction it passes no icon, and firing it calls
 * the static Dialogs.importBookmarks.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ImportBookmarksAction extends MenuAction
{

    private final Dialogs owner;

    public ImportBookmarksAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Import")).append("...").toString(), null,
              StringUtil.tran("Import the bookmarks"), new Integer(73), "bookmarks_import");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.importBookmarks();
    }
}

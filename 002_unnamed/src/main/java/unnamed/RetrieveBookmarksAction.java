/*
 * Menu action shown with AppSettings.proIcon, a translated label ending in an ellipsis and a
 * translated description; each firing calls the static Dialogs.retrieveBookmarks.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RetrieveBookmarksAction extends MenuAction
{

    private final Dialogs owner;

    public RetrieveBookmarksAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Retrieve")).append("...").toString(), AppSettings.proIcon,
              StringUtil.tran("Retrieve the bookmarks"), null, "bookmarks_retrieve");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.retrieveBookmarks();
    }
}

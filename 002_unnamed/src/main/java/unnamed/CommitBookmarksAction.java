/*
 * Menu action shown with AppSettings.proIcon, a translated label ending in an ellipsis and a
 * translated description; each firing calls the static Dialogs.commitBookmarks and ignores the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CommitBookmarksAction extends MenuAction
{

    private final Dialogs owner;

    public CommitBookmarksAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Commit")).append("...").toString(), AppSettings.proIcon,
              StringUtil.tran("Commit the bookmarks"), null, "bookmarks_commit");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.commitBookmarks();
    }
}

/*
 * Menu action that casts the AppSettings singleton's activeSite to BookmarkPanel and calls
 * showRawDirectory on it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RawDirectoryAction extends MenuAction
{

    public RawDirectoryAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Show_Raw_Directory"), null, null, null,
              "raw_directory");
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        // Precondition: when the action fires, activeSite must be a non-null BookmarkPanel.
        final BookmarkPanel bookmarkpanel;
        (bookmarkpanel = (BookmarkPanel)AppSettings.getInstance().activeSite).showRawDirectory();
    }
}

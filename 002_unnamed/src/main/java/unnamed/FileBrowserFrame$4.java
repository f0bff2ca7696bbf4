/*
 * Menu action labelled CHMOD, with a translated tooltip and the pro icon. When fired, it asks the
 * owning panel to change file permissions and holds no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FileBrowserFrame$4 extends MenuAction
{
    private final BookmarkPanel owner;

    public FileBrowserFrame$4(final BookmarkPanel owner) {
        super("CHMOD", AppSettings.proIcon, StringUtil.tran("Change the files permission"), null, "chmod");
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.changePermissions();
    }
}

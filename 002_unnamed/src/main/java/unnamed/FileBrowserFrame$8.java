/*
 * Menu action with a translated Close label. When fired, it passes its owning panel and the event
 * to BookmarkPanel.onClose.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FileBrowserFrame$8 extends MenuAction
{
    private final BookmarkPanel owner;

    public FileBrowserFrame$8(final BookmarkPanel owner) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent actionEvent) {
        BookmarkPanel.onClose(this.owner, actionEvent);
    }
}

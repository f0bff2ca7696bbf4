/*
 * Menu action that saves a path through savePath for either the remote or the local side, chosen
 * at construction. The label reads "Save" plus the translated "Remote Path" or "Local Path".
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$31
        extends MenuAction {
    private final BookmarkPanel outer;
    public boolean remote;

    public BookmarkPanel$31(BookmarkPanel outer, boolean isRemote) {
        super(
                StringUtil.tran("Save") + " "
                        + (isRemote ? StringUtil.tran("Remote Path")
                        : StringUtil.tran("Local Path")),
                null,
                null,
                null,
                isRemote ? "save_remote_path" : "save_local_path");
        this.outer = outer;
        remote = false;
        remote = isRemote;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        outer.savePath(remote);
    }

    public final boolean isEnabled() {
        // The remote variant is always enabled.
        if (remote)
            return true;
        // The local variant checks the other site from AppSettings, cast to BookmarkPanel. It is
        // enabled only when that panel has a current file and the file is not remote.
        BookmarkPanel other = (BookmarkPanel) AppSettings.getInstance()
                              .getOtherSite();
        if (other.getCurrentFile() == null
                || other.getCurrentFile().remote
                || other.getCurrentFile() == null)
            return false;
        else
            return true;
    }
}

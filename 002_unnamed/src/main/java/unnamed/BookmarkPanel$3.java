/*
 * Menu action that reconnects to the site of a given FtpFile. Its label is "Reconnect: " plus the
 * site name. Its description shows the host for an anonymous profile and user@host otherwise. The
 * site is cast to SiteProfile both here and when the action fires, so any other site type raises
 * ClassCastException.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$3
        extends MenuAction {
    public FtpFile profileRef;
    private final BookmarkPanel outer;

    public BookmarkPanel$3(BookmarkPanel outer, FtpFile file) {
        super(
                StringUtil.tran("Reconnect") + ": " + file.getSite().getName(),
                AppSettings.refreshIcon,
                StringUtil.tran("Reconnect") + ": "
                        + (((SiteProfile) file.getSite()).anonymous ?
                        file.getSite().getHost() :
                        file.getSite().getUserName() + "@"
                                + file.getSite().getHost()),
                null,
                "reconnect");
        this.outer = outer;
        profileRef = null;
        profileRef = file;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // Passes true as the second argument, whereas the saved-profile action passes false to
        // connectTo.
        outer.connectTo(
                (SiteProfile) profileRef.getSite(),
                true);
    }
}

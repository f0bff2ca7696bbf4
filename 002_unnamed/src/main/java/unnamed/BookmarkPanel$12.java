/*
 * Menu action that connects to one saved SiteProfile. The label is the profile name, or "<Empty
 * Name>" when the name is null or empty, and that same text is appended to "connect" for the last
 * constructor string. The description is the host alone for an anonymous profile and user@host
 * otherwise, so user "u" at host "h" gives "u@h".
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class BookmarkPanel$12
        extends MenuAction {
    public SiteProfile profile;

    public BookmarkPanel$12(BookmarkPanel outer, SiteProfile site) {
        super(
                site.getName() != null && !site.getName().equals("")
                        ? site.getName()
                        : "<Empty Name>",
                null,
                site.anonymous ? site.getHost()
                        : site.getUserName() + "@" + site.getHost(),
                null,
                "connect" + (site.getName() != null && !site.getName().equals("")
                        ? site.getName()
                               : "<Empty Name>"));
        this.profile = null;
        profile = site;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // If there is no editable site panel yet, the browser is opened first, passing whether the
        // active site is closed, and the lookup is repeated; if there is still none, nothing is
        // connected. An existing panel is activated instead.
        RemotePanel site = AppSettings.getInstance()
                            .getEditableSite();
        if (site == null) {
            StateHandler site2 = AppSettings.getInstance().activeSite;
            AppSettings.getInstance().browser.open(
                    true,
                    site2.isClosed(),
                    null,
                    null);
            site = AppSettings.getInstance()
                   .getEditableSite();
            if (site == null)
                return;
        }
        else {
            site.activate();
        }
        site.connectTo(
                profile,
                false);
    }
}

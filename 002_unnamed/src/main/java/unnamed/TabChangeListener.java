/*
 * Tab listener that makes the newly selected BookmarkPanel the active site: it records the panel
 * as the left or right site according to its leftSide flag, marks it active in AppSettings,
 * activates it, and focuses its transfer panel.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TabChangeListener
    implements ChangeListener
{

    public TabChangeListener(final Dialogs dialogs)
    {
    }

    public final void stateChanged(final ChangeEvent changeevent)
    {
        final JTabbedPane jtabbedpane = (JTabbedPane)changeevent.getSource();
        final BookmarkPanel bookmarkpanel;
        // Returns early when the pane has no selected tab; the cast assumes every tab component is
        // a BookmarkPanel.
        if ((bookmarkpanel = (BookmarkPanel)jtabbedpane.getSelectedComponent()) == null)
        {
            return;
        }
        // If the panel is already the active site, the method stops here, so the site is not
        // re-recorded or re-activated and focus is left unchanged.
        if (bookmarkpanel == AppSettings.getInstance().activeSite)
        {
            return;
        }
        // The left and right site slots are updated before setActiveSite, so they already point at
        // this panel when it becomes active.
        if (bookmarkpanel.leftSide)
        {
            AppSettings.getInstance().leftSite = bookmarkpanel;
        }
        else
        {
            AppSettings.getInstance().rightSite = bookmarkpanel;
        }
        AppSettings.getInstance().setActiveSite(bookmarkpanel);
        bookmarkpanel.activate();
        // If transferPanel is null, focus stays where it is.
        if (bookmarkpanel.transferPanel != null)
        {
            bookmarkpanel.transferPanel.requestFocus();
        }
    }
}

/*
 * Adds About and Preferences entries to the macOS application menu through the com.apple.eawt API
 * and handles them. About goes to a static Dialogs method, while Preferences and Quit go to the
 * Dialogs object given to the constructor.
 */
package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

// Mac OS-specific Application handler support
public final class MacAppHandler
        extends Application
{
    private Dialogs controller = null;

    public MacAppHandler(Dialogs controller)
    {
        this.controller = controller;

        setEnabledAboutMenu(true);
        addAboutMenuItem();

        setEnabledPreferencesMenu(true);
        addPreferencesMenuItem();

        addApplicationListener(new ApplicationAdapter() {
            public final void handleAbout(ApplicationEvent e) {
                Dialogs.showAbout();
                // Marking the event handled stops the platform from showing its own default About
                // box.
                e.setHandled(true);
            }

            public final void handleQuit(ApplicationEvent e) {
                // The event is not marked handled, so the system quit is not confirmed here and
                // ending the program is left to controller.quit().
                MacAppHandler.this.controller.quit();
            }

            public final void handlePreferences(ApplicationEvent e) {
                MacAppHandler.this.controller.showPreferences();
                e.setHandled(true);
            }
        });
    }

}

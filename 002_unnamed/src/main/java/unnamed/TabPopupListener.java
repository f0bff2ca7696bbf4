package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * A mouse listener on the thread tabs; it only checks for the popup trigger.
 */
public final class TabPopupListener extends MouseAdapter {
	/**
	 * Mouse listener constructor.
	 *
	 * @param panel   parent panel
	 * @param tabPane tab pane
	 */
	public TabPopupListener(ThreadTabsPanel panel, JTabbedPane tabPane) {
	}

    
    public final void mousePressed(MouseEvent event) {
        handlePopup(event);
    }

    
    public final void mouseReleased(MouseEvent event) {
        handlePopup(event);
    }

    /**
     * Both press and release are checked, since platforms differ on which event is the popup
     * trigger.
     */
    private static void handlePopup(MouseEvent event) {
        if (event.isPopupTrigger()) {
            // no popup menu is shown
        }
    }
}

/*
 * Component listener that forwards only resize events to handleResize on the stored Dialogs
 * instance.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public final class ResizeListener implements ComponentListener
{

    private final Dialogs owner;

    public ResizeListener(final Dialogs dialogs)
    {
        owner = dialogs;
    }

    public final void componentResized(final ComponentEvent componentevent)
    {
        owner.handleResize();
    }

    /**
     * The ComponentListener interface requires this method and the two below, so they are left
     * empty and move, show and hide events have no effect.
     */
    public final void componentMoved(final ComponentEvent componentevent)
    {
    }

    public final void componentShown(final ComponentEvent componentevent)
    {
    }

    public final void componentHidden(final ComponentEvent componentevent)
    {
    }
}

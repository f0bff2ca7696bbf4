/*
 * Keeps the owning panel's status label current by resetting it to the panel's getStatusText() on
 * every table-model event, whatever rows changed.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public final class FileBrowserFrame$2
        implements TableModelListener
{
    private final BookmarkPanel owner;

    public FileBrowserFrame$2(final BookmarkPanel owner) {
        this.owner = owner;
    }

    public final void tableChanged(final TableModelEvent tableModelEvent) {
        BookmarkPanel.getStatusLabel(this.owner).setText(this.owner.getStatusText());
    }
}

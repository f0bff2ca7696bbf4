/*
 * Exposes a growing vector of SiteFile entries to a Swing list, firing a change event after each
 * add or clear so the list repaints.
 */
package unnamed;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * List model backed by a vector.
 */
public final class MessageListModel extends AbstractListModel {

    /**
     * List of messages.
     */
    public Vector messages = new Vector();

    public final void addMessage(SiteFile message) {
        messages.add(message);

        int size = messages.size();
        // Marks the last two rows as changed: indices 3 to 4 after the fifth add, and 0 to 0 after
        // the first.
        fireContentsChanged(this, (size - 2 < 0 ? 0 : size - 2), size - 1);
    }

    public final void clearMessages() {
        messages.clear();
        fireContentsChanged(this, 0, 0);
    }

    public final int getSize() {
        return messages.size();
    }

    public final Object getElementAt(int index) {
        return messages.get(index);
    }

    public final SiteFile[] getMessages() {
        SiteFile[] array = new SiteFile[messages.size()];
        messages.toArray(array);
        return array;
    }
}

/*
 * Holds DavResource objects in a Hashtable keyed by each resource's getName(). A second resource
 * with the same name replaces the first, get returns null for an unknown name, and Hashtable
 * throws NullPointerException for a null name.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class NamedEntryTable
{
    public Hashtable entries;

    public NamedEntryTable() {
        this.entries = new Hashtable();
    }

    public final Enumeration keys() {
        return this.entries.keys();
    }

    public final DavResource get(final String name) {
        return (DavResource)this.entries.get(name);
    }

    public final void put(final DavResource resource) {
        this.entries.put(resource.getName(), resource);
    }

    public final void clear() {
        this.entries.clear();
    }

    @Override
    public final String toString() {
        return this.entries.toString();
    }
}

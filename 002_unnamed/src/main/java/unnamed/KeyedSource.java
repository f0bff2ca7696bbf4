/*
 * Exposes a key, a size and an enumeration of items.
 */
package unnamed;

import java.util.Enumeration;

public interface KeyedSource
{
    String getKey();
    int getSize();
    Enumeration enumerate();
}

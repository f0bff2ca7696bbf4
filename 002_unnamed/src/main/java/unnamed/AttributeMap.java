/*
 * Holds String keys mapped to Object values in a HashMap for subclasses. Lookups are final,
 * getAttributes returns a read-only view, and replaceAttributes clears the map and then sends the
 * new entries through the overridable putAllAttributes.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that maintains a map of String/Object pairs.
 * 
 */
public abstract class AttributeMap implements Serializable
{
    private Map attributes = new HashMap();

    public final Map getAttributes()
    {
        return Collections.unmodifiableMap(attributes);
    }

    public final Object getAttribute(String key)
    {
        return attributes.get(key);
    }
    
    public final boolean hasAttribute(String key)
    {
        // Unlike getAttribute, this tells a key mapped to null apart from a key that is absent.
        return attributes.keySet().contains(key);
    }

    public void setAttribute(String key, Object value)
    {
        attributes.put(key, value);
    }

    public void putAllAttributes(Map map)
    {
        attributes.putAll(map);
    }
    
    public final void replaceAttributes(Map map)
    {
        attributes.clear();
        putAllAttributes(map);
    }
}

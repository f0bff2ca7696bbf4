package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * NamedValueList wraps a list of Header elements.
 */
public final class NamedValueList
{
    /**
     * Insertion order is kept and duplicate entries are allowed.
     */
    private List items = new ArrayList();

    public final void clear()
    {  items.clear(); }

    public final void add(Header nvp)
    {
    	items.add(nvp);
    }

    public final void remove(Header nvp)
    {
    	// Only the first entry equal to nvp is removed.
    	items.remove(nvp);
    }
	
    public final void setAll(Header headers[])
    {
		// The list is cleared before headers is read, so a null array leaves the list empty before
		// throwing.
		clear();
		for (int i = 0; i < headers.length; i++) {
		   add(headers[i]);
		}
    }

    /**
     * Returns a single item with given name.
     * In case there are more items with same name, they are merged using ", " as delimiter.
     * @param name Name to look for
     * @return NV, or combined one, or null if there is none
     * 
     */
    public final Header getCombinedValue(String name)
    {
	   Header[] found = findAll(name);

	   if (found.length == 0)
	   	return null;
		
	   // A single match returns a copy with the stored name's original case.
	   if (found.length == 1)	
	   	return new Header(found[0].name, found[0].value);
	
	   StringBuffer value = new StringBuffer(found[0].value);
		for (int i = 1; i < found.length; i++) {
		   value.append(", ");
		   value.append(found[i].value);
		}
	
	   // Merged results take the lower-cased query name. For example, "Accept: a" and "accept: b"
	   // become "accept" with value "a, b".
	   return new Header(name.toLowerCase(), value.toString());
    }

    /**
     * Finds all elements with given name.
     * @param name Name to look for
     * @return All elements with given name
     */
    public final Header[] findAll(String name)
    {
		ArrayList all = new ArrayList();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Header nvp = (Header)iter.next();
		   // Names match case-insensitively, and results keep insertion order.
		   if (nvp.name.equalsIgnoreCase(name)) {
		   	all.add(nvp);
			}
		}
		return (Header[])all.toArray(new Header[all.size()]);
    }
    
   /**
	 * Finds first element with specified name
	 * @param name Name to look for
	 * @return First NV element
	 */
    public final Header findFirst(String name)
    {
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Header nvp = (Header)iter.next();
			if (nvp.name.equalsIgnoreCase(name)) {
		   		return nvp;
			}
		}
		// Returned when no entry has the name.
		return null;
    }
    
	/**
	 * Returns all elements as array of NV elements
	 */
    public final Header[] toArray()
    {
    	return (Header[])items.toArray(new Header[items.size()]);
    }
}

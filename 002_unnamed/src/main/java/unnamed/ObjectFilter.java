package unnamed;

/**
 * Subclasses decide which objects pass and must also meet the Persistable contract.
 */
public abstract class ObjectFilter implements Persistable
{
    /**
     * Returns true if the object is accepted by this filter.
     */
    public abstract boolean accepts(Object obj);
}

package unnamed;

/**
 * Delegates equals(Object) and hashCode() to the wrapped fingerprint.
 */

public final class KeyWrapper extends AbstractKeyHolder
{
	/**
	 * Must be non-null, because equals and hashCode dereference it.
	 */
	private Fingerprint key;
	
	public KeyWrapper(Fingerprint fingerPrint)
	{
		key = fingerPrint;
	}
	
	public final boolean equals(Object obj)
	{
		return key.equals(obj);
	}

	public final int hashCode()
	{
		return key.hashCode();
	}
}

/*
 * Pairs a context object with a position so the pair can serve as a hash-table key. Both hashCode
 * and equals read both fields, so neither field may be null when the key is hashed or compared.
 */
package unnamed;

public final class CacheKey {

	// Constructor
	public CacheKey(Describable context, Position ctxPosition) {
		this.context = context;
		this.ctxPosition = ctxPosition;
	}

	////////////////////////////////////////////////////////////////
	// Attributes
	////////////////////////////////////////////////////////////////

	// The context object
	public Describable context = null;
	// The context cursor
	public Position ctxPosition = null;

	////////////////////////////////////////////////////////////////
	// Hashtable access
	////////////////////////////////////////////////////////////////

	public final int hashCode() {
		// Builds a string such as "ctx:5" (context printed as ctx, position index 5) and hashes
		// that string.
		return (new StringBuffer()
			.append(context)
			.append(":")
			.append(ctxPosition.index))
			.toString()
			.hashCode();
   }

	public final boolean equals(Object obj) {
		// Two keys match when their contexts have equal titles and their positions are equal by
		// Position.equals; identity is not required.
		if (!(obj instanceof CacheKey))
			return false;
		else if (!context.getTitle().equals(((CacheKey)obj).context.getTitle()))
			return false;
		else if (!(ctxPosition.equals(((CacheKey)obj).ctxPosition)))
			return false;
		else
			return true;
	}

}

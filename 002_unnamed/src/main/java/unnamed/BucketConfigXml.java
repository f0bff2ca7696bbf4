package unnamed;

/**
 * This class represents the XML data used when creating a new bucket.
 */
public final class BucketConfigXml {

	/**
	 * The location constraint String for the new bucket.  This may be null.
	 */
	private String locationConstraint = null;

	
	////////////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * Convert this bucket config object to an XML String.
	 * 
	 * @return The XML string.
	 */
	public final String toXml() {
		// The constraint is inserted as given, without XML escaping, so it must already be valid
		// element text. The output is a single line with no XML declaration.
		StringBuffer buf;

		buf = new StringBuffer();
		buf.append("<CreateBucketConfiguration xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"");
		buf.append(">");

		if (this.locationConstraint != null) {
			buf.append("<LocationConstraint>").
			append(this.locationConstraint).
			append("</LocationConstraint>");
		}

		buf.append("</CreateBucketConfiguration>");

		return buf.toString();
	}
	
	////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////

	/**
	 * Create a bucket config without a location constraint.
	 */
	public BucketConfigXml() { }
	
	/**
	 * Create a bucket config with the given location constraint.
	 * 
	 * @param locationConstraint The bucket's location constraint.
	 */
	public BucketConfigXml(String locationConstraint) {
		// Stored as given; no check is made on the value here.
		this.locationConstraint = locationConstraint;
	}
	
}

package unnamed;

import java.io.IOException;

/**
 * Destination and Overwrite are kept in fields and only become headers in execute, so they can
 * also be set through setProperty before then.
 */
public final class MoveTask extends DavPropertyFactory {

	private String destination;
	private boolean overwrite = true;

	/**Creates a MOVE request.
	 */
	public MoveTask() {}

	/**Creates a MOVE request for the named resource.
	 */
	private MoveTask(String name) { super(name); }

	/**Creates a MOVE request for the named resource and the given destination.
	 */
	public MoveTask(String name, String destination) {
		this(name);
		setDestination(destination);
	}

	/**Sets a property using a key-value pair. The "Destination" and "Overwrite" keys are
	 * handled here; all other keys are passed to the superclass.
	 *
	 * @param key A header name like "Destination" or "Overwrite".
	 * @param value The header value. For "Overwrite", "F" or "False" (any case) turns
	 * overwriting off and any other value turns it on.
	 * @see #setDestination
	 * @see #setOverwrite
	 */
	public final void setProperty(String key, String value) {
		// Keys are matched in any case. With the "Overwrite" key a null value throws
		// NullPointerException. Any value other than F or False, even "no", turns overwriting on.
		if (key.equalsIgnoreCase("Overwrite"))
			setOverwrite(!value.equalsIgnoreCase("F") && !value.equalsIgnoreCase("False"));
		else if (key.equalsIgnoreCase("Destination"))
			setDestination(value);
		else
			super.setProperty(key, value);
	}

	/**Sets the destination URI for the destination resource.
	 *
	 * @param destination The destination URI, or a path starting with "/".
	 */
	private void setDestination(String destination) {
		checkWritable();
		this.destination = destination;
	}

	/**Sets whether an existing destination resource may be overwritten. The default is true.
	 *
	 * @param overwrite If false, the header "Overwrite: F" is sent; if true, no Overwrite
	 * header is added.
	 */
	public final void setOverwrite(boolean overwrite) {
		checkWritable();
		this.overwrite = overwrite;
	}

	////////////////////////////////////////////////////////////////

	/**Returns the WebDAV method name used to execute the request.
	 */
	public final String getMethodName() { return "MOVE"; }

	/**Adds the "Destination" header and, if overwriting is off, the "Overwrite" header.
	 */
	public final void execute(RequestContext context, HttpConnection connection) throws IOException, BaseException2 {
		super.execute(context, connection);
		// The destination must have been set by now. A null destination makes resolveUrl throw
		// NullPointerException.
		super.setProperty("Destination", resolveUrl(connection, destination));
		if (!overwrite) super.setProperty("Overwrite", "F");
	}

	/**Turns a path starting with "/" into an absolute URL using the connection's scheme,
	 * host and (non-default) port. Other values are returned unchanged.
	 */
	public static String resolveUrl(HttpConnection connection, String destination) {
		String dest = destination;
		if (dest.startsWith("/")) {
			ServerInfo settings = connection.getSettings();
			StringBuffer buffer = new StringBuffer(settings.scheme);
			buffer.append("://").append(connection.getHost());
			if (connection.getPort() != settings.defaultPort)
				buffer.append(':').append(connection.getPort());
			buffer.append(dest); 
			dest = buffer.toString();
		}
		return dest;
	}

}

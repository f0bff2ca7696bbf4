package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**An entity that contains data that can be written to an output stream.
 */
public interface ContentSource {

	/**
	 * isEmpty, length and getContentType describe the data that writeTo writes.
	 */
	boolean isEmpty();
	void writeTo(OutputStream out) throws IOException;
	long length();
	String getContentType();

}

/*
 * Declares one method, openStream, for obtaining an InputStream when it is needed.
 */
package unnamed;

import java.io.InputStream;

public interface StreamProvider
{
    public abstract InputStream openStream();
}

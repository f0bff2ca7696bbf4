/*
 * Stand-in for the Java Web Start basic service: the type that a lookup would return. The
 * stand-in lookup never returns one.
 */
package javax.jnlp;

import java.net.URL;

public interface BasicService {

    boolean showDocument(URL url);
}

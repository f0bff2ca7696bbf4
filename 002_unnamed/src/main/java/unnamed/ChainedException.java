/*
 * Adds no state of its own: each constructor passes a parent exception with a message, an
 * IOException, or both straight to the matching ChainedIOException constructor.
 */
package unnamed;

import java.io.IOException;

public class ChainedException extends ChainedIOException {

    public ChainedException(ChainedException e, String message) {
        super(e, message);
    }

    public ChainedException(ChainedException parent, IOException e) {
        super(parent, e);
    }

    public ChainedException(ChainedException parent, String message,
                            IOException e) {
        super(parent, message, e);
    }
}

/*
 * IOException subtype carrying only a message, for protocol errors.
 */
package unnamed;

import java.io.IOException;

public class ProtocolException extends IOException {
    public ProtocolException(String msg) {
        super(msg);
    }

}

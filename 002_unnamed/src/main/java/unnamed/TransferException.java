/*
 * An IOException subtype with only a message constructor, so IOException handlers catch it.
 */
package unnamed;

import java.io.IOException;

public final class TransferException extends IOException {
	public TransferException(String s) {
		super(s);
	}
}

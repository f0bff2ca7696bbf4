/*
 * Final exception type that passes an optional message up to BaseException.
 */
package unnamed;

public final class ChannelException extends BaseException {
	public ChannelException() {
	}

	public ChannelException(String message) {
		super(message);
	}
}

package unnamed;

import java.io.IOException;

/**
 * An IOException that carries the localized message and the cause
 * of another IOException.
 */
public final class IOExceptionWrapper extends IOException {
    
    /**
     * Constructs a new <code>IOExceptionWrapper</code>.
     * @param cause {@link Throwable#getLocalizedMessage()} and
     * {@link Throwable#getCause()} will forward to this exception.
     * This may be <code>null</code>, in which case the localized
     * message is also <code>null</code>.
     */
    public IOExceptionWrapper(IOException cause) {
        super(cause != null ? cause.getLocalizedMessage() : null);
        // The cause is set here even when null, so any later initCause call on this exception
        // throws IllegalStateException.
        initCause(cause);
    }

}

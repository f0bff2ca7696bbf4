/*
 * An Error subclass with an optional detail message, so callers need not declare or catch it.
 */
package unnamed;

public final class FatalError extends Error { public FatalError() {} public FatalError(final String detail) { super(detail); } }

package unnamed;

/**
 * A handler that processes an element and may throw any exception.
 *
 */
public interface ThrowingHandler
{

/**
 * Callers must handle any Exception, checked or not.
 */
void handle(Element2 parent) throws Exception;

} // end of interface ThrowingHandler

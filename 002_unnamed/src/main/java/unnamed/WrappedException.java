package unnamed;

/**
 * <p>
 * Encapsulates an homolog java Exception. </p>
 */
public final class WrappedException extends RuntimeException {

  /**
   * <p>
   * Constructor. </p>
   *
   * @param in the java <code>Exception</code> to encapsulate.
   */
  public WrappedException(Exception in) {

    super(in.getMessage(), in);
  }
}

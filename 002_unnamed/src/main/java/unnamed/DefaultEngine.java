package unnamed;

public final class DefaultEngine
    extends BaseEngine {
  /** 
   * Creates a new instance of DefaultEngine. 
   */
  public DefaultEngine() {
  }
}

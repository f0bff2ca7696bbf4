/*
 * Unchecked exception for a processing-instruction target that is not allowed; the message carries
 * both the target and the reason.
 */
package unnamed;

public final class IllegalPITargetException extends IllegalArgumentException {
  public IllegalPITargetException(String target,
                                  String explanation) {
          // For target "abc" and explanation "bad", the message reads: The target "abc" is not
          // legal for JDOM/XML Processing Instructions: bad.
          super(new StringBuffer().append("The target \"").append(
                  target).append(
                  "\" is not legal for JDOM/XML Processing Instructions: ").append(
                  explanation).append(".").toString());
  }
}

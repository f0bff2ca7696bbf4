/*
 * Final unchecked argument exception, with or without a message; since it extends
 * IllegalArgumentException, callers can catch either type.
 */
package unnamed;

public final class InvalidArgumentException extends IllegalArgumentException {

   public InvalidArgumentException() {
   }

   public InvalidArgumentException(String message) {
      super(message);
   }

}

package unnamed;

/**
 * Checked exception that carries only a message, with no cause.
 */
public final class GeneralException extends Exception {

     /**
      * @param message the detail message.
      */
     public GeneralException(String message) {
          super(message);
     }
}

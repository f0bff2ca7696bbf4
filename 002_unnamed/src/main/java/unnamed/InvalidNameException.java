package unnamed;

/**
 * Thrown when a name is not legal for XML.
 */
public final class InvalidNameException extends IllegalArgumentException {

    /**
     * @param name the invalid name
     * @param type the type of the object carrying the name
     * @param reason the reason the name is invalid
     */
   public InvalidNameException(final String name, final String type, final String reason) {
        // The type is pluralised by appending "s", e.g. "element" gives "elements".
        super("The name \"" + name + "\" is not legal for JDOM/XML " +
                     type + "s: " + reason + ".");
    }

}

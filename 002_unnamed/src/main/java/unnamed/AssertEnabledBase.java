package unnamed;

public class AssertEnabledBase extends PromptingKeyProviderUi  {
    /**
     * Filled when the class loads. The assertion status queried there is not stored.
     */
    public static Class ownClass;

    static {
        (ownClass == null ? (ownClass = loadClass("iD")) : ownClass).desiredAssertionStatus();
    }

    /**
     * Wraps ClassNotFoundException in an Error, keeping it as the cause.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            final NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(ex);
            throw error;
        }
    }
}

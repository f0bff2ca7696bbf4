package unnamed;

public final class KeyProviderRegistry extends UiClassRegistry {

    /**
     * Creates a new key provider registry and pre-registers the prompting key
     * providers under names in package {@code de.schlichtherle.key}.
     */
    public KeyProviderRegistry() {
        // Each class is loaded on the first construction and cached in a static field. Later
        // registries reuse it. A failed load throws NoClassDefFoundError out of the constructor.
        register("de.schlichtherle.key.PromptingKeyProvider", promptingKeyProviderRef == null ? (promptingKeyProviderRef = loadClassOrFail("c")) : promptingKeyProviderRef);
        register("de.schlichtherle.key.PromptingAesKeyProvider", promptingAesKeyProviderRef == null ? (promptingAesKeyProviderRef = loadClassOrFail("iD")) : promptingAesKeyProviderRef);
    }

    /**
     * Loads the class for the given name and throws a {@code NoClassDefFoundError} if the
     * class is not available.
     *
     * @param name the binary name of the class
     * @return The {@link Class} object for the class with the specified name.
     */
    private static Class loadClassOrFail(final String name) {
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException ex) {
                // initCause keeps the ClassNotFoundException as the cause.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any throwable without a checked-exception declaration. The return type lets callers
     * write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public static Class promptingKeyProviderRef;
    public static Class promptingAesKeyProviderRef;
}

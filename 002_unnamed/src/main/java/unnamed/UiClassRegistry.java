package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of UI implementation classes, keyed by UI class ID.
 */
public abstract class UiClassRegistry extends TypeRegistry {
    /**
     * Registrations. Keys are UI class IDs, values are Classes.
     */
    private final Map handlers = new HashMap();

    /**
     * Calls the inherited {@code getInstance()}.
     *
     * @param replace ignored.
     */
    public static void reset(final boolean replace) {
        getInstance();
    }

    /**
     * Registers the default implementation classes.
     */
    public UiClassRegistry() {
        registerImplementation(zTClass == null
                ? (zTClass = loadClass2("zT")) : zTClass,
                psClass == null
                ? (psClass = loadClass2("ps")) : psClass);
        registerImplementation(whClass == null
                ? (whClass = loadClass2("wz")) : whClass,
                ehClass == null
                ? (ehClass = loadClass2("eh")) : ehClass);
    }

    /**
     * Register the class of the UI component to use to implement all instances of a UI component.
     *
     * @param uiClassID the ID of the UI component for which to register an implementation class.
     * @param uiClass   the class implementing all instances of the component (it must be a subtype
     *                  of PromptingKeyProviderUI).
     *
     * @exception NullPointerException if {@code uiClassID} is <code>null</code>.
     * @exception IllegalArgumentException if {@code uiClass} is not such a subtype or has no public
     *                                     nullary constructor.
     */
    public final synchronized void register(final String uiClassID,
                                            final Class uiClass) {
        if (uiClassID == null) {
            throw new NullPointerException("uiClassID");
        }

        if (!(promptingKeyProviderClass == null
              ? (promptingKeyProviderClass = loadClass2("BV"))
              : promptingKeyProviderClass).isAssignableFrom(uiClass)) {
            throw new IllegalArgumentException(uiClass.getName()
                    + " must be PromptingKeyProviderUI or a subclass!");
        }

        try {
            uiClass.getConstructor(null);
        } catch (final NoSuchMethodException ex) {
            final IllegalArgumentException exception = new IllegalArgumentException(uiClass.getName()
                    + " (no public nullary constructor)");
            exception.initCause(ex);
            throw exception;
        }

        handlers.put(uiClassID,
                uiClass);
    }

    public static Class zTClass;
    public static Class psClass;
    public static Class whClass;
    public static Class ehClass;
    public static Class promptingKeyProviderClass;

    public static Class loadClass2(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (Error) new NoClassDefFoundError().initCause(ex);
        }
    }
}

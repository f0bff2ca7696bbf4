package unnamed;

import java.util.logging.Logger;

/** A question entry, matched against other entries by name, type and code.
 */
public final class Question extends BaseEntry {

    static {
        // Runs once at class load. If no class named AU exists, loadClass throws
        // NoClassDefFoundError and Question cannot be initialized.
        Logger.getLogger((Question.class)
                             .toString());
    }

    /**
     * Creates a Question from the given data
     * @param name The name to search for
     * @param type The type to search for
     * @param code The code to search for
     */
    public Question(String name, int type, int code) {
        super(name, type, code);
    }

    /**
     * Type and name must match exactly. A code of 255 on this question accepts any target code,
     * but not the reverse.
     */
    public final boolean matches(TimedEntry target) {
        if (type != target.type)
            return false;
        if (code != target.code) {
            // 255 matches any code
            if (code != 255)
                return false;
        }

        return name.equals(target.name);
    }

    /** Returns string representation */
    public final String toString() {
        return describe("question", null);
    }

    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException dontUnderstand) {
            throw new NoClassDefFoundError(dontUnderstand.getMessage());
        }
    }
}

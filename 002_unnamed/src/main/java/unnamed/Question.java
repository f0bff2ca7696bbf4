package unnamed;

import java.util.logging.Logger;

/** A question entry, matched against other entries by name, type and code.
 */
public final class Question extends BaseEntry {

    static {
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

}

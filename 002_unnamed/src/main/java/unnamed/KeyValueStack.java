package unnamed;

import java.util.Stack;

/**
 * <p>A structure for storing and retriving objects on the basis of given keys
 * on a Last-In-First-Out basis. A key can be repeated in the stack, with the
 * stack returning the most recent corresponding value given a key. Popping
 * an empty stack will result in an EmptyStackException.</p>
 */

public class KeyValueStack {

    /**
     * keys and values are parallel stacks: the entry at an index in one belongs with the same
     * index in the other.
     */
    private Stack keys;
    private Stack values;

    /**
     * <p>Creates an empty stack.</p>
     */

    public KeyValueStack() {
        keys = new Stack();
        values = new Stack();
    }

    /**
     * Searches from the top, so the most recent push of a key wins. Returns null if the key is
     * absent. Values must be Strings, or the cast throws.
     */
    public final String findValue(String key) {
        String value;
        int index;

        index = keys.lastIndexOf(key);
        if (index == -1)
            return null;

        value = (String) values.elementAt(index);
        return value;
    }

    /**
     * An empty stack throws from keys.pop() before values is touched, so the two stacks stay
     * aligned.
     */
    public final String pop() {
        String key = (String) keys.pop();

        values.pop();
        return key;
    }

    public final void push(StackEntry entry) {
        keys.push(entry.key);
        values.push(entry.value);
    }

    public final int size() {
        return keys.size();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        String newline = System.getProperty("line.separator");

        buf.append("Stack: " + keys.size() + newline);

        for (int index=0; index<keys.size(); index++) {
            buf.append(keys.elementAt(index) + "&" +
                       values.elementAt(index) + newline);
        }

        return buf.toString();
    }

}

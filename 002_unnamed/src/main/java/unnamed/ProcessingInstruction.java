package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A processing instruction with a target and a data string. The data is
 * also parsed into name/value "pseudo attributes".
 */
public final class ProcessingInstruction extends Node2 {

    /** This PI's target (<code>String</code>) */
    public String target;

    /** This process instruction's data (<code>String</code>) */
    public String data;

    /** This PI's parsed "pseudo attributes" */
    public Map pseudoAttributes;

    public ProcessingInstruction() {
    }

    /**
     * Creates a new processing instruction with the given target and data.
     *
     * @param target target for this PI.
     * @param data data string for this PI.
     * @throws IllegalPITargetException if the target is rejected by the validator.
     * @throws JDomIllegalDataException if the data is rejected by the validator.
     */
    public ProcessingInstruction(String target, String data) {
        super();

        // The target is checked before the data, so a bad target throws before the data is looked
        // at.
        setTarget(target);
        setData(data);
    }

    /**
     * Clones this PI, parsing the pseudo attributes again from the data.
     */
    public final Object clone() {
        // The clone gets a freshly parsed map rather than sharing the original's. This only
        // happens when the original has a map.
        ProcessingInstruction pi = (ProcessingInstruction)super.clone();
        if (pseudoAttributes != null) {
            pi.pseudoAttributes = parseAttributes(data);
        }
        return pi;
    }



    /**
     * This will find the location of the first quoted string.
     *
     * @param input
     * @return integer array indicating the location of the internal
     *     characters of the quoted string, or null if no matching pair of
     *     quotes was found. [0] = start offset, [1] = end offset.
     */
    private static final int[] findQuotedValue(String input) {
        // Either quote kind may open a value, but only the same kind closes it, so the other kind
        // inside counts as text. Example: 'a"b' gives {1, 4}.
        boolean started = false;
        char quote = '"';
        int start = 0;

        final int len = input.length();

        for (int i = 0; i < len; i++) {
            final char ch = input.charAt(i);
            if ((ch == '"') || (ch == '\'')) {
                if (!started) {
                    started = true;
                    quote = ch;
                    start = i + 1;
                } else {
                    if (quote == ch) {
                        return new int[]{start, i};
                    }
                }
            }
        }
        return null; // No Match made
    }

    /** Parses the data string into name/value pseudo attributes */
    private static Map parseAttributes(String target) {
        // Text with no '=' is ignored. An '=' whose value has no matching quote pair returns an
        // empty map, dropping pairs already found.
        final Map m = new HashMap();
        String name = "";
        String val = "";
        int namebreak = 0; // Break between name begin/end

        target = target.trim();
        while (!target.trim().equals("")) {
            name = "";
            val = "";
            namebreak = 0;

            char prev = target.charAt(0);
            int i = 1;
            for (; i < target.length(); i++) {
                final char cur = target.charAt(i);
                if (cur == '=') {
                    name = target.substring(namebreak, i).trim();
                    final int[] offset = findQuotedValue(
                                                target.substring(i+1));
                    if (offset == null)
                    {
                    	return new HashMap();
                    }
                    // For href="a.css", '=' is at 4 and the rest starts at 5. The offsets {1, 6}
                    // become substring(6, 11), which is a.css, and i moves to 11.
                    val = target.substring(offset[0]+i+1, offset[1]+i+1);
                    i += (offset[1]+1);
                    break;
                }
                // A name starts at the first non-blank character after a blank. This keeps the
                // closing quote left at the front of the next round out of the name.
                if (Character.isWhitespace(prev) &&
                    !Character.isWhitespace(cur)) {
                    // The name has just begun.
                    namebreak = i;
                }
                prev = cur;
            }
            // i ends at the closing quote, or at the end when no '=' was seen, which empties
            // target and ends the loop.
            target = target.substring(i);
            if (name.length() > 0 && val != null) {
                m.put(name, val);
            }
        }
        return m;
    }

    /**
     * This sets the ProcessingInstruction's data.
     * Data rejected by the validator will cause an exception to be thrown.
     *
     * @param newdata <code>String</code> data string for this PI.
     * @return <code>ProcessingInstruction</code> this PI.
     * @throws JDomIllegalDataException if the data is rejected by the validator.
     */
    private ProcessingInstruction setData(String newdata) {
        String reason;
        // Validation comes first, so on rejection data and the parsed map keep their old values.
        if ((reason=Validator.checkData(newdata)) != null) {
            throw new JDomIllegalDataException(newdata, reason);
        }
        data = newdata;
        pseudoAttributes = parseAttributes(newdata);
        return this;
    }

    /**
     * This sets the ProcessingInstruction's target.
     * Targets rejected by the validator will cause an exception to be thrown.
     *
     * @param newTarget <code>String</code> target for this PI.
     * @return <code>ProcessingInstruction</code> this PI.
     * @throws IllegalPITargetException if the target is rejected by the validator.
     */
    private ProcessingInstruction setTarget(String newTarget) {
        String reason;
        if ((reason=Validator.checkTarget(newTarget)) != null) {
            throw new IllegalPITargetException(newTarget, reason);
        }
        target = newTarget;
        return this;
    }

   /**
    * Returns a <code>String</code> representation of <code>ProcessingInstruction</code>,
    * suitable for debugging.
    *
    * @return <code>String</code> - debugging information for the ProcessingInstruction.
    */
    public final String toString() {
        return new StringBuffer()
          .append("[ProcessingInstruction: ")
          .append(new Formatter().format(this))
          .append("]")
          .toString();
    }

}

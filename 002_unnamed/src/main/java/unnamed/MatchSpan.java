package unnamed;

/**
 * Holds the span and text of a match.
 */
public final class MatchSpan {

    /** Start index. */
    public int start = 0;

    /** End index. */
    public int end = 0;

    /** Matched text */
    public String text = null;

    /** Index of the match. */
    public int index = -1;
}

/*
 * WildcardMatcher must match the whole name: * spans any run of characters, ? exactly one
 * character, [0-9] a range and [^.] a negated class. So "*.txt" fails on notes.txt.bak, and
 * "file?.log" fails on file.log.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The glob rule behind the transfer filters and skip lists.
 */
public class WildcardMatcherTest {

    @Test
    public void starQuestionAndClassesMatchTheWholeName() {
        assertTrue(new WildcardMatcher("*.txt").matches("notes.txt"));
        assertFalse(new WildcardMatcher("*.txt").matches("notes.txt.bak"));
        assertTrue(new WildcardMatcher("a*b*c").matches("axxbyyc"));
        assertTrue(new WildcardMatcher("file?.log").matches("file1.log"));
        assertFalse(new WildcardMatcher("file?.log").matches("file.log"));
        assertTrue(new WildcardMatcher("img[0-9].png").matches("img7.png"));
        assertFalse(new WildcardMatcher("img[0-9].png").matches("imgx.png"));
        assertFalse(new WildcardMatcher("[^.]*").matches(".hidden"));
        assertTrue(new WildcardMatcher("[^.]*").matches("visible"));
        // A class left open with no closing bracket does not match "a".
        assertFalse(new WildcardMatcher("[abc").matches("a"));
    }
}

/*
 * Decides for each character whether it ends a token in Tokenizer.splitBy.
 */
package unnamed;

public interface DelimiterMatcher {

    boolean matches(char c);

}

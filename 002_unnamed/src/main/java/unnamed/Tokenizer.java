/*
 * Base for listing parsers that turn a line into an FtpFile, with helpers that trim leading
 * whitespace and cut text into tokens. Both split methods pass a DelimiterMatcher to splitBy,
 * which treats a run of delimiters as a single break and drops empty tokens.
 */
package unnamed;

import java.text.ParseException;
import java.util.Locale;

public abstract class Tokenizer {

    public boolean enabled=false;

    public abstract FtpFile parse(String listing) throws ParseException;

    public abstract void setLocale(Locale loc);

    /**
     * Remove all leading whitespace
     */

    public static String stripLeadingWhitespace(String txt) {
        StringBuffer out=new StringBuffer();
        // Becomes true at the first non-whitespace character, and whitespace after that is kept;
        // for "  a b" the result is "a b".
        boolean ignore=false;
        for(int i=0; i<txt.length(); i++) {
            char c=txt.charAt(i);
            // ignore leading whitespace
            if(!ignore & Character.isWhitespace(c)) {
                continue;
            } else {
                ignore=true;
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Splits a string on whitespace
     */
    public final String[] splitWhitespace(String txt1) {
        return splitBy(txt1, new DelimiterMatcher() 
        {
            public final boolean matches(char c) {
                if(Character.isWhitespace(c)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Splits a string using delimiter char.
     */
    public final String[] split(String txt1, final char delim) {
        return splitBy(txt1, new DelimiterMatcher() 
        {
            private char delimiter=delim;
            public final boolean matches(char c) {
                if(c == delimiter) {
                    return true;
                }
                return false;
            }
        });
    }

    public static String[] splitBy(String txt1, DelimiterMatcher matcher) {
        // The input must yield at most 100 tokens, the size of this scratch array.
        String[] parts = new String[100];
        int index=0;
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < txt1.length(); ++i) {
            char c = txt1.charAt(i);
            if(!matcher.matches(c)) {
                buffer.append(c);
            } else {
                // A delimiter ends a token only when text has gathered, so ",a,,b" split on ','
                // gives ["a", "b"].
                if(buffer.length() > 0) {
                    String k = buffer.toString();
                    parts[index]=k;
                    index++;
                    buffer.setLength(0);
                }
            }
        }
        // Flushes the last token, which no delimiter ended.
        if(buffer.length() > 0) {
            String k = buffer.toString();
            parts[index]=k;
            index++;
        }
        // Copies only the filled slots, so the result length equals the token count; empty or
        // all-delimiter input gives an empty array.
        String[] t=new String[index];
        System.arraycopy(parts, 0, t, 0, index);
        return  t;
    }

}

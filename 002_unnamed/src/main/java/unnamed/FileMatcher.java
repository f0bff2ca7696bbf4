package unnamed;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tests files against the criteria in this order: name, size, date, permissions, content. The
 * first failing check returns false. Compiled patterns and searchers are cached on first use and
 * never rebuilt, so later changes to the pattern text fields have no effect.
 */
public class FileMatcher{

    /** This class' Log. */
    private static Log log = LogFactory.getLog(FileMatcher.class);

      /** The search criteria. */
      public long size = 0;
      /**
       * Mode 0 needs exactly size bytes, 1 more than size, and 2 fewer than size. Any other value
       * skips the size comparison.
       */
      public int sizeMode = 0;
      public Date minDate = null;
      public boolean useContentRegex = false;
      public String contentRegexText;

        /** The regular expression or file name pattern to search. */
        public String namePattern;

        public boolean recursive;

        public int timeMode;

        /** Whether the name pattern is a regular expression rather than a glob. */
        public boolean regex;

        /** The compiled name pattern - lazy init. */
        private Pattern regexPattern = null;

        /** The compiled pattern - lazy init. */
        private Pattern contentPattern = null;

        /** The compiled pattern - lazy init. */
        private Pattern contentRegexPattern = null;

        /** The glob matching class - lazy init. */
        private WildcardMatcher globMatcher = null;

            /** Case sensitive name pattern ? */
            public boolean caseSensitiveName = false;

            /** For filter on date */
            public boolean dateFilter = false;

            /** For filter on size */
            public boolean sizeFilter = false;

            /** For filter on content */
            public boolean contentFilter = false;

            /** For filter on the file permissions. */
            public boolean contentCheck = false;

        /** The content to search */
        public String contentText;

        /** Case sensitive content pattern ? */
        public boolean caseSensitiveContent = false;

        /** A regular expression or literal text for content pattern ? */
        public boolean useRegexContent = false;

        /** To invert the content search (i.e. select files NOT matching the pattern) */
        public boolean invertContentMatch = false;

        /** Lets '.' match line terminators in the content pattern ? */
        public boolean multiLine = false;

        public boolean matchDirectory = false;

        public boolean matchHidden = false;

        /**
         * The date 'maxDate' and 'minDate' pivot fields representing the date range to select
         */
        public Date maxDate = null;

    /** Searcher - lazy init. */
    private BoyerMooreSearch literalSearcher = null;

    public static Class cachedClass;

    /**
     * Get the compiled matcher for the name search pattern as glob (lazy init).
     */
    public final WildcardMatcher getGlobMatcher() {
        // The glob is built from the lowercased pattern when the name is not case sensitive.
        // matches2 lowercases the file name to match.
        if (globMatcher == null) globMatcher =
                new WildcardMatcher(
                        caseSensitiveName ? namePattern : namePattern.toLowerCase());

        return globMatcher;
    }

    /**
     * Get the compiled the name search pattern as regexp (lazy init).
     */
    public final Pattern getRegexPattern() {
        if (regexPattern == null) {
            regexPattern =
                    caseSensitiveName ?
                    Pattern.compile(namePattern, Pattern.UNICODE_CASE) :
                    Pattern.compile(namePattern,
                            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }
        return regexPattern;
    }

    /**
     * Get the compiled the content search pattern as regexp (lazy init).
     */
    public final Pattern getContentPattern() {
        if (contentPattern == null) {
            // UNICODE_CASE only has an effect together with CASE_INSENSITIVE.
            int flags = caseSensitiveContent ? 0 : Pattern.CASE_INSENSITIVE;
            flags |= Pattern.UNICODE_CASE;
            if (multiLine) flags |= Pattern.DOTALL;

            contentPattern = Pattern.compile(contentText, flags);
        }
        return contentPattern;
    }

    public final Pattern getContentRegexPattern() {
        if (contentRegexPattern == null) {
            // Compiled with no flags, so it is always case sensitive.
            contentRegexPattern = Pattern.compile(contentRegexText);
        }
        return contentRegexPattern;
    }

    /**
     * Tells whether a given file matches the search criteria.
     *
     * @param file the file to match
     * @return true if the file match the criteria,
     *  false otherwise
     */
    public final boolean matches2(SiteFile file) {

        if (file == null) {
            log.error("Filex is null in SearchOption's match");
            return false;
        }

        String theName = file.getName2();
        if (theName == null) {
            log.error("Filex's name is null in SearchOption's match");
            return false;
        }

        // filter on the name
        if (regex) {

            Matcher regexMatcher;
            // matches() requires the whole name to fit the pattern, not just a substring.
            if (!(regexMatcher = getRegexPattern().matcher(theName)).matches()) {
                return false;
            }

        } else {
            if (!caseSensitiveName) {
                if (!getGlobMatcher().matches(theName.toLowerCase())) {
                    return false;
                }

            } else {
                if (!getGlobMatcher().matches(theName)) {
                    return false;
                }
            }
        }

        // filter on the size
        if (sizeFilter) {
            // Directories never pass a size filter.
            if (file.isDirectory()) {
                return false;
            }

            switch (sizeMode) {
                case 0:
                    if (file.fetchLength() != size) {
                        return false;
                    }
                    break;
                case 1:
                    if (file.fetchLength() <= size) {
                        return false;
                    }
                    break;
                case 2:
                    if (file.fetchLength() >= size) {
                        return false;
                    }
                    break;
            }
        }

        // filter on the date
        if (dateFilter) {
            // Both bounds are inclusive: a file modified exactly at maxDate or minDate passes.
            if (maxDate != null) {
                if (file.getLastModified().getTime() > maxDate.getTime()) {
                    return false;
                }
            }

            if (minDate != null) {
                if (file.getLastModified().getTime() < minDate.getTime()) {
                    return false;
                }
            }
        }

        // filter on the file permissions
        if (contentCheck) {

            if (useContentRegex) {

                Matcher contentRegexMatcher;
                // The whole permission string must match the pattern.
                if (!(contentRegexMatcher = getContentRegexPattern().matcher(file.getUnixPermissions())).matches()) {
                    return false;
                }

            } else{
                // The hidden state must equal matchHidden exactly.
                if(!(matchHidden == file.isHidden())) {
                    return false;
                }

                // Passes only when canWrite() equals matchDirectory.
                if(matchDirectory != file.canWrite()){
                return false;
            }
        }
        }

        // filter on the content
        if (contentFilter) {



            int found_at = -1;
            // search into it
            try {
                // Any I/O error leaves found_at at -1. An unreadable file then fails a normal
                // content search but passes an inverted one.
                found_at = findLineMatch(file.openInputStream());
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }

            if (invertContentMatch) {
                if (found_at >= 0) {
                    return false;
                }

            } else {
                if (found_at < 0) {
                    return false;
                }

            }

        }

        return true;
    }

    /**
     * Get the Literal String searcher class (lazy init).
     */
    public final BoyerMooreSearch getLiteralSearcher() {
        if (literalSearcher == null) {
            literalSearcher =
                    new BoyerMooreSearch(contentText, caseSensitiveContent);

        }
        return literalSearcher;
    }

    /**
     * Searches a character stream line by line for a content (literal String
     * or regular expression pattern). The stream is closed before
     * the method returns.
     *
     * @param in the stream to read from
     *
     * @return the line where the text to search has been found, or
     *   -1 otherwise
     *
     * @throws IOException if an I/O error occurs
     */
    public final int findLineMatch(InputStream in)
            throws IOException {
        // Decodes with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));

        // for regexp (using 'lazy inits')
        Matcher m = null;

        // Line numbers are zero-based, so a match on the first line returns 0.
        int current_line = -1;
        String str;
        try {
            while ((str = br.readLine()) != null) {
                current_line++;

                if (useRegexContent) {
                    // One Matcher is reused through reset instead of allocating one per line.
                    if (m == null) {
                        m = getContentPattern().matcher(str);
                    } else {
                        m.reset(str);
                    }

                    if (m.find()) {
                        return current_line;
                    }

                } else {
                    if (getLiteralSearcher().indexOf(str) >= 0) {
                        return current_line;
                    }
                }
            }

        } finally {
            // Closes the caller's stream even when a match returns early.
            in.close();
        }

        return -1;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        }catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

package unnamed;

import java.io.File;

import org.apache.tools.ant.types.selectors.SelectorUtils;

/**
 * Matches paths against Ant-style patterns ("*", "?", and "**" for any number of folders) for
 * paths whose folders are divided by a given separator, on Ant's SelectorUtils.
 */
public final class PatternMatcher
{
    private final String separator;

    private PatternMatcher(String separator)
    {
        this.separator = separator;
    }

    public static PatternMatcher forSeparator(String separator)
    {
        return new PatternMatcher(separator);
    }

    public static boolean hasWildcards(String pattern)
    {
        return SelectorUtils.hasWildcards(pattern);
    }

    public boolean matches(String pattern, String path, boolean caseSensitive)
    {
        // The scanned paths start with the separator; a pattern written without it is relative.
        if (path.startsWith(separator) && !pattern.startsWith(separator))
        {
            path = path.substring(separator.length());
        }
        return SelectorUtils.matchPath(local(pattern), local(path), caseSensitive);
    }

    private String local(String text)
    {
        return separator.equals(File.separator) ? text : text.replace(separator, File.separator);
    }
}

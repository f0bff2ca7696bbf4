package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of patterns, such as file extensions, that a text matches when it equals one of them,
 * ignoring case.
 */
public class PatternList
{
    private List patterns = new ArrayList();

    public void add(String pattern)
    {
        patterns.add(pattern);
    }

    public boolean matches(String text)
    {
        for (int i = 0; text != null && i < patterns.size(); i++)
        {
            if (text.equalsIgnoreCase((String) patterns.get(i)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A copy of the patterns, in the order they were added.
     */
    public List toList()
    {
        return new ArrayList(patterns);
    }
}

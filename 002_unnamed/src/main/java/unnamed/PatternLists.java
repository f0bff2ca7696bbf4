package unnamed;

/**
 * The extension lists of the file associations: files that transfers skip, files sent in ASCII
 * mode, and files queued first.
 */
public class PatternLists
{
    public static PatternList skipPatterns = create();
    public static PatternList asciiPatterns = create();
    public static PatternList priorityPatterns = create();

    public static PatternList create()
    {
        return new PatternList();
    }
}

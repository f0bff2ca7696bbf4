package unnamed;

/**
 * Tells from a file's name, by its extension, whether it is sent in ASCII mode, in binary mode,
 * or queued first.
 */
public class FileTypeDetector
{
    public static FileTypeDetector asciiTypes = new FileTypeDetector(0);
    public static FileTypeDetector binaryTypes = new FileTypeDetector(1);
    public static FileTypeDetector priorityTypes = new FileTypeDetector(2);
    private final int kind;

    private FileTypeDetector(int kind)
    {
        this.kind = kind;
    }

    public boolean matches(String fileName)
    {
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (kind)
        {
        case 0:
            return PatternLists.asciiPatterns.matches(extension);
        case 1:
            return !PatternLists.asciiPatterns.matches(extension);
        default:
            return PatternLists.priorityPatterns.matches(extension);
        }
    }
}

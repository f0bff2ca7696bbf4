package unnamed;

/**
 * Marks the parsed parts of the site file below the document: categories.
 */
public interface ParseListener
{
}

package unnamed;

/**
 * Marks the parsed site file as a whole.
 */
public interface XmlHandlerExtension
{
}

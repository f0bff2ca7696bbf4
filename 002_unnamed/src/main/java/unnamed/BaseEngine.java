package unnamed;

/**
 * The base of the engines; DefaultEngine adds nothing to it.
 */
public class BaseEngine
{
}

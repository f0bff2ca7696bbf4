package unnamed;

/**
 * A condition that Assertions.check found false.
 */
public class AssertionFailure extends RuntimeException
{
}

/*
 * Accepts only the mode values 0, 1 or 2 and throws IllegalArgumentException for any other value;
 * cleanup validates 2, which always passes.
 */
package unnamed;

public class ModeValidator extends ExclusiveTask
    implements SftpPacketType
{

    public final void validateMode(final int i)
    {
        if (i != 0 && i != 1 && i != 2)
        {
            throw new IllegalArgumentException();
        } else
        {
            return;
        }
    }

    public final void cleanup()
    {
        validateMode(2);
    }
}

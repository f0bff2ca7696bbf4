package unnamed;

/**
 * Holds the target view, an index, and whether the option may be omitted.
 */
public final class OptionSpec
{
    public TransferView target = null;

    public int index = 0;

    public boolean optional = false;

    /**
     * Creates a new OptionSpec object; the prefix is not stored.
     */
    public OptionSpec(final TransferView target, final String prefix,
        final int index, final boolean optional)
    {
        this.target = target;
        this.index = index;
        this.optional = optional;
    }
}

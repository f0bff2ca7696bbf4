package unnamed;

/**
 * A rule for an int value, such as a state or a mode, holding the value it starts with.
 */
public abstract class ConstraintBase
{
    public int value;

    protected ConstraintBase(int value)
    {
        this.value = value;
    }
}

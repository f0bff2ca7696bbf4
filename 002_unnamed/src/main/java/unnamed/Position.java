package unnamed;

/**
 * A position in a context, by index.
 */
public class Position
{
    public int index;

    public Position(int index)
    {
        this.index = index;
    }

    public boolean equals(Object other)
    {
        return other instanceof Position && ((Position) other).index == index;
    }

    public int hashCode()
    {
        return index;
    }
}

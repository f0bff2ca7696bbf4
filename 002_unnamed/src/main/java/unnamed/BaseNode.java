package unnamed;

/**
 * A node known by its name.
 */
public class BaseNode
{
    public final String name;

    protected BaseNode(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}

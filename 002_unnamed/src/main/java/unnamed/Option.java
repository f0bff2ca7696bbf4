package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One command-line option, named without its dashes ("p" for "-p", "port" for "--port"). It
 * takes valueCount values: 0 for a flag, -1 for any number; the values given collect here.
 */
public class Option
{
    public String name;
    public String description;
    /**
     * A required option: the parser reports "-" + name when it is not given.
     */
    public boolean singleUse = false;
    /**
     * The option may be given without its value.
     */
    public boolean optionalValue = false;
    public int valueCount;
    private List values = new ArrayList();

    public Option(String name, String description, int valueCount)
    {
        this.name = name;
        this.description = description;
        this.valueCount = valueCount;
    }

    public boolean hasArgument()
    {
        return valueCount != 0;
    }

    public boolean allowsMultiple()
    {
        return valueCount > 1 || valueCount < 0;
    }

    public boolean hasValues()
    {
        return hasArgument();
    }

    /**
     * Adds the value and returns true, or returns false when the option takes no more values.
     */
    public boolean acceptsValue(String value)
    {
        if (valueCount == 0 || (valueCount > 0 && values.size() >= valueCount))
        {
            return false;
        }
        values.add(value);
        return true;
    }

    /**
     * The first value given, or null.
     */
    public String getValue()
    {
        return values.isEmpty() ? null : (String) values.get(0);
    }
}

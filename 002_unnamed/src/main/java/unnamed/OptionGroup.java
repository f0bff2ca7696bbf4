package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Represents a set of options of which at most one may be selected.
 *
 */
public final class OptionGroup
{
    public boolean required = false;
    /**
     * HashMap order is not fixed, so toString lists options in no set order.
     */
    private HashMap options = new HashMap();
    private String selectedName; // name of chosen option

    public final Collection getOptionNames()
    {
        return options.keySet();
    }

    private Collection getOptions()
    {
        return options.values();
    }

    /**
     * Sets the selected field to the supplied option or throws an exception if
     * another option has already been selected.
     *
     * @throws MessageException2
     */
    public final void select(final Option opt) throws MessageException2
    {
        // Selecting the same option again is allowed; choosing a different one throws. opt must
        // not be null.
        if ((selectedName != null) && !selectedName.equals(opt.name))
        {
            throw new MessageException2(
                "an option from this group has already been selected: '" +
                selectedName + "'");
        }
        else
        {
            selectedName = opt.name;
        }
    }

    /**
     * Writes a description of the options in this group to a string.
     */
    public final String toString()
    {
        // Output looks like "[-a first, -b second]". An empty group gives "[]".
        final StringBuffer buff = new StringBuffer();
        final Iterator iter = getOptions().iterator();
        buff.append("[");

        while (iter.hasNext())
        {
            final Option option = (Option) iter.next();
            buff.append("-");
            buff.append(option.name);
            buff.append(" ");
            buff.append(option.description);

            if (iter.hasNext())
            {
                buff.append(", ");
            }
        }

        buff.append("]");

        return buff.toString();
    }
}

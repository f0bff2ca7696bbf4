package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The options that a command line may hold. A token is looked up with its leading dashes
 * stripped, so "-p", "--p" and "p" name the same option.
 */
public class OptionSet
{
    /**
     * "-" + name of every required option; the parser removes each one it sees.
     */
    public List requiredMessages = new ArrayList();
    private HashMap options = new HashMap();

    public OptionSet addOption(Option option)
    {
        options.put(option.name, option);
        if (option.singleUse)
        {
            requiredMessages.add("-" + option.name);
        }
        return this;
    }

    public boolean hasOption(String token)
    {
        return options.containsKey(strip(token));
    }

    public Option getOption(String token)
    {
        return (Option) options.get(strip(token));
    }

    /**
     * An OptionGroup has no way to take options, so no option of a set belongs to one.
     */
    public OptionGroup getGroup(Option option)
    {
        return null;
    }

    private static String strip(String token)
    {
        int i = 0;
        while (i < token.length() && token.charAt(i) == '-')
        {
            i++;
        }
        return token.substring(i);
    }
}

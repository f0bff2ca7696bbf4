package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a parse found: the options given, in order, and the plain arguments.
 */
public class ParseResult
{
    public List options = new ArrayList();
    public List arguments = new ArrayList();

    public void addArgument(String argument)
    {
        arguments.add(argument);
    }

    public void addOption(Option option)
    {
        options.add(option);
    }
}

package unnamed;

import java.util.List;

/**
 * The MAC algorithms that SSH connections offer, preferred first.
 */
public class MacNames
{
    public static List getNames()
    {
        return SshConnection.algorithms("mac.c2s");
    }

    public static String defaultName()
    {
        return (String) getNames().get(0);
    }
}

package unnamed;

import java.util.List;

/**
 * The key-exchange algorithms that SSH connections offer, preferred first.
 */
public class KeyExchangeRegistry
{
    public static List getNames()
    {
        return SshConnection.algorithms("kex");
    }

    public static String defaultName()
    {
        return (String) getNames().get(0);
    }
}

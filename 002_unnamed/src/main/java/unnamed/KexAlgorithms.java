package unnamed;

import java.util.List;

/**
 * The server-key algorithms that SSH connections offer, preferred first.
 */
public class KexAlgorithms
{
    public static List getNames()
    {
        return SshConnection.algorithms("server_host_key");
    }

    public static String defaultName()
    {
        return (String) getNames().get(0);
    }
}

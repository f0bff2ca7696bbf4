package unnamed;

import java.util.List;

/**
 * The compression algorithms that SSH connections offer, preferred first.
 */
public class CompressionRegistry
{
    public static List getNames()
    {
        return SshConnection.algorithms("compression.c2s");
    }
}

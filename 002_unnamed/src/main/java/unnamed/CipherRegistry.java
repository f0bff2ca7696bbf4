package unnamed;

import java.util.List;

/**
 * The ciphers algorithms that SSH connections offer, preferred first.
 */
public class CipherRegistry
{
    public static List getNames()
    {
        return SshConnection.algorithms("cipher.c2s");
    }

    public static String defaultName()
    {
        return (String) getNames().get(0);
    }
}

package unnamed;

/**
 * The keymap profiles that the options offer. The default profile carries the program's name.
 */
public class KeymapProfiles
{
    public static String[] names = { AppSettings.getInstance().appName };
}

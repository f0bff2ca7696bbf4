package unnamed;

import java.io.File;

/**
 * The folders the program keeps its files in: the config folder ".<program name>" in the user's
 * home folder, with the icon cache, the saved queues and the sync reports in folders of their
 * own inside it. Each folder is made when first asked for.
 */
public class AppDirectories
{
    private static File folder(File parent, String name)
    {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public static File getHomeDirectory()
    {
        return new File(FileUtils.getHomeDirectory());
    }

    public static File getConfigDirectory()
    {
        return folder(new File(System.getProperty("user.home")), "." + AppSettings.getInstance().appName.toLowerCase());
    }

    public static File getIconCacheDir()
    {
        return folder(getConfigDirectory(), "icons");
    }

    public static File getQueueDirectory()
    {
        return folder(getConfigDirectory(), "queue");
    }

    public static File getSyncDirectory()
    {
        return folder(getConfigDirectory(), "sync");
    }

    /**
     * The logging configuration that the options dialog edits.
     */
    public static File getLogConfigFile()
    {
        return new File(getConfigDirectory(), "logging.properties");
    }
}

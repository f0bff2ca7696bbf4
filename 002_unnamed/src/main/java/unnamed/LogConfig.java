package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read as typed values. Booleans are stored as "T" and "F"; a value that is missing or
 * cannot be read gives the default. Built on other properties, it reads through to them.
 */
public class LogConfig extends Properties
{
    public LogConfig(Properties properties)
    {
        super(properties);
    }

    public LogConfig(InputStream in) throws IOException
    {
        load(in);
    }

    public String get(String key, String defaultValue)
    {
        return getProperty(key, defaultValue);
    }

    public int get(String key, int defaultValue)
    {
        return FileUtils.parseInt(getProperty(key), defaultValue);
    }

    public long get(String key, long defaultValue)
    {
        return FileUtils.parseLong(getProperty(key), defaultValue);
    }

    public boolean get(String key, boolean defaultValue)
    {
        return FileUtils.parseBoolean(getProperty(key), defaultValue);
    }

    /**
     * The number stored under the key; a missing key or a value that is no number throws.
     */
    public int get(String key)
    {
        return Integer.parseInt(getProperty(key));
    }

    public int getInt(String key, int defaultValue)
    {
        return get(key, defaultValue);
    }

    public long getLong(String key, long defaultValue)
    {
        return get(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return get(key, defaultValue);
    }

    public int getIntProperty(String key, int defaultValue)
    {
        return get(key, defaultValue);
    }
}

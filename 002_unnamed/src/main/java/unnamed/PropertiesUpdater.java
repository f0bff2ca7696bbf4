package unnamed;

import java.util.Properties;

/**
 * The upgrade step of a loaded file-association file. This version reads every form of the file
 * that it writes, so the properties pass through unchanged.
 */
public class PropertiesUpdater
{
    public PropertiesUpdater(Properties properties)
    {
    }
}

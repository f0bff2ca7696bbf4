package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewers that open a file after it is downloaded for viewing, in the order they were added;
 * the image viewer is the first.
 */
public final class QueueRegistry
{
    private static QueueRegistry instance = null;

    public List list = new ArrayList();

    private QueueRegistry()
    {
        list.add(new OptionSpec(new ImageViewer(), "image", 0, false));
    }

    public static synchronized QueueRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new QueueRegistry();
        }
        return instance;
    }
}

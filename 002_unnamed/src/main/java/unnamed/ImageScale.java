package unnamed;

import java.awt.Dimension;

/**
 * Scales for showing an image in an area.
 */
public class ImageScale
{
    /**
     * The largest scale at which the whole image fits the area.
     */
    public static double fit(Dimension image, Dimension area)
    {
        return Math.min(area.getWidth() / image.getWidth(), area.getHeight() / image.getHeight());
    }
}

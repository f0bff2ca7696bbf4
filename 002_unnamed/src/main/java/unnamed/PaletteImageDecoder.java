package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents an abstract PaletteImageDecoder. This class is responsible for reading the respective
 * palette from the reader and constructing a buffered image from the palette.
 *
 */
public abstract class PaletteImageDecoder extends BaseGrid
{

	private static final Log log = LogFactory.getLog(PaletteImageDecoder.class);
    
    /** The palette the colors are stored in. */
    private Color[] palette;
    
    /** The indices that map each pixel to a palette entry. */
    public int[] pixelIndices = new int[getWidth() * getHeight()];

    private MessageSender alphaMask;


    /**
     * Constructs a new PaletteImageDecoder with the specified grid specification.
     * @param gridSpec The grid specification which is stored with the decoder for later use.
     */
    public PaletteImageDecoder(GridSpec gridSpec)
    {
        super(gridSpec);
    }

    /**
     * Reads the palette, the pixels and the alpha mask from the specified reader.
     */
    public final void readFrom(DataReader reader) throws IOException
    {
        // The order matches the stream layout of palette, then pixels, then alpha mask; reordering
        // misreads every section.
        readPalette(reader);
        readPixels(reader);
        readAlphaMask(reader);
    }

    /**
     * Reads the palette of this PaletteImageDecoder from the specified reader. Each entry is stored as blue, green and red
     * followed by a reserved value.
     * @param reader The reader to use
     * @throws IOException In case of a IO error while reading the palette from data reader
     */
    private void readPalette(DataReader reader) throws IOException
    {
        // The palette always has at least 2^bitsPerPixel entries, so any index a pixel can hold
        // has a slot.
        int colorNum = getColorCount();
        palette = new Color[colorNum];
        for (int i = 0; i < colorNum; ++i)
            setColor(i, readColor(reader));
    }

    private static Color readColor(DataReader reader) throws IOException
    {
        // Components are stored blue, green, red, then one ignored value. Color rejects values
        // outside 0 to 255 with IllegalArgumentException.
        short blue = reader.readShort();
        short green = reader.readShort();
        short red = reader.readShort();
        reader.readShort();

        return new Color(red, green, blue);
    }

    /**
     * Reads the pixels from the PaletteImageDecoder.
     * @param reader The reader to use
     * @throws IOException In case of an IO error while reading the pixel indices from reader
     */
    public abstract void readPixels(DataReader reader) throws IOException;
    
    /**
     * Reads the alphaMask from the reader and creates the {@link #alphaMask} field accordingly.
     * @param reader The reader to use 
     * @throws IOException In case of an IO error while reading the mask from the reader
     */
    private void readAlphaMask(DataReader reader) throws IOException
    {
        alphaMask = new MessageSender(gridSpec);
        alphaMask.send(reader);
    }


    /**
     * Determines the proper number of colors to use when retrieving information from the palette. If 
     * the specified number of colors is smaller than the count given by the bits per pixel, the latter
     * is used instead.
     * @return the number of actual colors, obeying the specified bits per pixel
     */
    private int getColorCount() {
        int specifiedNum = getSpecifiedColors();
        // For example, 4 bits per pixel gives 16. A specified count of 2 is raised to 16, while a
        // count of 20 is kept.
        int actualNum = 1 << gridSpec.getBitsPerPixel();
        if (specifiedNum < actualNum) {
            log.warn("Number of specified colors is smaller than color count calculated from bits per pixel (will trust the latter): "
                    + specifiedNum + "/" + actualNum);
            specifiedNum = actualNum;
        }

        return specifiedNum;
    }


    /**
     * Calculates the number of bytes per 'row' of the respective image; this is calculated as <code>ceil(width *
     * (bitsPerPixel/8))</code>, rounded up to a dword-boundary; for this,
     * the return value is calculated as <code>(result & ~3) + 4</code>.
     * @param width the number of pixels per row
     * @param bitsPerPixel number of bits per pixel
     * @return the number of bytes per row
     */
    public static int paddedRowBytes(int width, int bitsPerPixel)
    {
        // For example, width 10 at 24 bits gives 30 bytes, padded to 32. Width 3 at 1 bit gives 1
        // byte, padded to 4. A count of 8 stays 8.
        int rowBytes = (int) Math.ceil(width * (bitsPerPixel / 8D));
        if ((rowBytes & 0x3) != 0)
            rowBytes = (rowBytes & ~0x3) + 4;

        return rowBytes;
    }

    /**
     * Constructs a buffered image for this image.
     * @return A buffered image of this image.
     */
    public final BufferedImage toBufferedImage()
    {
        BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < getHeight(); ++y) {
            for (int x = 0; x < getWidth(); ++x) {
                // getRGB already carries full alpha, so only the mask decides transparency.
                int rgb = getColorAt(x, y).getRGB();

                int alpha;
                // Pixels set in the mask become opaque. All others become fully transparent but
                // keep their RGB.
                if (alphaMask.isSuccessful(x, y))
                    alpha = rgb | 0xFF000000;
                else
                    alpha = rgb & 0x00FFFFFF;

                image.setRGB(x, y, alpha);
            }
        }
        return image;
    }

    /**
     * Returns the <code>Color</code> at the specified position.
     * @param x the X coordinate of the color
     * @param y the Y coordinate of the color
     * @return the specified color
     */
    public final Color getColorAt(int x, int y)
    {
        return getColor(getIndexAt(x, y));
    }

    /**
     * Returns the pixel index at the specified position.
     * @param x the X coordinate of the pixel
     * @param y the Y coordinate of the pixel
     * @return the color index at the specified position
     */
    public final int getIndexAt(int x, int y)
    {
        // For example, at width 10, (3, 2) maps to index 23.
        return pixelIndices[y * getWidth() + x];
    }

    /**
     * Returns the color specified by the given index from the internal palette.
     * @param index the color index requested
     * @return the color at the specified position
     * @throws IllegalArgumentException For indices <code>&gt;= getColorCount()</code>
     */
    public final Color getColor(int index)
    {
        if (index >= getColorCount())
            throw new IllegalArgumentException("Color index out of range: is " + index + ", max. " + getColorCount());
        
        return palette[index];
    }

    private void setColor(int index, Color color)
    {
        palette[index] = color;
    }

}

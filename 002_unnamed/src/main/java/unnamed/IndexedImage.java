package unnamed;

import java.io.IOException;

/**
 * An icon image of 1, 4 or 8 bits a pixel, each pixel an index into the palette; rows are padded
 * to four bytes and stored bottom-up.
 */
public final class IndexedImage extends PaletteImageDecoder
{
    public IndexedImage(GridSpec gridSpec)
    {
        super(gridSpec);
    }

    public final void readPixels(DataReader reader) throws IOException
    {
        int bits = gridSpec.getBitsPerPixel();
        int mask = (1 << bits) - 1;
        int rowBytes = paddedRowBytes(getWidth(), bits);
        for (int i = 0; i < getHeight(); i++)
        {
            byte[] row = reader.readBlock(rowBytes, null);
            int index = (getHeight() - 1 - i) * getWidth();
            for (int x = 0; x < getWidth(); x++)
            {
                int bit = x * bits;
                pixelIndices[index + x] = ((row[bit >> 3] & 0xFF) >> (8 - bits - (bit & 7))) & mask;
            }
        }
    }
}

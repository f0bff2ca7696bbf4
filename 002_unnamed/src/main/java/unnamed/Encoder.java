package unnamed;

import java.io.IOException;

/**
 * The transparency mask that follows the pixels of an icon image: one bit a pixel, rows padded to
 * four bytes and stored bottom-up. A clear bit marks an opaque pixel.
 */
public class Encoder
{
    private final GridSpec spec;
    private byte[][] rows;

    public Encoder(GridSpec spec)
    {
        this.spec = spec;
    }

    public void encode(DataReader reader) throws IOException
    {
        int rowBytes = PaletteImageDecoder.paddedRowBytes(spec.width, 1);
        rows = new byte[spec.height][];
        for (int i = 0; i < spec.height; i++)
        {
            rows[spec.height - 1 - i] = reader.readBlock(rowBytes, null);
        }
    }

    /**
     * The mask bit of the pixel at column x of row y, counted from the top: 0 opaque, 1
     * transparent.
     */
    public int checkStatus(int x, int y)
    {
        return (rows[y][x >> 3] >> (7 - (x & 7))) & 1;
    }
}

/*
 * Reads the dimensions and colour depth of one icon image from its bytes, then decodes it into an
 * Image on request. The constructor reads only the header: a PNG is recognised by its signature
 * and leaves every public field at zero, while a bitmap fills width, height, bitsPerPixel and
 * colors. getImage reads the header again and passes a reader positioned just past it to the
 * decoder chosen by bitsPerPixel. Every read goes through reader, which serves the held byte array
 * in little-endian order and fails on any access beyond its end.
 */
package unnamed;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * One image of an icon file: the bytes of a PNG image, or of a bitmap (an information header,
 * the palette for 1, 4 or 8 bits a pixel, the pixels and the transparency mask).
 */
public class GridSpec
{
    private final byte[] data;
    public int width;
    public int height;
    public int bitsPerPixel;
    public int colors;

    public GridSpec(byte[] data) throws IOException
    {
        this.data = data;
        if (isPng())
        {
            return;
        }
        // The first little-endian long is skipped here; getImage uses the same value as the offset
        // to seek to.
        DataReader reader = reader(0);
        reader.readLong();
        width = (int) reader.readLong();
        // The stored height is halved, so a stored 64 gives 32.
        height = (int) reader.readLong() / 2;
        reader.readInt();
        bitsPerPixel = reader.readInt();
        reader.seek(32);
        colors = (int) reader.readLong();
        // A zero count at 8 bits or fewer means a full palette, so 4 bits gives 1 << 4 = 16
        // colours.
        if (colors == 0 && bitsPerPixel <= 8)
        {
            colors = 1 << bitsPerPixel;
        }
    }

    private boolean isPng()
    {
        // Only the first four bytes are compared, and anything of 8 bytes or fewer never counts as
        // PNG.
        return data.length > 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    public int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    /**
     * The decoded image. A bitmap of a bit depth other than 1, 4, 8, 24 or 32 throws
     * IllegalArgumentException, and damaged data throws IllegalStateException.
     */
    public Image getImage()
    {
        try
        {
            if (isPng())
            {
                return ImageIO.read(new ByteArrayInputStream(data));
            }
            DataReader reader = reader(0);
            // The first long of the header is read and used as the seek target, which places the
            // reader on the data that follows the header.
            reader.seek(reader.readLong());
            switch (bitsPerPixel)
            {
            case 32:
                PixelImage pixels = new PixelImage(this);
                pixels.read(reader);
                return pixels.toImage();
            case 24:
                BitmapImage bitmap = new BitmapImage(this);
                bitmap.readPixels(reader);
                return bitmap.toBufferedImage();
            case 1:
            case 4:
            case 8:
                IndexedImage indexed = new IndexedImage(this);
                indexed.readFrom(reader);
                return indexed.toBufferedImage();
            default:
                throw new IllegalArgumentException("Unsupported bit depth " + bitsPerPixel);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    DataReader reader(final int start)
    {
        DataReader reader = new DataReader()
        {
            public void seek(long p) throws IOException
            {
                // The position may equal data.length, the end of the data, but a later read from
                // there fails in readBlock.
                if (p < 0 || p > data.length)
                {
                    throw new IOException("Seek outside the image data: " + p);
                }
                position = p;
            }

            public byte[] readBlock(long max, byte[] rawData) throws IOException
            {
                if (position + max > data.length)
                {
                    throw new IOException("The image data ends early");
                }
                // A given rawData array is filled and returned as it is, so it must hold at least
                // max bytes.
                byte[] block = rawData != null ? rawData : new byte[(int) max];
                System.arraycopy(data, (int) position, block, 0, (int) max);
                position += max;
                return block;
            }

            public void close()
            {
            }
        };
        reader.littleEndian = 1;
        reader.position = start;
        return reader;
    }
}

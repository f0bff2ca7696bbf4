/*
 * Decodes rows of 24-bit pixels from a DataReader into the inherited int table and wraps that
 * table as an RGB BufferedImage. readPixels must fill the table before toBufferedImage gives a
 * meaningful picture.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;

public final class BitmapImage
  extends AbstractGrid {
    public BitmapImage(GridSpec spec) {
        super(spec);
    }

    public final void readPixels(DataReader reader) throws IOException {
        for (int i = 0; i < getHeight(); i++) {
            byte row[] = reader.readBlock(getWidth() * 3, null);
            int offset = 0;
            // rows are stored bottom-up
            int index = (getHeight() - i - 1) * getWidth();
            for (int x = 0; x < getWidth(); x++) {
                int blue = row[offset++] & 0xFF;
                int green = row[offset++] & 0xFF;
                int red = row[offset++] & 0xFF;
                // Bytes arrive in blue, green, red order; e.g. bytes 0x10, 0x20, 0x30 pack to
                // 0x302010.
                table[index++] = blue + (green << 8) + (red << 16);
            }

        }

    }

    public final BufferedImage toBufferedImage() {
        // Table values are read as 0xRRGGBB.
        BufferedImage bufferedimage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        bufferedimage.setRGB(0, 0, getWidth(), getHeight(), table, 0, getWidth());
        return bufferedimage;
    }
}

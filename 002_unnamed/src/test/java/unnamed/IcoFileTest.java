package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A site's favicon is read from its icon file: palette images with their transparency mask, and
 * true-colour images with their alpha.
 */
public class IcoFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void le(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    /** A bitmap of 2 x 2 pixels: the header, then the given palette, pixels and mask. */
    private static byte[] bitmap(int bits, byte[] palette, byte[] pixels, byte[] mask) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, 40, 4);
        le(out, 2, 4);
        le(out, 4, 4);
        le(out, 1, 2);
        le(out, bits, 2);
        le(out, 0, 24);
        out.write(palette, 0, palette.length);
        out.write(pixels, 0, pixels.length);
        out.write(mask, 0, mask.length);
        return out.toByteArray();
    }

    private File icon(byte[]... images) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, 0, 2);
        le(out, 1, 2);
        le(out, images.length, 2);
        int offset = 6 + 16 * images.length;
        for (byte[] image : images) {
            le(out, 2, 1);
            le(out, 2, 1);
            le(out, 0, 6);
            le(out, image.length, 4);
            le(out, offset, 4);
            offset += image.length;
        }
        for (byte[] image : images) {
            out.write(image);
        }
        File file = folder.newFile("favicon.ico");
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(out.toByteArray());
        stream.close();
        return file;
    }

    @Test
    public void decodesPaletteAndTrueColourImages() throws Exception {
        // One bit a pixel: black and red. Rows are stored bottom-up and padded to four bytes; the
        // bottom row is red then black, the top row black then red. The top-left pixel is masked.
        byte[] palette = {0, 0, 0, 0, 0, 0, (byte) 255, 0};
        byte[] pixels = {(byte) 0x80, 0, 0, 0, 0x40, 0, 0, 0};
        byte[] mask = {0, 0, 0, 0, (byte) 0x80, 0, 0, 0};
        // 32 bits a pixel, blue, green, red and alpha; the bottom-left pixel is half transparent green.
        byte[] argb = {0, (byte) 255, 0, (byte) 128, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, 0, 0, (byte) 255};
        IcoFile ico = new IcoFile(icon(bitmap(1, palette, pixels, mask), bitmap(32, new byte[0], argb, new byte[8])).getAbsolutePath());

        assertEquals(2, ico.entries.size());
        BufferedImage indexed = (BufferedImage) ((GridSpec) ico.entries.get(0)).getImage();
        assertEquals(0x00000000, indexed.getRGB(0, 0));
        assertEquals(0xFFFF0000, indexed.getRGB(1, 0));
        assertEquals(0xFFFF0000, indexed.getRGB(0, 1));
        assertEquals(0xFF000000, indexed.getRGB(1, 1));

        BufferedImage trueColour = (BufferedImage) ((GridSpec) ico.entries.get(1)).getImage();
        assertEquals(0xFF0000FF, trueColour.getRGB(1, 0));
        assertEquals(0x8000FF00, trueColour.getRGB(0, 1));
    }
}

/*
 * Reads a grid of 32-bit little-endian pixels from a DataReader into the inherited table, then
 * copies that table into an ARGB BufferedImage.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;

public final class PixelImage extends AbstractGrid {

	// Constructor
	public PixelImage(GridSpec spec) { super(spec); }

	public final void read(DataReader reader) throws IOException {
		for (int y = 0; y < getHeight(); y++) {
			byte[] buffer = reader.readBlock(getWidth() * 4, null);
			int gridPos = 0;
			// Input rows arrive bottom-up. With height 3, input row 0 fills table row 2, so the
			// table ends top-down with a scan width of getWidth(), as setRGB expects.
			int bufferRowStart = (getHeight() - y - 1) * getWidth();
			for (int x = 0; x < getWidth(); x++) {
				// Little-endian 32-bit pixel
				int pixelValue = 
					(buffer[gridPos++] & 0xFF) +
					((buffer[gridPos++] & 0xFF) << 8) +
					((buffer[gridPos++] & 0xFF) << 16) +
					(buffer[gridPos++] << 24);
				table[bufferRowStart++] = pixelValue;
			}
		}
	}

	public final BufferedImage toImage() {
		BufferedImage bufferedImage =
			new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		bufferedImage.setRGB(0, 0, getWidth(), getHeight(), table, 0, getWidth());
		return bufferedImage;
	}

}

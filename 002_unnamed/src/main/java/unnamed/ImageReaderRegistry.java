/*
 * Builds two sorted maps once, at construction, from the image readers installed with ImageIO:
 * file suffix to format name, and format name to reader provider. readerForSuffix goes from suffix
 * to format to provider and returns a new reader from that provider. It returns null when the
 * suffix is unknown, no provider was stored or the provider throws IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;

public final class ImageReaderRegistry
{
    public Map suffixToFormat;
    public Map formatToProvider;

    public ImageReaderRegistry() {
        this.initialize();
    }

    private void initialize() {
        this.suffixToFormat = new TreeMap();
        this.formatToProvider = new TreeMap();
        final String[] readerFormatNames;
        final int length = (readerFormatNames = ImageIO.getReaderFormatNames()).length;
        for (int n = 0; n < length; ++n) {
            final Iterator imageReadersByFormatName = ImageIO.getImageReadersByFormatName(readerFormatNames[n]);
            while (imageReadersByFormatName.hasNext()) {
                final ImageReader imageReader;
                final ImageReaderSpi originatingProvider;
                // A reader without an originating provider adds no suffixes.
                if ((originatingProvider = (imageReader = (ImageReader)imageReadersByFormatName.next()).getOriginatingProvider()) == null) {
                    continue;
                }
                final String[] fileSuffixes = originatingProvider.getFileSuffixes();
                for (int j = 0; j < fileSuffixes.length; ++j) {
                    // When several formats list the same suffix, put overwrites, so the format
                    // that comes later in getReaderFormatNames wins that suffix.
                    this.suffixToFormat.put(fileSuffixes[j], readerFormatNames[n]);
                }
            }
        }
        final Iterator<Map.Entry> iterator = this.suffixToFormat.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry;
            final Iterator imageReadersByFormatName2;
            // The provider is looked up once per suffix entry, and only the first reader ImageIO
            // returns for the format is kept. A format reached through several suffixes is stored
            // again under the same key.
            if ((imageReadersByFormatName2 = ImageIO.getImageReadersByFormatName((String)(entry = iterator.next()).getValue())).hasNext()) {
                final ImageReader reader;
                this.formatToProvider.put(entry.getValue(), (reader = (ImageReader)imageReadersByFormatName2.next()).getOriginatingProvider());
            }
        }
    }

    /**
     * The IOException is swallowed, so the caller sees null for a missing provider and for a
     * failed creation alike.
     */
    private synchronized ImageReader createReader(final String format) {
        ImageReader instance = null;
        final ImageReaderSpi imageReaderSpi;
        if ((imageReaderSpi = (ImageReaderSpi)this.formatToProvider.get(format)) != null) {
            try {
                instance = imageReaderSpi.createReaderInstance();
            }
            catch (IOException ex) {}
        }
        return instance;
    }

    /**
     * The lookup is an exact, case-sensitive key match, so "JPG" and "jpg" are different keys.
     * Each successful call returns a new reader instance.
     */
    public final synchronized ImageReader readerForSuffix(final String suffix) {
        ImageReader reader = null;
        final String format;
        if ((format = (String)this.suffixToFormat.get(suffix)) != null) {
            reader = this.createReader(format);
        }
        return reader;
    }
}

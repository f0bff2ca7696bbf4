/*
 * Lazily builds one shared holder on the first getInstance call. The private constructor registers
 * classpath image I/O service providers, creates an ImageReaderRegistry, and adds the readers
 * listed in the user's preferences to that registry's formatToProvider map.
 */
package unnamed;

import java.util.Map;
import java.util.prefs.Preferences;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;

public final class ReaderRegistryHolder {
    private static ReaderRegistryHolder instance = null;
    public ImageReaderRegistry registry;

    public static synchronized ReaderRegistryHolder getInstance() {
        if (instance == null) {
            instance = new ReaderRegistryHolder();
        }

        return instance;
    }

    private ReaderRegistryHolder() {
        IIORegistry.getDefaultInstance().registerApplicationClasspathSpis();
        this.registry = new ImageReaderRegistry();
        this.loadReaderPreferences();
    }

    // Reads "readerN" entries of the form name=className until one is missing
    private void loadReaderPreferences() {
        Preferences preferences = Preferences.userRoot().node("/crossftp/prefs/IIO");
        Map readers = this.registry.formatToProvider;
        int index = 0;
        String entry;

        // Keys run reader0, reader1 and on; the first missing key ends the scan, so entries after
        // a gap are never read.
        while ((entry = preferences.get(new StringBuffer().append("reader").append(Integer.toString(index)).toString(), (String)null)) != null) {
            index++;
            int separator;
            // Splits at the first "=", and an entry without one is skipped while the index still
            // advances.
            if ((separator = entry.indexOf("=")) != -1) {
                String name = entry.substring(0, separator);
                String className = entry.substring(separator + 1);

                try {
                    Class readerClass = Class.forName(className);
                    // A class without a public no-argument constructor, or one that is not an
                    // ImageReaderSpi, fails here and is reported below; a repeated name replaces
                    // the earlier reader.
                    readers.put(name, (ImageReaderSpi)readerClass.newInstance());
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("unable to load Preferences reader: ").append(name).toString());
                    System.out.println(e.getMessage());
                }
            }
        }

    }
}

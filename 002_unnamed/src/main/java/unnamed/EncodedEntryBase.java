/*
 * Checks that an entry name can be encoded in a named charset, throwing CharConversionException if
 * it cannot.
 */
package unnamed;

import java.io.CharConversionException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import javax.swing.Icon;

public abstract class EncodedEntryBase implements Transcoder {

    public final String encodingName;

    /**
     * Each thread gets its own encoder, because a CharsetEncoder must not be shared between
     * threads.
     */
    private final ThreadLocal encoderCache=new ThreadLocal () {
                    public final Object initialValue() {
                        Charset c=Charset.forName(EncodedEntryBase.this.encodingName);
                        return c.newEncoder();
                    }
                };

    public EncodedEntryBase(String encodingName, Icon bigIcon, Icon smallIcon) {
        this.encodingName = encodingName;

        // Forces the charset lookup now, so an unknown or illegal encoding name fails in the
        // constructor and not on the first check.
        encoderCache.get();
    }

    public final void checkEncodable(String name) throws CharConversionException {
        CharsetEncoder ce=(CharsetEncoder)encoderCache.get();
        if (!ce.canEncode(name)) {
            throw new CharConversionException(name + ": Illegal characters in entry name!");
        }
    }
}

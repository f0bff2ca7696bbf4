/*
 * Configures ZIP archive handling with a name charset, a UTF-8 name flag and a ZIP64 flag, then
 * passes those settings to the ZipSource and ZipSink objects it creates. encode wraps incoming
 * data in a ZipSource, write pairs an output stream with a finished ZipSource in a ZipSink, and
 * convert builds a ListNode for a filespec that the charset must be able to encode.
 */
package unnamed;

import java.io.CharConversionException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipException;

import javax.swing.Icon;

/**
 * ZIP codec.
 */

public class ZipFormat extends EncodedEntryBase {
	/**
	 * Both flags are fixed at construction and passed unchanged to every ZipSource that encode
	 * builds.
	 */
	public final boolean utf8Names;
    
    public final boolean zip64Enabled;
    
    
    public ZipFormat() {
        // Defaults to the CP437 charset with UTF-8 names and ZIP64 off, and no icons.
        this ("CP437", false, false, null, null);
    }
    
    public ZipFormat (String charset,
                         boolean utf8Names, boolean zip64Enabled,
                         Icon i, Icon n) {
		super (charset, i, n);
        
        this.utf8Names=utf8Names;
        this.zip64Enabled=zip64Enabled;
	}
    
    public Transfer convert (String dcfspFilespec, Transfer usingUpstream) 
    throws CharConversionException {
        // Any CharConversionException from checkEncodable propagates before a node is built.
        checkEncodable (dcfspFilespec);
        
        final ListNode res;
        if (usingUpstream != null) {
            // A ListNode upstream is chained into the new node; any other upstream only passes its
            // total byte count on as bytes done.
            if (usingUpstream instanceof ListNode) {
                res = new ListNode (dcfspFilespec, (ListNode)usingUpstream);
            } else {
                res = new ListNode (dcfspFilespec);
                res.setBytesDone (usingUpstream.getTotalBytes ());
            }
        } else {
            res = new ListNode (dcfspFilespec);
        }
        
        return res;
    }
    
    public ArchiveEntry encode (CodecOptions copts, 
    							ByteSource data)
    throws UnsupportedEncodingException,
           FileNotFoundException,
           IOException {
        return createZipSource (data, encodingName, utf8Names, zip64Enabled);
    }
    
    /**
     * Creates a new ZIP source.
     */
    public static ZipSource createZipSource (ByteSource data,
                                                String encodingName, 
                                                boolean utf8Names, boolean zip64Enabled)
    throws NullPointerException,
           UnsupportedEncodingException,
           FileNotFoundException,
           ZipException,
           IOException {
        final ZipSource ret = new ZipSource (data,
                                             encodingName, 
                                             utf8Names, zip64Enabled);
        return ret;
    }
    
    public ArchiveResult write (CodecOptions copts,
                                OutputStream appendTo,
                                ArchiveEntry finalBag)
    throws UnsupportedEncodingException,
           IOException {
        // The entry must be the ZipSource produced by encode, or the cast throws
        // ClassCastException.
        ZipSource finalData = (ZipSource)finalBag;
        ZipSink writing = createZipSink (appendTo, encodingName, finalData);

        return writing;
    }

    public static ZipSink createZipSink (OutputStream appending,
                                            String encodingName,
                                            ZipSource finalData)
    throws NullPointerException,
           UnsupportedEncodingException,
           IOException {
        final ZipSink ret = new ZipSink (appending,
                                         encodingName,
                                         finalData);
        return ret;
    }
}

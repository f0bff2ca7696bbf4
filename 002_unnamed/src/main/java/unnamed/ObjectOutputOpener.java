/*
 * Opens a local file for writing the content of an S3 object, adding gzip inflation and decryption
 * layers as the constructor flags require. Each wrapper goes around the file stream, so bytes
 * written to the returned stream are decrypted first, then inflated, then written to disk. Set
 * append before calling openOutputStream.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.io.GZipInflatingOutputStream;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.security.EncryptionUtil;

public class ObjectOutputOpener {

    private static final Log log = LogFactory.getLog(ObjectOutputOpener.class);

    private S3Object object = null;
    private File file = null;
    public boolean gzipped = false;
    private EncryptionUtil cipher = null;
    public boolean append = false;

    public ObjectOutputOpener(S3Object item, File file,
            boolean gzipped, EncryptionUtil cipher) {

        this.object = item;
        this.file = file;
        this.gzipped = gzipped;
        this.cipher = cipher;
    }

    public final OutputStream openOutputStream() throws Exception {

        // mkdirs creates any missing parent directories and its result is not checked; a file with
        // no parent path is opened as given.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }

        OutputStream out = null;
        // When append is true, data is added after the file's existing bytes instead of truncating
        // it.
        out = new FileOutputStream(this.file, this.append);
        if (this.gzipped) {
            log.debug("Inflating gzipped data for object: " + this.object.getKey());
            out = new GZipInflatingOutputStream(out);
        }
        if (this.cipher != null) {
            log.debug("Decrypting encrypted data for object: " + this.object.getKey());
            out = this.cipher.decrypt(out);
        }

        // The caller owns the returned outermost stream and must close it.
        return out;

    }
}

/*
 * Prepares transfers between local files and S3 using the jets3t library. buildObject turns a
 * SiteFile into an S3Object ready to upload, feeding upload progress into a TransferState and
 * stopping the stream once that state reports cancellation. createDownload checks a stored
 * object's content encoding and metadata to decide whether it must be gunzipped or decrypted. It
 * then hands those choices to an ObjectOutputOpener, or returns null for directory markers.
 */
package unnamed;

import java.io.File;

import org.apache.commons.logging.LogFactory;
import org.jets3t.service.S3ServiceException;
import org.jets3t.service.acl.AccessControlList;
import org.jets3t.service.io.BytesProgressWatcher;
import org.jets3t.service.io.InterruptableInputStream;
import org.jets3t.service.io.ProgressMonitoredInputStream;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.security.EncryptionUtil;
import org.jets3t.service.utils.Mimetypes;
import org.jets3t.service.utils.ServiceUtils;

public class ObjectUtils {


   static {
      LogFactory.getLog(ObjectUtils.class);
   }

   /**
    * Directories become empty objects marked by content type; files get a stream that reports
    * the bytes read to the state and stops when the state is cancelled.
    */
   public static S3Object buildObject(String key, SiteFile file, boolean isDirectory, final TransferState state)
           throws Exception {
      final S3Object object = new S3Object(key);
      // Every uploaded object, including directory markers, is given the public-read canned ACL.
      object.setAcl(AccessControlList.REST_CANNED_PUBLIC_READ);
      // The file's last-modified time travels with the object as ISO 8601 metadata under the
      // jets3t key.
      object.addMetadata("jets3t-original-file-date-iso8601", ServiceUtils.formatIso8601Date(file.getLastModified()));
      if (isDirectory) {
         object.setContentLength(0L);
         object.setContentType("application/x-directory");
      }
      else {
         object.setContentType(Mimetypes.getInstance().getMimetype(file.getName2()));
         object.setContentLength(file.fetchLength());
         // The wrapper lets the watcher below stop an upload in progress by interrupting reads,
         // not only by refusing to start.
         final InterruptableInputStream source = new InterruptableInputStream(file.openInputStream());
         object.setDataInputStream(new ProgressMonitoredInputStream(source, new BytesProgressWatcher(file.fetchLength()) {
            public synchronized void updateBytesTransferred(long byteCount) {
               super.updateBytesTransferred(byteCount);
               // A null state never counts as cancelled.
               if (state != null) {
                  // Progress is counted per byte count reported by the stream, so a state shared
                  // by several objects accumulates their totals.
                  state.addProgress((int) byteCount);
                  if (state.isCancelled()) {
                     source.interrupt();
                  }
               }
            }
         }));
      }
      return object;
   }

   /**
    * Returns null for objects typed as directories, so callers must skip null. Decompression and
    * decryption apply only when requested and when the object's encoding or metadata shows it is
    * compressed or encrypted.
    */
   public static ObjectOutputOpener createDownload(S3Object object, File outputDir, boolean decompress,
                                             boolean decrypt, String password)
           throws Exception {
      // Ignore directories.
      if ("application/x-directory".equals(object.getContentType())) {
         return null;
      }
      boolean decompressOut = false;
      EncryptionUtil decryptOut = null;
      if (decompress && ("gzip".equalsIgnoreCase(object.getContentEncoding()) || object.containsMetadata("jets3t-compression"))) {
         decompressOut = true;
      }
      if (decrypt && (object.containsMetadata("jets3t-encryption") || object.containsMetadata("jets3t-crypto-alg"))) {
         // A missing password fails only when decryption was both requested and needed, not for
         // plain objects.
         if (password == null) {
            throw new S3ServiceException("One or more objects are encrypted, and cannot be downloaded unless" +
                                                  "  the encyption password is provided");
         }
         else if (object.containsMetadata("jets3t-encryption")) {
            decryptOut = new EncryptionUtil(password);
         }
         else {
            String cryptoVersion;
            String cryptoAlg = (String) object.getMetadata("jets3t-crypto-alg");
            cryptoVersion = (String) object.getMetadata("jets3t-crypto-ver");
            // Objects that name an algorithm but carry no version are treated as version "2".
            if (cryptoVersion == null) {
               cryptoVersion = "2";
            }
            decryptOut = new EncryptionUtil(password, cryptoAlg, cryptoVersion);
         }
      }

      // The opener receives false and null when no decompression or decryption applies.
      return new ObjectOutputOpener(object, outputDir, decompressOut, decryptOut);
   }



}

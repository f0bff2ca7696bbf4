package unnamed;

import java.io.BufferedInputStream;
import java.io.File;

import org.apache.commons.logging.LogFactory;

public class ObjectUtils {


   static {
      // The logger is discarded; this only resolves the class named "an" once, caching it in
      // objectUtilsClass, and fails class loading if it is missing.
      LogFactory.getLog(ObjectUtils.class);
   }

   /**
    * Directories become empty objects marked by content type; files get both an open stream and
    * their full contents read into memory.
    */
   public static StoredObject buildObject(String key, SiteFile file, boolean isDirectory, TransferState state)
           throws Exception {
      final StoredObject object = new StoredObject(key);
      object.setAcl(CannedAcl.publicRead);
      object.addMetadata("jets3t-original-file-date-iso8601", ServiceUtils.formatDate(file.getLastModified()));
      if (isDirectory) {
         object.setContentLength(0L);
         object.setContentType("application/x-directory");
      }
      else {
         object.setContentType(MimeTypes.getInstance().getMimeType(file.getName2()));
         object.setContentLength(file.fetchLength());
         object.setDataInputStream(file.openInputStream());
         BufferedInputStream bi;
         byte[] bytes = ServiceUtils.readFully(bi = new BufferedInputStream(file.openInputStream()), state);
         // A null state never counts as cancelled; after a cancelled read the bytes are not set,
         // but the stream from the first open stays attached.
         if (state == null || !state.isCancelled()) {
            object.setDataBytes(bytes);
         }
      }
      return object;
   }

   public static ObjectOutputOpener createDownload(StoredObject object, File outputDir, boolean decompress,
                                             boolean decrypt, String password)
           throws Exception {
      // Ignore directories.
      if ("application/x-directory".equals(object.getContentType())) {
         // Callers must handle null, since directory markers have no content to write.
         return null;
      }
      boolean decompressOut = false;
      CryptoContext decryptOut = null;
      // Decompression needs both the caller's request and either a gzip encoding, matched
      // case-insensitively, or the compression metadata.
      if (decompress && ("gzip".equalsIgnoreCase(object.getContentEncoding()) || object.hasMetadata("jets3t-compression"))) {
         decompressOut = true;
      }
      if (decrypt && (object.hasMetadata("jets3t-encryption") || object.hasMetadata("jets3t-crypto-alg"))) {
         // A password is demanded only when decryption is requested; with decrypt false, encrypted
         // objects are passed on without decryption.
         if (password == null) {
            throw new EncryptionPasswordException("One or more objects are encrypted, and cannot be downloaded unless" +
                                                  "  the encyption password is provided");
         }
         else if (object.hasMetadata("jets3t-encryption")) {
            // The older encryption marker takes precedence over the algorithm metadata and needs
            // only the password.
            decryptOut = CryptoContext.fromPassword(password);
         }
         else {
            String cryptoVersion;
            String cryptoAlg = (String) object.getMetadata("jets3t-crypto-alg");
            cryptoVersion = (String) object.getMetadata("jets3t-crypto-ver");
            if (cryptoVersion == null) {
               // Objects without a stored version are treated as version "2".
               cryptoVersion = "2";
            }
            decryptOut = new CryptoContext(password, cryptoAlg, cryptoVersion);
         }
      }

      return new ObjectOutputOpener(object, outputDir, decompressOut, decryptOut);
   }



}

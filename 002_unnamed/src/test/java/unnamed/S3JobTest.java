package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;
import org.jets3t.service.Constants;
import org.jets3t.service.Jets3tProperties;
import org.junit.Test;

/**
 * A session on an S3 service on this machine creates a bucket, uploads a file into it, lists the
 * bucket, reads the file's permissions and downloads the file again.
 */
public class S3JobTest {

    @Test
    public void createsABucketUploadsListsAndDownloads() throws Exception {
        // the remote panel below is one of the running program's
        ProgramStartTest.newHome();
        Dialogs.main(new String[0]);
        BlobStoreContext store = ContextBuilder.newBuilder("transient").credentials("identity", "credential")
                .build(BlobStoreContext.class);
        S3Proxy server = S3Proxy.builder().blobStore(store.getBlobStore()).endpoint(URI.create("http://127.0.0.1:0"))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "access", "secret").build();
        server.start();
        for (int i = 0; i < 100 && !server.getState().equals("STARTED"); i++) {
            Thread.sleep(50);
        }
        // the library's settings point it at the service on this machine
        Jets3tProperties settings = Jets3tProperties.getInstance(Constants.JETS3T_PROPERTIES_FILENAME);
        settings.setProperty("s3service.s3-endpoint", "127.0.0.1");
        settings.setProperty("s3service.s3-endpoint-http-port", String.valueOf(server.getPort()));
        settings.setProperty("s3service.disable-dns-buckets", "true");
        try {
            SiteProfile site = new SiteProfile();
            site.protocol = 8;
            site.setPath("127.0.0.1");
            site.anonymous = false;
            site.setUserName("access");
            site.alias = "secret";
            FtpSession session = new FtpSession(FtpFile.fromSite(site), null);
            session.connect();
            assertTrue(session.connected);

            assertTrue(session.makeDirectory("/reports", null));
            File local = File.createTempFile("upload", ".txt");
            Files.write(local.toPath(), "quarterly numbers".getBytes());
            // the queue hears the bytes of the upload, from nothing, every buffer's worth
            final long[] heard = new long[1];
            session.setTransferProgress(bytes -> heard[0] = bytes, QueueTableModel.bufferSize);
            session.transferFile(SiteFile.fromFile(local), "/reports/q1.txt", false);
            assertEquals(local.length(), heard[0]);

            FtpFile bucket = FtpFile.fromSitePath(site, "/reports");
            bucket.setType((short) 2);
            SiteFile[] listed = session.listFiles(bucket, true, false);
            assertEquals(1, listed.length);
            assertEquals("q1.txt", listed[0].getName2());

            // Change Properties of a remote panel starts from the object's access control list, which
            // the service on this machine gives its owner and, for reading, all users
            assertEquals("604", new RemotePanel(false).currentPermissions(FtpFile.fromSitePath(site, "/reports/q1.txt")));

            File copy = File.createTempFile("download", ".txt");
            session.rename(copy.getPath(), "/reports/q1.txt");
            assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(copy.toPath()));
            session.disconnect2();
        }
        finally {
            server.stop();
        }
    }
}

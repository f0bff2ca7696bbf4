/*
 * Generates a server and a client PKCS12 key store with the JDK's keytool, then serves TLS on a
 * loopback port using the server key and requiring a client certificate. A background task accepts
 * one connection and returns the subject of the certificate the client sent, or the exception text
 * if the handshake fails. The client side names its key store only through the
 * javax.net.ssl.keyStore system properties and then opens its socket through the program's SSL
 * interface. The test therefore relies on that socket taking its key from those properties.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

/**
 * A TLS connection of a site offers the client certificate of the key store that Client
 * Certificates chose.
 */
public class SecureSocketTest {

    /**
     * Runs keytool from the running JDK to create a store holding one RSA key pair with subject
     * CN=name, valid two days. The nanoTime suffix keeps repeated runs from reusing an old file. A
     * nonzero exit fails the test.
     */
    private static File keyStore(String name) throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), name + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", name, "-keyalg", "RSA", "-dname", "CN=" + name, "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        return store;
    }

    @Test
    public void sendsTheChosenClientCertificate() throws Exception {
        KeyStore serverKeys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore("server"))) {
            serverKeys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(serverKeys, "changeit".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // This trust manager checks nothing, so the handshake completes with whatever certificate
        // the client offers and its subject can be read back.
        serverContext.init(keys.getKeyManagers(), new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        // Port 0 lets the system choose a free port, which getLocalPort reports later. The backlog
        // is 1 because only one client connects.
        SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 1,
                java.net.InetAddress.getByName("127.0.0.1"));
        // Without a client certificate the handshake fails, and client.get() then yields exception
        // text instead of CN=client.
        server.setNeedClientAuth(true);
        // accept blocks until the socket below connects, so it runs on another thread.
        CompletableFuture<String> client = CompletableFuture.supplyAsync(() -> {
            try (SSLSocket accepted = (SSLSocket) server.accept()) {
                accepted.startHandshake();
                // The X.500 name comes back in RFC 2253 form, so the key store generated with
                // -dname CN=client reads as "CN=client".
                return ((X509Certificate) accepted.getSession().getPeerCertificates()[0]).getSubjectX500Principal().getName();
            }
            catch (Exception e) {
                return e.toString();
            }
        });

        System.setProperty("javax.net.ssl.keyStore", keyStore("client").getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        SiteProfile site = new SiteProfile();
        site.setPath("127.0.0.1");
        site.ignoreCerts = true;
        SSLSocket socket = (SSLSocket) GlobalOptions.getInstance().getSslInterface().createSocket(site,
                new Socket("127.0.0.1", server.getLocalPort()), true);
        socket.startHandshake();

        assertEquals("CN=client", client.get());
        socket.close();
        server.close();
    }
}

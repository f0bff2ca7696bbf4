package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for the sites: a site that ignores certificates, or any site while Always Trust Server
 * Certificates is set, trusts any server, the others trust what the
 * Java trust store trusts; the client certificates and the ciphers are those the user chose.
 */
public class SslInterface
{
    private static final TrustManager[] ANY_SERVER = {new X509TrustManager()
    {
        public void checkClientTrusted(X509Certificate[] chain, String authType)
        {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
        {
        }

        public X509Certificate[] getAcceptedIssuers()
        {
            return new X509Certificate[0];
        }
    }};

    public SSLContext context(SiteProfile site) throws GeneralSecurityException
    {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(clientCertificates(), site.ignoreCerts || GlobalOptions.getInstance().alwaysTrustServerCerts ? ANY_SERVER : null, null);
        return context;
    }

    /**
     * The client certificates of the key store that Client Certificates chose (the
     * javax.net.ssl.keyStore properties); none without one.
     */
    private static KeyManager[] clientCertificates() throws GeneralSecurityException
    {
        String path = System.getProperty("javax.net.ssl.keyStore");
        if (path == null)
        {
            return null;
        }
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
        try (InputStream in = new FileInputStream(path))
        {
            store.load(in, password);
        }
        catch (IOException e)
        {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, password);
        return factory.getKeyManagers();
    }

    /**
     * The TLS ciphers chosen in Cipher Settings, or null when none is chosen and the defaults stay.
     */
    public static String[] chosenCiphers()
    {
        List chosen = GlobalOptions.getInstance().sslTlsCiphers;
        return chosen.isEmpty() ? null : (String[]) chosen.toArray(new String[0]);
    }

    /**
     * Wraps a connected socket in TLS as a client of the site's host.
     */
    public Socket createSocket(SiteProfile site, Socket plain, boolean autoClose) throws Exception
    {
        SSLSocket socket = (SSLSocket) context(site).getSocketFactory().createSocket(plain, site.getHost(), plain.getPort(), autoClose);
        if (!(site.ignoreCerts || GlobalOptions.getInstance().alwaysTrustServerCerts))
        {
            SSLParameters params = socket.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(params);
        }
        return socket;
    }
}

package unnamed;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for the sites: a site that ignores certificates trusts any server, the others trust what the
 * Java trust store trusts.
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
        context.init(null, site.ignoreCerts ? ANY_SERVER : null, null);
        return context;
    }

    /**
     * Wraps a connected socket in TLS as a client of the site's host.
     */
    public Socket createSocket(SiteProfile site, Socket plain, boolean autoClose) throws Exception
    {
        return context(site).getSocketFactory().createSocket(plain, site.getHost(), plain.getPort(), autoClose);
    }
}

/*
 * Holds a WebdavClient, created lazily and set up for a resource with proxy and credential
 * settings. openSession builds the client on the first call or when forced, and otherwise returns
 * the cached one. close releases the host connection and drops the client, so the next openSession
 * builds a new one. channel must be set before the first build, because the proxy and credentials
 * are read from it.
 */
package unnamed;

import java.io.IOException;

public abstract class SessionHolder {
    public WebdavClient session;
    public Credentials hostInfo = null;
    public String proxyHost = null;
    public int proxyPort = -1;
    public Credentials fallbackHost = null;
    public SiteProfile channel = null;
    public StatusListener filter = null;
    public int retryCount = 0;

    public final WebdavClient openSession(final WebdavResource host)
            throws IOException {
        return openSession(host, false);
    }

    public final WebdavClient openSession(final WebdavResource r,
                                          final boolean forceRecreate
                                          ) throws IOException {
        // A new client is built only when forced or when none exists; otherwise the cached session
        // is returned unchanged.
        if (forceRecreate || session == null) {
            session = new WebdavClient();
            session.credentialsProvider = new SimpleCredentialsProvider();
            HostConfiguration hc = session.hostConfiguration;
            hc.configure(r);
            // The channel's proxy is applied first; a host set through setProxy is applied
            // afterwards, and only when its port is positive, so the default -1 skips it.
            ConnectionSettings proxy = channel.getProxy();
            if (proxy != null) {
                hc.proxySettings = proxy;
                ProxyHelper.applyProxy(session, proxy);
            }
            if (proxyHost != null) {
                if (proxyPort > 0)
                    hc.setProxy(proxyHost, proxyPort);
            }
            // Credentials are built once and kept across rebuilds. A null or empty remark gives
            // plain Credentials; otherwise a DomainCookie also carries the path and the remark.
            if (hostInfo == null) {
                if (channel.remark == null
                    || channel.remark.equals("")) {
                    hostInfo = new Credentials(
                            channel.getUserName(),
                            channel.getPassword()
                            );
                } else {
                    hostInfo = new DomainCookie(
                            channel.getUserName(),
                            channel.getPassword(),
                            channel.getPath(),
                            channel.remark
                            );
                }
            }
            if (hostInfo != null) {
                CredentialsProvider cp = session.credentialsProvider;
                cp.setCredentials(
                        new AuthScope(r.getHost(), r.getPort()),
                        hostInfo
                        );
                // Preemptive mode makes the provider send credentials without waiting for a
                // challenge.
                cp.preemptive = true;
            }
            // The fallback credentials are registered as proxy credentials for proxyHost.
            if (fallbackHost != null) {
                session.credentialsProvider.
                    setProxyCredentials(
                            null, proxyHost, fallbackHost
                            );
            }
        }
        return session;
    }

    public final void setProxy(final String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    /**
     * Nulling the session after the release makes the next openSession build a fresh client.
     */
    public final void close() throws IOException {
        if (session != null) {
            HttpConnection connection = session.connectionManager.getConnection(session.hostConfiguration);
            connection.releaseConnection();
            session = null;
        }
    }

}

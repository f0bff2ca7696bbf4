/*
 * Opens a connection whose kind is chosen by settings.proxyType. Values 2 to 6 go through session
 * or FTP proxy classes, and any other value builds a plain connection from settings.knownHostsFile
 * and settings.port. The timeout argument reaches only the FTP proxy socket and the plain
 * connection's socket timeout; the session types get settings.timeout.
 */
package unnamed;

import java.io.IOException;
import java.net.UnknownHostException;

public final class ConnectionFactory {

    public static Connection openConnection(ConnectionSettings settings, int timeout) throws UnknownHostException, IOException {

    // Unless AppSettings is initialized, only proxyType 1 passes. Every other value throws here,
    // including 0, which would otherwise reach the plain connection.
    if (!AppSettings.getInstance().initialized &&
        settings.proxyType!=1) {
           throw new IOException("Proxy function is only available in Acme Client Premium.");
    }

    if (settings.proxyType==2) {

           return J2sshSession.connect(
            settings.knownHostsFile,
            settings.port,
            settings.user,
            settings.timeout,
            settings.password,
            settings.passphrase,
            "J2SSH");

    }

    if (settings.proxyType==3) {

           return ProxySession.connect(
            settings.knownHostsFile,
            settings.port,
            settings.user,
            settings.timeout,
            settings.password);

    }

    if (settings.proxyType==4) {
         // Type 4 replaces a null password or passphrase with an empty string, while type 3 passes
         // the password unchanged and no passphrase at all.
         return ProxySession.connect(
            settings.knownHostsFile,
            settings.port,
            settings.user,
            settings.timeout,
            settings.password==null ? "":settings.password,
            settings.passphrase==null ? "":settings.passphrase);
    }

    if (settings.proxyType==5||
        settings.proxyType==6) {
            try {
                int proxyType=0;
                // Type 5 opens in OPEN_MODE, type 6 in SITE_MODE. A ServiceException becomes an
                // IOException with its message only.
                proxyType=settings.proxyType==6 ? FtpProxySocket.SITE_MODE : FtpProxySocket.OPEN_MODE;
                return FtpProxySocket.connect(
                    settings.knownHostsFile,
                    settings.port,
                    settings.user,
                    settings.timeout,
                    settings.password,
                    settings.passphrase,
                    proxyType,
                    timeout);
            } catch(ServiceException e) {
                throw new IOException(e.getMessage());
            }
    }
    // Reached for proxyType 1 and any value outside 2 to 6; it disables TCP delay and applies the
    // timeout argument.
    PlainConnection  def=new PlainConnection(settings.knownHostsFile,settings.port );
    def.setTcpNoDelay(true);
    def.setSoTimeout(timeout);
    return def;
    }

}

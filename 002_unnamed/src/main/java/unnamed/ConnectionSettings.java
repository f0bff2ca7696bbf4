/*
 * Holds the settings for one SSH connection: host, port (22 by default), credentials, key and
 * known-hosts files, timeout, proxy type, algorithm names and compression flag. The constructor
 * also creates empty extra-header and option maps. clone copies only some of these fields into a
 * fresh instance, and the rest keep their defaults.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

/**
 * <p>store propertys for connections</p>
 */
public class ConnectionSettings
{

    public String host;

    /**
     * Copies only knownHostsFile, port, homeDirectory, user, passphrase, password, timeout and
     * proxyType. host and keyFile stay null, compressionEnabled stays false, the algorithm names
     * take their defaults, and both maps start empty.
     */
    public Object clone()
    {
        ConnectionSettings copy = new ConnectionSettings();
        if (this.knownHostsFile != null)
            copy.knownHostsFile = this.knownHostsFile;
        copy.port = this.port;
        copy.homeDirectory = this.homeDirectory;
        copy.user = this.user;
        copy.passphrase = this.passphrase;
        copy.password = this.password;
        copy.timeout = this.timeout;
        copy.proxyType = this.proxyType;
        return copy;
    }

    /**
     * Maps a proxy type name to its numeric code; null or unknown names give 1.
     */
    public final void setProxyType(String p)
    {
        if (p != null)
            if (p.equalsIgnoreCase("http"))
            {
                this.proxyType = 2;
                return;
            } else if (p.equalsIgnoreCase("socks4"))
            {
                this.proxyType = 3;
                return;
            } else if (p.equalsIgnoreCase("socks5"))
            {
                this.proxyType = 4;
                return;
            } else if (p.equalsIgnoreCase("ftp_open"))
            {
                this.proxyType = 5;
                return;
            } else if (p.equalsIgnoreCase("ftp_site"))
            {
                this.proxyType = 6;
                return;
            } else
            {
                this.proxyType = 1;
                return;
            }
        // Reached only when p is null.
        this.proxyType = 1;
    }

    /**
     * <p>Proxy type code as set by {@link #setProxyType(String)}.</p>
     */

    public int proxyType = 1;

    public String user;

    public String password;

    public String passphrase;

    public String keyFile;

    public String knownHostsFile;

    public int timeout;

    public String clientVersion = CipherRegistry.defaultName();

    public String serverVersion = CipherRegistry.defaultName();

    public String kexAlgorithm = KeyExchangeRegistry.defaultName();

    public String hostKeyAlgorithm = KexAlgorithms.defaultName();

    public String cipherOut = CipherRegistry.defaultName();

    public String cipherIn = CipherRegistry.defaultName();

    public String macOut = MacNames.defaultName();
    public String macIn = MacNames.defaultName();
    public String homeDirectory;
    public int port = 22;
    public Map extraHeaders;
    public Map options;
    public boolean compressionEnabled = false;
    public static Class classRef;
    static
    {
        classRef = ConnectionSettings.class;
        LogFactory.getLog(classRef);
    }
    /**
     * Both maps start empty for callers to fill.
     */
    public ConnectionSettings()
    {
        this.extraHeaders = new HashMap();
        this.options = new HashMap();
    }
}

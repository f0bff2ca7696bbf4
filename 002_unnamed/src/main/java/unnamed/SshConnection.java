package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The SSH connection of an SFTP client, on JSch. The socket comes from ConnectionFactory, direct
 * or through the site's proxy; the server's key is checked against the site's known keys; each
 * authenticate call logs in with one method. Channels can be opened only once authState is 4.
 */
public class SshConnection
{
  private static Log log = LogFactory.getLog(SshConnection.class);

  public Session session;
  public int authState = 1;

  public int timeout = 60000;

  public StatusListener2 verifier = null;

  private final JSch jsch = new JSch();
  private ConnectionSettings settings;
  private ConnectListener hostKeys;

  /**
   * The names JSch offers for one kind of algorithm, such as "cipher.c2s" or "kex".
   */
  public static List algorithms(String kind)
  {
    return Arrays.asList(JSch.getConfig(kind).split(","));
  }

  /**
   * The listener hears the cipher the connection agreed on.
   */
  public final void setVerifier(StatusListener2 listener)
  {
    this.verifier = listener;
  }

  /**
   * CRLF for a server that says it runs on Windows, LF for the others.
   */
  public final String getNewline() {
    String version = session == null ? null : session.getServerVersion();
    if (version != null && version.toLowerCase().indexOf("windows") >= 0) {
      return "\r\n";
    }
    return "\n";
  }

  /**
   * Logs in with the method: 4 when complete, 2 when the server refused it. The connection is made
   * with the login, so a failed attempt leaves none open.
   */
  public final int authenticate(BodyHolder req)
    throws IOException
  {
    disconnect();
    try {
      this.session = jsch.getSession(req.description, settings.knownHostsFile, settings.port);
      this.session.setProxy(new FactoryProxy());
      this.session.setHostKeyRepository(new KnownKeys());
      this.session.setConfig("StrictHostKeyChecking", "yes");
      // The ciphers chosen in Cipher Settings; none chosen keeps JSch's own.
      List ciphers = GlobalOptions.getInstance().sshCiphers;
      if (!ciphers.isEmpty()) {
        this.session.setConfig("cipher.c2s", String.join(",", ciphers));
        this.session.setConfig("cipher.s2c", String.join(",", ciphers));
      }
      req.write2(jsch, this.session);
      this.session.connect(this.timeout);
    }
    catch (JSchException e) {
      String message = String.valueOf(e.getMessage());
      if (message.startsWith("Auth")) {
        this.authState = 2;
        return this.authState;
      }
      throw new IOException(message);
    }
    this.authState = 4;
    if (this.verifier != null) {
      this.verifier.onStatus(this.session.getCipherAlgorithmC2S());
    }
    return this.authState;
  }

  /**
   * Keeps where to connect and which server keys are known; the connection itself is made by
   * authenticate.
   */
  public final void connect(ConnectionSettings settings, ConnectListener listener)
  {
    this.settings = settings;
    this.hostKeys = listener;
  }

  public final void disconnect()
  {
    if (this.session != null) {
      this.session.disconnect();
      this.session = null;
    }
    this.authState = 1;
  }

  /**
   * An exec channel for one command.
   */
  public final SessionChannel openSession()
    throws IOException
  {
    checkAuthenticated();
    try {
      return new ExtendedSessionChannel(this.session.openChannel("exec"), this.timeout);
    }
    catch (JSchException e) {
      throw new ProtocolException("The server refused to open a session: " + e.getMessage());
    }
  }

  /**
   * The SFTP channel.
   */
  public final SftpChannel createForwarding(String remote, int flags)
    throws IOException, ServiceException
  {
    checkAuthenticated();
    try {
      return new SftpChannel(this.session.openChannel("sftp"), this.timeout);
    }
    catch (JSchException e) {
      throw new ServiceException("The SFTP subsystem failed to start: " + e.getMessage());
    }
  }

  private void checkAuthenticated() throws ProtocolException
  {
    if (this.authState != 4) {
      throw new ProtocolException("Authentication has not been completed!");
    }
  }

  /**
   * Hands JSch the socket that ConnectionFactory opens.
   */
  private final class FactoryProxy implements Proxy
  {
    private Connection connection;
    private InputStream in;
    private OutputStream out;

    public void connect(SocketFactory factory, String host, int port, int connectTimeout) throws Exception
    {
      this.connection = ConnectionFactory.openConnection(SshConnection.this.settings, SshConnection.this.timeout);
      this.in = this.connection.openInput();
      this.out = this.connection.openOutput();
    }

    public InputStream getInputStream()
    {
      return this.in;
    }

    public OutputStream getOutputStream()
    {
      return this.out;
    }

    public Socket getSocket()
    {
      return this.connection instanceof Socket ? (Socket) this.connection : null;
    }

    public void close()
    {
      try {
        this.connection.close();
      }
      catch (IOException e) {
        log.debug(e.getMessage());
      }
    }
  }

  /**
   * Asks the site's known keys whether to trust the server's key.
   */
  private final class KnownKeys implements HostKeyRepository
  {
    public int check(String host, byte[] key)
    {
      try {
        HostKey hostKey = new HostKey(host, key);
        return SshConnection.this.hostKeys.verifyHost(host, hostKey.getType(), key, hostKey.getFingerPrint(SshConnection.this.jsch))
            ? OK : CHANGED;
      }
      catch (JSchException e) {
        return CHANGED;
      }
    }

    /**
     * The known keys are kept by the site's verifier, which check consults; JSch adds none here.
     */
    public void add(HostKey hostKey, UserInfo ui)
    {
    }

    public void remove(String host, String type)
    {
    }

    public void remove(String host, String type, byte[] key)
    {
    }

    public String getKnownHostsRepositoryID()
    {
      return "known_hosts";
    }

    public HostKey[] getHostKey()
    {
      return new HostKey[0];
    }

    public HostKey[] getHostKey(String host, String type)
    {
      return new HostKey[0];
    }
  }
}

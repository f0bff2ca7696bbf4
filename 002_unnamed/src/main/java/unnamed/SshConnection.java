package unnamed;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.commons.logging.LogFactory;

/**
 * Wraps one transport, session and channel manager created by connect. Channels can be opened only
 * once authState is 4.
 */
public class SshConnection
{
  public Session session;
  public ChannelManager channelManager;
  public KeepAlive keepAlive;
  public Transport transport;
  public int authState = 1;

  public int timeout = 60000;

  public StatusListener2 verifier = null;

  public Vector listeners = new Vector();

  /**
   * Keeps listeners in step with the channels this connection opens. Each add and remove holds the
   * vector's own lock, so other code that locks the same vector sees a consistent list.
   */
  public AbstractChannelListener channelListener = new AbstractChannelListener() {
    public final void onOpen(Channel channel) {
      synchronized (SshConnection.this.listeners) {
        SshConnection.this.listeners.add(channel);
      }
    }

    public final void onClose(Channel channel) {
      synchronized (SshConnection.this.listeners) {
        SshConnection.this.listeners.remove(channel);
      }
    }
  };

  private Vector forwardings = new Vector();

  public boolean autoKeepAlive = true;


  // Obtains the class logger when the class is first loaded.
  static {
    LogFactory.getLog(SshConnection.class);
  }

  // States 3 and 4 count as authenticated; without a state the value 5 is used.
  public final boolean isAuthenticated()
  {
    int state;
    ConnectionState connectionState;
    if (((state = ((connectionState = (this.transport == null) ? null : this.transport.connectionState) == null) ? 5 : connectionState.state) == 4) || (state == 3))
      return true;
    return false;
  }

  /**
   * Before connect the listener is only stored, and connect hands it to the transport and session.
   * After connect both are updated directly.
   */
  public final void setVerifier(StatusListener2 listener)
  {
    if (this.transport != null) {
      this.transport.setStatusListener(listener);
      this.session.setStatusListener(listener);
    } else {
      this.verifier = listener;
    }
  }

  public final String getNewline() {
    // Requires connect to have run, because transport is read without a null check. newlineMode 1
    // gives CRLF and any other value gives LF.
    if (this.transport.newlineMode == 1) {
      return "\r\n";
    }
    return "\n";
  }

  public final int authenticate(BodyHolder req)
    throws IOException
  {
    this.authState = this.session.authenticate(req, this.channelManager);

    // keepAlive exists only if autoKeepAlive was true when connect ran.
    if ((this.authState == 4) && (this.autoKeepAlive)) {
      this.keepAlive.start(this.transport.keepAliveTarget);
    }

    return this.authState;
  }

  public final void connect(ConnectionSettings settings, ConnectListener listener)
    throws UnknownHostException, IOException
  {
    Connection socket = ConnectionFactory.openConnection(settings, this.timeout);
    this.transport = new Transport(listener);
    // The listener is attached before start, so it is in place for whatever the transport reports
    // while starting.
    this.transport.setStatusListener(this.verifier);

    this.transport.start(socket, settings);

    this.session = new Session();
    this.session.setStatusListener(this.verifier);

    // The session is attached only after the transport has started on the socket.
    this.transport.setSession(this.session);

    this.channelManager = new ChannelManager();

    if (this.autoKeepAlive)
      this.keepAlive = new KeepAlive(this.channelManager);
  }

  public final void readMessages()
    throws IOException
  {
    this.transport.receiveMessages();
  }

  /**
   * Closes the channels before the transport is torn down. Each null check lets this run before
   * connect or after a failed connect.
   */
  public final void disconnect()
  {
    if (this.channelManager != null) {
      this.channelManager.closeAll();
    }
    if (this.transport != null)
      this.transport.disconnect("Terminating connection");
  }

  public final SessionChannel openSession()
    throws IOException
  {
    return openSession((ChannelListener)null);
  }

  public final SessionChannel openSession(ChannelListener listener)
    throws IOException
  {
    if (this.authState != 4) {
      throw new ProtocolException("Authentication has not been completed!");
    }
    SessionChannel channel = new SessionChannel();
    channel.addListener(this.channelListener);
    // A false result means the server refused the channel, not an I/O error.
    if (!this.channelManager.openChannel(channel, listener)) {
      throw new ProtocolException("The server refused to open a session");
    }
    return channel;
  }

  public final SftpChannel createForwarding(String remote, int port)
    throws IOException, ServiceException
  {
    return createForwarding(remote, port, null);
  }

  public final SftpChannel createForwarding(String remote, int port, ChannelListener listener)
    throws IOException, ServiceException
  {
    SftpChannel channel = new SftpChannel(this, remote, port, listener);
    // The forwarding is recorded before its request is sent.
    this.forwardings.add(channel);
    ForwardRequest request = new ForwardRequest(channel.requestData);
    this.transport.sendMessage(request);
    return channel;
  }

  public final SftpClient openSftp(String cwd, ChannelListener listener)
    throws IOException
  {
    openSession(listener);
    SftpClient sftp = new SftpClient();
    // A refused channel and a failed initialize raise different messages.
    if (!openChannel(sftp)) {
      throw new ProtocolException("The SFTP subsystem failed to start");
    }
    if (!sftp.initialize()) {
      throw new ProtocolException("The SFTP Subsystem could not be initialized");
    }
    return sftp;
  }

  public final boolean openChannel(Channel channel)
    throws IOException
  {
    if (this.authState != 4) {
      throw new ProtocolException("Authentication has not been completed!");
    }
    return this.channelManager.openChannel(channel, this.channelListener);
  }

}

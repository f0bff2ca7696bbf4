/*
 * Opens a socket to an FTP proxy and uses it as a Connection to a remote host. connect sends
 * commands over that socket through an FtpControlChannel: in SITE_MODE it sends USER and PASS,
 * then names the target with SITE; in OPEN_MODE it sends only OPEN. The target host and port are
 * kept only for toString.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class FtpProxySocket extends Socket implements Connection
{
  public static int SITE_MODE = 0;
  public static int OPEN_MODE = 1;
  private String remoteHost;
  private int remotePort;

  private FtpProxySocket(String address, int port, String remoteHost, int remotePort)
    throws IOException, UnknownHostException
  {
    // The Socket constructor connects to the proxy at once, so a connection failure surfaces here
    // before any field is set.
    super(address, port);

    this.remoteHost = remoteHost; this.remotePort = remotePort;
  }

  public final void setTimeout(int msecs) throws IOException
  {
    setSoTimeout(msecs);
  }

  public final int getTimeout()
  {
    // An IOException while reading the timeout is reported as 0.
    try { return getSoTimeout(); } catch (IOException e) { return 0; }
  }

  public final OutputStream openOutput() throws IOException
  {
    return getOutputStream();
  }

  public final InputStream openInput() throws IOException
  {
    return getInputStream();
  }

  public final String toString()
  {
    return "FTPProxySocket [Proxy IP=" + getInetAddress() + 
      ",Proxy Port=" + 
      getPort() + ",localport=" + 
      getLocalPort() + 
      "Remote Host=" + 
      this.remoteHost + "Remote Port=" + 
      String.valueOf(this.remotePort) + "]";
  }

  private static KeyValuePair sendUser(FtpControlChannel ftpSession, String user)
    throws IOException, ServiceException
  {
    return ftpSession.validateReply(
      ftpSession
      .sendCommand("USER " + user), 
      new String[] { "230", "331" });
  }

  private static KeyValuePair sendPass(FtpControlChannel ftpSession, String password)
    throws IOException, ServiceException
  {
    return ftpSession.validateReply(
      ftpSession
      .sendCommand("PASS " + password), 
      new String[] { "230", "202", "332" });
  }

  private static KeyValuePair sendAcct(FtpControlChannel ftpSession, String account)
    throws IOException, ServiceException
  {
    return ftpSession.validateReply(
      ftpSession
      .sendCommand("ACCT " + account), 
      new String[] { "230", "202" });
  }

  /**
   * A mode other than the two constants sends no command and still returns the connected socket.
   */
  public static FtpProxySocket connect(String remoteHost, int remotePort, String proxyHost, int proxyPort, String username, String password, int mode, int timeout)
    throws IOException, UnknownHostException, ServiceException
  {
    FtpProxySocket socket = new FtpProxySocket(proxyHost, proxyPort, remoteHost, remotePort);
    // Stays false until every step has gone through, so the finally block closes the socket
    // whenever the host lookup, a reply check or a send throws.
    boolean connected = false;
    try {
      FtpControlChannel ftpSession = new FtpControlChannel(InetAddress.getByName(remoteHost), socket, timeout, "UTF-8", null);

      if (mode == SITE_MODE) {
        KeyValuePair reply = sendUser(ftpSession, username);
        // The reply code is held in name: 230 means USER alone logged in, so PASS is skipped;
        // otherwise PASS follows, and a 332 reply asks for ACCT.
        if (!reply.name.equals("230")) {
          reply = sendPass(ftpSession, password);
          if (reply.name.equals("332")) {
            sendAcct(ftpSession, password);
          }
        }
        ftpSession.sendCommand("SITE " + remoteHost + ":" + remotePort);
      } else if (mode == OPEN_MODE) {
        ftpSession.sendCommand("OPEN " + remoteHost + ":" + remotePort);
      }

      connected = true;
      return socket;
    } finally {
      if (!connected) {
        try { socket.close(); } catch (IOException e) { }
      }
    }
  }
}

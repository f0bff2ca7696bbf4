/*
 * Opens a socket to a SOCKS proxy and runs the handshake that asks it to connect onward. Once the
 * handshake succeeds, the same socket, positioned at the first byte from the far host, is returned
 * as the connection. On any IOException the socket is closed before the exception is passed on.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * A connection through a SOCKS proxy: version 4 with a user id, or version 5 with a user name and
 * password.
 */
public final class ProxySession
{
    private ProxySession()
    {
    }

    /**
     * SOCKS4: the proxy connects to the address that host resolves to here.
     */
    public static Connection connect(String host, int port, String proxyHost, int proxyPort,
            String user) throws IOException
    {
        PlainConnection socket = new PlainConnection(proxyHost, proxyPort);
        try
        {
            byte[] address = null;
            // Takes the first IPv4 address, since the SOCKS4 request carries only four address
            // bytes.
            for (InetAddress candidate : InetAddress.getAllByName(host))
            {
                if (candidate instanceof Inet4Address)
                {
                    address = candidate.getAddress();
                    break;
                }
            }
            if (address == null)
            {
                throw new IOException("SOCKS4 needs an IPv4 address, and " + host + " has none");
            }
            byte[] id = (user == null ? "" : user).getBytes("ISO-8859-1");
            OutputStream out = socket.openOutput();
            // Version 4, command 1 (connect), then the port high byte first: 8080 gives 0x1F,
            // 0x90.
            out.write(new byte[]{4, 1, (byte) (port >> 8), (byte) port});
            out.write(address, 0, 4);
            out.write(id);
            out.write(0);
            out.flush();
            byte[] reply = new byte[8];
            new DataInputStream(socket.openInput()).readFully(reply);
            // The reply is eight bytes, and its second byte is 0x5A when the request is granted.
            if (reply[1] != 0x5A)
            {
                throw new IOException("The SOCKS4 proxy refused the connection (code " + (reply[1] & 0xFF) + ")");
            }
            return socket;
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }
    }

    /**
     * SOCKS5: the host name is resolved by the proxy; a non-empty user logs in with the password.
     */
    public static Connection connect(String host, int port, String proxyHost, int proxyPort,
            String user, String password) throws IOException
    {
        PlainConnection socket = new PlainConnection(proxyHost, proxyPort);
        try
        {
            OutputStream out = socket.openOutput();
            DataInputStream in = new DataInputStream(socket.openInput());
            boolean login = user != null && user.length() > 0;
            // The greeting offers no login (method 0) and, when a user name is given, user name
            // and password (method 2).
            out.write(login ? new byte[]{5, 2, 0, 2} : new byte[]{5, 1, 0});
            out.flush();
            int method = reply(in, 5);
            // Method 2 is followed only when a login was offered; otherwise the proxy must choose
            // 0, and any other answer throws.
            if (method == 2 && login)
            {
                byte[] name = user.getBytes("UTF-8");
                byte[] pass = (password == null ? "" : password).getBytes("UTF-8");
                // The login message is version 1, then the name and the password, each as a length
                // byte followed by its bytes.
                out.write(1);
                out.write(name.length);
                out.write(name);
                out.write(pass.length);
                out.write(pass);
                out.flush();
                if (reply(in, 1) != 0)
                {
                    throw new IOException("The SOCKS5 proxy refused the user name or password");
                }
            }
            else if (method != 0)
            {
                throw new IOException("The SOCKS5 proxy offers no usable login method");
            }
            byte[] name = host.getBytes("ISO-8859-1");
            // Version 5, connect, a reserved zero, and address type 3, a host name sent after its
            // length.
            out.write(new byte[]{5, 1, 0, 3, (byte) name.length});
            out.write(name);
            out.write(new byte[]{(byte) (port >> 8), (byte) port});
            out.flush();
            int status = reply(in, 5);
            if (status != 0)
            {
                throw new IOException("The SOCKS5 proxy refused the connection (code " + status + ")");
            }
            // Skips the reserved byte. The bound address follows: 4 bytes for type 1, 16 for type
            // 4, or a length byte and that many bytes for a name, then two port bytes, all read
            // and dropped. A type-3 address of length 9 reads 11 more bytes.
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            int length = type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte();
            in.readFully(new byte[length + 2]);
            return socket;
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }
    }

    /**
     * Reads a version byte, which must be the one expected, and the code after it.
     */
    private static int reply(DataInputStream in, int version) throws IOException
    {
        if (in.readUnsignedByte() != version)
        {
            // The login sub-negotiation uses version 1 within SOCKS5, so a mismatch there still
            // names SOCKS5.
            throw new IOException("The proxy does not speak SOCKS" + (version == 1 ? "5" : String.valueOf(version)));
        }
        return in.readUnsignedByte();
    }
}

package unnamed;

import java.io.IOException;

import org.apache.commons.logging.LogFactory;

/**
 * A class that represents a port forward request.
 */

public class PortForward implements Labeled
{
	/**
	 * The forwarding type. Valid values are "direct-tcpip", "forwarded-tcpip", and "x11".
	 */
	public String type;

	/**
	 * The target host.
	 */

	public String host;

	/**
	 * The target port.
	 */

	public int port;

	/**
	 * The host to bind to.
	 */

	private String bindAddress;

	/**
	 * The port to bind to.
	 */

	private int bindPort;

	/**
	 * The originator host.
	 */

	public String originator;

	static
	{
		LogFactory.getLog(PortForward.class);
	}

	/**
	 * Any type other than the three listed is rejected. A null type throws NullPointerException
	 * from equals.
	 */
	public PortForward (String type, String originator, String bindAddress, int bindPort, String host,
			int port) throws ForwardingException
	{
		if (	type.equals("direct-tcpip") == false
			&& type.equals("forwarded-tcpip") == false
			&& type.equals("x11") == false)
			throw new ForwardingException("The forwarding type is invalid");

		this.type = type;
		this.bindAddress = bindAddress;
		this.bindPort = bindPort;
		this.host = host;
		this.port = port;
		this.originator = originator;
	}

	/**
	 * Writes bind address, bind port, host and port in that order; type and originator are not
	 * included. Returns null if writing fails.
	 */
	public final byte[] toBytes ()
	{
		byte[] retVal = null;
		try
		{
			DataWriter os = new DataWriter();
			os.writeString(bindAddress);
			os.writeInt(bindPort);
			os.writeString(host);
			os.writeInt(port);

			retVal = os.toByteArray();
		}
		catch (IOException e)
		{
		}

		return retVal;
	}

	public static byte[] getExtraData ()
	{
		return null;
	}

	public final String getLabel ()
	{
		return host;
	}

	public final int getCount ()
	{
		return port;
	}
}

/*
 * Final `ProtocolException` subtype that carries only a message string.
 */
package unnamed;

public final class SftpException2 extends ProtocolException
{

	public SftpException2(String s)
	{
		super(s);
	}
}

/*
 * Checked exception, extending `Exception` directly, with only a message.
 */
package unnamed;

public class SftpProtocolException extends Exception
{

	public SftpProtocolException(String s)
	{
		super(s);
	}
}

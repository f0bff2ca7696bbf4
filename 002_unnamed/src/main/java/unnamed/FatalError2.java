/*
 * An Error subclass, so it is unchecked, with an optional message.
 */
package unnamed;

public final class FatalError2 extends Error
{
	public FatalError2()
	{
	}
	
	public FatalError2(String msg)
	{
		super(msg);
	}
}

/*
 * A ServiceException for user cancellation, whose no-argument form uses the message "User
 * Canceled".
 */
package unnamed;

public final class UserCanceledException extends ServiceException
{
	public UserCanceledException(String msg)
	{
		super(msg);
	}

	public UserCanceledException()
	{
		super("User Canceled");
	}
}

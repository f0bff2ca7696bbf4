/*
 * Maps status codes 1 to 5 to their names, and any other code to null.
 */
package unnamed;

public final class TaskStatus
{
	public static String statusName(int status)
	{
		switch(status)
		{
		case 1:
			return "READY";
		case 2:
			return "FAILED";
		case 3:
			return "PARTIAL";
		case 4:
			return "COMPLETE";
		case 5:
			return "CANCELLED";
		}
		return null;
	}
}

package unnamed;

/**
 * Thrown to indicate that a piece of data is not legal for a given JDOM
 * construct.
 */

public final class JDomIllegalDataException
	extends IllegalArgumentException
{
	public JDomIllegalDataException(
		final String str,
		final String namedType) {
		// Produces a message such as: The data "x" is not legal for a JDOM name.
		super("The data \"" + str  + "\" is not legal for a JDOM " +
		      namedType + ".");
	}

	public JDomIllegalDataException(
		final String str,
		final String namedType,
		final String reason) {
		// Adds the reason after a colon, e.g. "... for a JDOM name: bad."
		super("The data \"" + str  + "\" is not legal for a JDOM " +
		      namedType + ": " + reason + ".");
	}
}

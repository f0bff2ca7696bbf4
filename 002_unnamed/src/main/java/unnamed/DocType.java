/*
 * Holds a document type declaration: an element name plus optional public and system identifiers,
 * each passed through a Validator check whose non-null result becomes an exception. The
 * three-argument constructor runs the setters, so it throws on bad input; the no-argument one
 * leaves every field null.
 */
package unnamed;

public final class DocType extends Node2
{
  public String publicId;
  public String systemId;
  public String name;
  public String content;

  public DocType()
  {
  }

  public DocType(String elementName)
  {
    this(elementName, null, null);
  }

  public DocType(String elementName, String publicID, String systemID)
  {
    setName(elementName);
    setPublicId(publicID);
    setSystemId(systemID);
  }

  private DocType setName(String elementName)
  {
    String reason;
    if ((reason = Validator.checkElementName(elementName)) != null) {
      throw new InvalidNameException(elementName, "DocType", reason);
    }
    this.name = elementName;
    return this;
  }

  /**
   * Returns this so setters can be chained; when the value is rejected, the field keeps its old
   * value.
   */
  public final DocType setPublicId(String publicId)
  {
    String reason;
    if ((reason = Validator.checkPublicId(publicId)) != null) {
      throw new JDomIllegalDataException(publicId, "DocType", reason);
    }
    this.publicId = publicId;
    return this;
  }

  public final DocType setSystemId(String systemId)
  {
    String reason;
    if ((reason = Validator.checkSystemId(systemId)) != null) {
      throw new JDomIllegalDataException(systemId, "DocType", reason);
    }
    this.systemId = systemId;
    return this;
  }

  public final String toString()
  {
    return "[DocType: " + new Formatter().format(this) + 
      "]";
  }
}

/*
 * A bucket record: name and location are fields, while owner and creation date are MetadataItem
 * attributes under "Owner" and "Date". toString joins all of them with the full attribute map.
 */
package unnamed;

import java.util.Date;

public final class S3Bucket extends MetadataItem
{

  /**
   * A null location stands for the default one; every constructor starts from it.
   */
  public static final String DEFAULT_LOCATION = null;
  public String bucketName;
  public String location;
  public CannedAcl loggingStatus;

    public final String toString()
    {
        return (new StringBuffer()).append("S3Bucket [name=").append(bucketName).append(",location=").append(location).append(",creationDate=").append(getCreationDate()).append(",owner=").append(getOwner()).append("] Metadata=").append(getAttributes()).toString();
    }

    public final S3Owner getOwner()
    {
        // Whatever is stored under "Owner" must be an S3Owner or this cast throws; the same holds
        // for "Date" below.
        return (S3Owner)getAttribute("Owner");
    }

    public final void setOwner(S3Owner s3owner)
    {
        setAttribute("Owner", s3owner);
    }

    public final Date getCreationDate()
    {
        return (Date)getAttribute("Date");
    }

    public final void setCreationDate(Date date)
    {
        setAttribute("Date", date);
    }

    public S3Bucket()
    {
        bucketName = null;
        loggingStatus = null;
        location = DEFAULT_LOCATION;
    }

    /**
     * Name and location as given; the single-argument form keeps the default location.
     */
    public S3Bucket(String s, String s1)
    {
        bucketName = null;
        loggingStatus = null;
        location = DEFAULT_LOCATION;
        bucketName = s;
        location = s1;
    }

    public S3Bucket(String s)
    {
        bucketName = null;
        loggingStatus = null;
        location = DEFAULT_LOCATION;
        bucketName = s;
    }
}

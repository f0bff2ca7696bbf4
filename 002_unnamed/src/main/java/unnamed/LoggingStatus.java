/*
 * Mutable holder for a logging target bucket name and log file prefix; toString reports logging as
 * enabled only when both public fields are non-null.
 */
package unnamed;

public final class LoggingStatus
{

    public String targetBucketName;
    public String logfilePrefix;

    public LoggingStatus()
    {
        targetBucketName = null;
        logfilePrefix = null;
    }

    private boolean isEnabled()
    {
        // Both fields must be non-null; setting only one of them still counts as disabled.
        return (targetBucketName != null) && (logfilePrefix != null);
    }

    public final String toString()
    {
        // Example: when only targetBucketName is set, the result is just "LoggingStatus
        // enabled=false" and the bucket name is left out.
        String s = (new StringBuffer()).append("LoggingStatus enabled=").append(isEnabled()).toString();
        if (isEnabled())
        {
            s = (new StringBuffer()).append(s).append(", targetBucketName=").append(targetBucketName).append(", logfilePrefix=").append(
                                                                                                                                       logfilePrefix).toString();
        }
        return s;
    }
}

/*
 * Wraps a failed service call as a checked exception, optionally carrying the HTTP status and the
 * error fields taken from the reply. Only the seven-argument constructor sets those fields; every
 * other constructor leaves httpResponseCode at -1 and the strings null. toString tests that -1 to
 * choose between the plain exception text and a field-by-field summary.
 */
package unnamed;

public final class CloudFrontException extends Exception
{
    /**
     * -1 means no HTTP status was recorded, and toString relies on it.
     */
    private int httpResponseCode;
    private String errorType;
    /**
     * errorCode and errorMessage are public, unlike the other fields, so callers can read them
     * without a getter.
     */
    public String errorCode;
    public String errorMessage;
    private String errorDetail;
    private String errorRequestId;

    public CloudFrontException(final String message, final int httpResponseCode, final String errorType, final String errorCode, final String errorMessage, final String errorDetail, final String errorRequestId) {
        super(message);
        // The defaults are written and then overwritten by the arguments, so the result holds the
        // arguments exactly as passed, nulls included.
        this.httpResponseCode = -1;
        this.errorType = null;
        this.errorCode = null;
        this.errorMessage = null;
        this.errorDetail = null;
        this.errorRequestId = null;
        this.httpResponseCode = httpResponseCode;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
        this.errorRequestId = errorRequestId;
    }

    /**
     * Message and cause stay null as well.
     */
    public CloudFrontException() {
        this.httpResponseCode = -1;
        this.errorType = null;
        this.errorCode = null;
        this.errorMessage = null;
        this.errorDetail = null;
        this.errorRequestId = null;
    }

    public CloudFrontException(final String message, final Throwable cause) {
        super(message, cause);
        this.httpResponseCode = -1;
        this.errorType = null;
        this.errorCode = null;
        this.errorMessage = null;
        this.errorDetail = null;
        this.errorRequestId = null;
    }

    public CloudFrontException(final String message) {
        super(message);
        this.httpResponseCode = -1;
        this.errorType = null;
        this.errorCode = null;
        this.errorMessage = null;
        this.errorDetail = null;
        this.errorRequestId = null;
    }

    public CloudFrontException(final Throwable cause) {
        super(cause);
        this.httpResponseCode = -1;
        this.errorType = null;
        this.errorCode = null;
        this.errorMessage = null;
        this.errorDetail = null;
        this.errorRequestId = null;
    }

    public final String toString() {
        // A seven-argument instance built with -1 also falls back to the plain text, because only
        // the value is tested.
        if (this.httpResponseCode == -1) {
            return super.toString();
        }
        // For example, status 403 with every string null gives "CloudFrontServiceException:
        // httpResponseCode=403, errorType=null, ...". Null fields print as "null", and the message
        // passed to super is left out.
        return new StringBuffer().append("CloudFrontServiceException: httpResponseCode=").append(this.httpResponseCode).append(", errorType=").append(this.errorType).append(", errorCode=").append(this.errorCode).append(", errorMessage=").append(this.errorMessage).append(", errorDetail=").append(this.errorDetail).append(", errorRequestId=").append(this.errorRequestId).toString();
    }
}

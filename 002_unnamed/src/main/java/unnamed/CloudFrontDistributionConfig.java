/*
 * Holds the settings of one distribution in public mutable fields and renders them as a single
 * readable line. The constructor takes five values, and etag stays null until a caller sets the
 * field directly.
 */
package unnamed;

import java.util.Arrays;

public final class CloudFrontDistributionConfig
{

    public String origin;
    public String callerReference;
    public String cnames[];
    public String comment;
    private boolean enabled;
    public String etag;

    public final String toString() {
        // The etag part is appended only when etag is non-null, so an unset etag leaves no trace
        // in the text.
        return (new StringBuffer("CloudFrontDistributionConfig: origin=")).append(origin).append(", callerReference=").append(callerReference).append(", comment=").append(comment).append(", enabled=").append(enabled).append(etag == null ? "" : (new StringBuffer(", etag=")).append(etag).toString()).append(", CNAMEs=").append(Arrays.asList(cnames)).toString();
    }

    public CloudFrontDistributionConfig(String origin, String callerReference, String[] cnames, String comment, boolean enabled) {
        // These defaults are overwritten below for every field except etag, which stays null.
        this.origin = null;
        this.callerReference = null;
        this.cnames = new String[0];
        this.comment = null;
        this.enabled = false;
        this.etag = null;
        this.origin = origin;
        this.callerReference = callerReference;
        // The caller's array is stored as is, so later changes to it show through here.
        this.cnames = cnames;
        this.comment = comment;
        this.enabled = enabled;
    }
}

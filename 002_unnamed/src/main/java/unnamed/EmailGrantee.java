/*
 * Holds an email address as a grantee and renders it as an XML Grantee element of the by-email
 * customer type; equality and hashing go by the address alone.
 */
package unnamed;

public final class EmailGrantee implements Describable {
    private String email;

    public EmailGrantee() {
        this.email = null;
    }

    public final String getDescription() {
        return new StringBuffer().append("<Grantee xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"AmazonCustomerByEmail\"><EmailAddress>").append(this.email).append("</EmailAddress></Grantee>").toString();
    }

    /**
     * Stores the address itself, not XML; getDescription builds the XML from it.
     */
    public final void setDescription(final String email) {
        this.email = email;
    }

    public final String getTitle() {
        return this.email;
    }

    public final boolean equals(final Object o) {
        return o instanceof EmailGrantee && this.email.equals(((EmailGrantee)o).email);
    }

    public final int hashCode() {
        return this.email.hashCode();
    }
}

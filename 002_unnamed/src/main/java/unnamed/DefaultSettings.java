/*
 * Exception type whose only constructor passes null to ProtocolException.
 */
package unnamed;

public final class DefaultSettings extends ProtocolException {

    public DefaultSettings() {
        super(null);
    }
}

/*
 * Builds a POST request whose body is either a list of name/value parameters or whatever content
 * the superclass holds. The parameter Vector takes precedence: while it is non-empty,
 * getRequestEntity form-encodes it with the request charset instead of using the superclass body.
 */
package unnamed;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class gX extends HttpRequest {
    private static final Log logger;
    private Vector parameters;

    static {
        logger = LogFactory.getLog(gX.class);
    }

    public gX() {
        this.parameters = new Vector();
    }

    public gX(final String uri) {
        super(uri);
        this.parameters = new Vector();
    }

    public final String getName() {
        return "POST";
    }

    public final boolean hasRequestContent() {
        gX.logger.trace("enter PostMethod.hasRequestContent()");
        // Content exists if parameters were added or the superclass has a body of its own.
        return !this.parameters.isEmpty() || super.hasRequestContent();
    }

    public final void clearRequestBody() {
        gX.logger.trace("enter PostMethod.clearRequestBody()");
        // Both sources are cleared, so neither the parameters nor an inherited body is sent.
        this.parameters.clear();
        super.clearRequestBody();
    }

    public final ContentSource getRequestEntity() {
        if (this.parameters.isEmpty()) {
            return super.getRequestEntity();
        }
        // Send the parameters form-encoded in the request body
        String content = FormEncoder.encodeParameters(this.getParameters(), this.getCharset());
        return new StringRequestEntity(FormEncoder.getBytes(content), "application/x-www-form-urlencoded");
    }

    public final NameValue[] getParameters() {
        gX.logger.trace("enter PostMethod.getParameters()");
        int size = this.parameters.size();
        // The Vector's elements are copied into a typed NameValue array; an empty Vector gives an
        // empty array.
        Object[] objects = this.parameters.toArray();
        NameValue[] result = new NameValue[size];
        for (int i = 0; i < size; ++i) {
            result[i] = (NameValue)objects[i];
        }
        return result;
    }

}

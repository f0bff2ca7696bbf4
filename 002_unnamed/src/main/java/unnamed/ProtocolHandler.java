package unnamed;

/**
 * Interface for secondary HTTP protocol handlers.
 */
public interface ProtocolHandler {

        /**
         * Returns whether the handler accepts the request and the 
         * indicated response.
         */
        boolean isAccepted(final Request request, final Response response);

        /**
         * Processes a request for the given target.
         */
        void processRequest(final Request request, final String target) 
            throws ProtocolException2;

        /**
         * Processes a response to the given request.
         */
        void processResponse(final Request request, final Response response) 
            throws ProtocolException2;
}

package unnamed;

import java.io.IOException;

public final class KeyboardInteractiveAuth extends BodyHolder {
    public PromptMatcher handler;

    /**
     * This method name is sent in the authentication request.
     */
    private static String getMethodName() { return "keyboard-interactive"; }

    public final void write2(final Session s,
                               final String login_name)
            throws ErrorCodeException, IOException {
        // A handler is required before any message is exchanged.
        if (handler == null) throw new CheckFailure(
                "A request handler must be set!");
        s.expect(
                PromptMessage.class,
                60);
        DataWriter w = new DataWriter();
        // The request body holds two empty strings.
        w.writeString("");
        w.writeString("");
        s.send(
                new SetAttributeRequest(
                        description,
                        login_name,
                        getMethodName(),
                        w.toByteArray()));
        Message msg;
        // Each prompt message is answered through the handler. Any other message ends the exchange
        // with a CheckFailure.
        while ((msg = s.receive(60))
                instanceof PromptMessage) {
            final PromptMessage m = (PromptMessage) msg;
            final SiteFileInfo[] p = m.prompts;
            handler.processPrompts(m.name, m.instruction, p);
            s.send(new InfoResponse(p));
        }
        throw new CheckFailure(
                "Unexpected authentication message "
                        + msg.describe());
    }

    /**
     * Returns true, so this method may be attempted more than once.
     */
    public final boolean isRepeatable() { return true; }


}

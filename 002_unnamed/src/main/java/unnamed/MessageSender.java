/*
 * Wraps an Encoder built from a GridSpec: send hands data straight to it, and isSuccessful is true
 * only when its checkStatus returns 0.
 */
package unnamed;

import java.io.IOException;

public final class MessageSender {
    private final Encoder encoder;

    public final void send(DataReader data) throws IOException {
        this.encoder.encode(data);
    }

    public final boolean isSuccessful(int first, int second) {
        return this.encoder.checkStatus(first, second) == 0;
    }

    public MessageSender(GridSpec context) {
        this.encoder = new Encoder(context);
    }
}

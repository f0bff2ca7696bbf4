/*
 * Gives ChannelListener empty callbacks; subclasses may override onOpen and onClose, but onData
 * and onSend are final and do nothing.
 */
package unnamed;

/**
 * Listener with empty callbacks.
 */
public abstract class AbstractChannelListener implements ChannelListener {
    @Override
    public void onOpen(Channel channel) {

    }

    @Override
    public void onClose(Channel channel) {

    }

    @Override
    public final void onData(Channel channel, byte[] data) {

    }

    @Override
    public final void onSend(Channel channel, byte[] data) {

    }
}

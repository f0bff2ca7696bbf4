/*
 * Message named SSH_MSG_NEWKEYS, built with code 21. It has no body, so writeBody and readBody
 * neither write nor read anything.
 */
package unnamed;

public class NewKeysMessage extends Message
{
    public NewKeysMessage() {
        super(21);
    }

    @Override
    public final String describe() {
        return "SSH_MSG_NEWKEYS";
    }

    @Override
    public final void writeBody(final DataWriter writer) throws ProtocolException3 {
    }

    @Override
    public final void readBody(final BinaryReader reader) throws ProtocolException3 {
    }
}

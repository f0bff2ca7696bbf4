/*
 * Carries an SSH password-change request, message number 60, whose body is the old password and
 * then the new password as strings.
 */
package unnamed;

public class PasswordChangeRequest extends Message {

    private String oldPassword;
    private String newPassword;

    public PasswordChangeRequest() {
        super(60);
    }

    public final String describe() {
        return "SSH_MSG_USERAUTH_PWD_CHANGEREQ";
    }

    public final void writeBody(DataWriter out) throws ProtocolException3 {
        try {
            out.writeString(oldPassword);
            out.writeString(newPassword);
        } catch (Exception ioe) {
            throw new ProtocolException3(ioe.getMessage());
        }
    }

    /**
     * Reads in the same order writeBody writes; any failure is rethrown as ProtocolException3 that
     * keeps only the message.
     */
    public final void readBody(BinaryReader in) throws ProtocolException3 {
        try {
            oldPassword=in.readString();
            newPassword=in.readString();
        } catch (Exception ioe) {
            throw new ProtocolException3(ioe.getMessage());
        }
    }
}

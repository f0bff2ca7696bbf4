package unnamed;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PasswordChanger extends BodyHolder
{

    private static Log log;
    private PasswordSource passwordSource;
    public String password;

    /**
     * Two requests are sent. The first carries tag 0 and the current password, then waits for the
     * reply. The second carries tag 1, the current password and the new one.
     */
    public final void write2(Session session, String userName) throws IOException, ErrorCodeException {
        if(super.description == null || password == null)
            throw new CheckFailure("Username and password cannot be null!");
        // The response type is registered before the first send, so awaitResponse(60) below has it
        // in place.
        session.registerResponseType(PasswordChangeRequest.class, 60);
        DataWriter dataWriter;
        (dataWriter = new DataWriter()).write(0);
        dataWriter.writeString(password);
        session.send(new SetAttributeRequest(super.description, userName, "password", dataWriter.toByteArray()));
        session.awaitResponse(60);
        // A missing source or a null new password fails with code 2, after the first request has
        // already been sent.
        if(passwordSource == null)
            throw new ErrorCodeException(2);
        String newPassword;
        if((newPassword = passwordSource.getPassword()) == null)
            throw new ErrorCodeException(2);
        log.debug("Setting new password");
        (dataWriter = new DataWriter()).write(1);
        dataWriter.writeString(password);
        dataWriter.writeString(newPassword);
        session.send(new SetAttributeRequest(super.description, userName, "password", dataWriter.toByteArray()));
    }

    /**
     * Same condition that write2 checks before sending anything.
     */
    public final boolean isRepeatable() {
        return super.description != null && password != null;
    }



    public PasswordChanger() {
        passwordSource = null;
        password = null;
    }

    static  {
        log = LogFactory.getLog(PasswordChanger.class);
    }
}

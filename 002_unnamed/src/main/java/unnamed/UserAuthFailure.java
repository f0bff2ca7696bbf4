/*
 * Models the SSH user-authentication failure message, type 51. writeBody writes the method list as
 * one comma-joined string followed by a one-byte partial-success flag. readBody reads those two
 * fields in the same order and splits the string back into the list. Any IOException in either
 * direction is rethrown as ProtocolException3.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class UserAuthFailure extends Message
{
    private java.util.List authMethods = new ArrayList();
    public boolean partialSuccess;

    public UserAuthFailure()
    {
        super(51); // SSH_MSG_USERAUTH_FAILURE
    }

    public final String describe()
    {
        return "SSH_MSG_USERAUTH_FAILURE";
    }


    public final void writeBody(DataWriter out)
            throws ProtocolException3
    {
        try {
            String methodString = null;

            // Joins the methods without a trailing comma, so ["publickey", "password"] gives
            // "publickey,password"; an empty list leaves null and an empty string is written.
            for (Iterator i = authMethods.iterator(); i.hasNext();)
                methodString = (methodString
                                == null ? "" : methodString + ",") + (String) i.next();

            out.writeString(methodString == null ? "" : methodString);
            out.write(partialSuccess ? 1 : 0);
        } catch (IOException ioe) {
            throw new ProtocolException3("Invalid message data");
        }
    }

    public final void readBody(BinaryReader in)
            throws ProtocolException3
    {
        try {
            String methodString = in.readString();
            // Any nonzero byte counts as true, not just 1.
            partialSuccess = in.read() == 0 ? false : true;
            parseMethods(methodString);
        } catch (IOException ioe) {
            throw new ProtocolException3("Invalid message data");
        }
    }


    /**
     * Parse a string of authentication methods delimited by commas.
     * <p>
     * @param methods comma-separated method list
     */
    private void parseMethods(String methods)
    {
        StringTokenizer st = new StringTokenizer(methods, ",");
        // Replaces the list, so earlier entries are dropped; StringTokenizer skips empty tokens,
        // so "a,,b" yields two methods.
        authMethods = new ArrayList();

        while (st.hasMoreElements())
            authMethods.add(st.nextElement());
    }

}

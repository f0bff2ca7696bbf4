package unnamed;

/**
 * Answers the password prompts of keyboard-interactive login with the site's password.
 */
public class PasswordCredential extends AuthCredential
{
    public PasswordCredential(String password)
    {
        super("password", password);
    }
}

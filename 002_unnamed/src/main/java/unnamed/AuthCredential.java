package unnamed;

/**
 * An answer for keyboard-interactive login: the response to give to a prompt whose text holds the
 * prompt text.
 */
public class AuthCredential
{
    public String prompt;
    public String response;

    public AuthCredential(String prompt, String response)
    {
        this.prompt = prompt;
        this.response = response;
    }
}

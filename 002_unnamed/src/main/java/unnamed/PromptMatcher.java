package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Fills in the responses of prompts whose text contains the text of one of the configured rules.
 */
public class PromptMatcher
{
  private AuthCredential[] rules;
  private static Log log;

  static 
  {
      log = LogFactory.getLog(PromptMatcher.class);
  }

  public PromptMatcher(AuthCredential[] rules)
  {
    this.rules = rules;
  }

  /**
   * Iterates through all prompts and checks each one against the rules
   *
   * @param name name of the prompt request
   * @param instruction instruction of the prompt request
   * @param allPrompts array of prompts
   */
  public final void processPrompts(String name, String instruction, SiteFileInfo[] allPrompts)
  {
    // A null array is only logged, but each element and its prompt text must be non-null.
    if (allPrompts == null)
    {
        log.debug("Null prompt array supplied");
        return;
    }

    log.debug("Name='" + name + "',Instruction='" + instruction + "',promptcount=" + allPrompts.length);

    for (int i = 0; i < allPrompts.length; i++)
    {
        log.debug("prompt[" + i + "]: " + allPrompts[i].toString());

        matchPrompt(allPrompts[i]);
    }
  }

  private void matchPrompt(SiteFileInfo oPrompt)
  {
      log.debug("Processing prompt=" + oPrompt.name);

      String upperPrompt = oPrompt.name.toUpperCase();

      for (int i = 0; i < rules.length; i++)
      {
          // Case-insensitive substring test: rule "PASS" matches prompt "Password:". Rules are
          // tried in array order, and the first match wins.
          if (upperPrompt.indexOf(rules[i].prompt.toUpperCase()) >= 0)
          {
              log.debug("Matching prompt found for '" + oPrompt.name + "'");

              // Overwrites any earlier response; prompts that match no rule keep theirs.
              oPrompt.note = rules[i].response;
              break;
          }
      }
  }

}

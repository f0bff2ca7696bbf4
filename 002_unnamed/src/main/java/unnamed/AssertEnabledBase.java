/*
 * Extends PromptingKeyProviderUi and asks for its own assertion status once on class load.
 */
package unnamed;

public class AssertEnabledBase extends PromptingKeyProviderUi  {

    static {
        (AssertEnabledBase.class).desiredAssertionStatus();
    }

}

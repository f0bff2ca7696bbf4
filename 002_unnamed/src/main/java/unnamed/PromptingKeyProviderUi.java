/*
 * On first class initialization, loads a resource bundle and a logger, both keyed by the same
 * dotted name.
 */
package unnamed;

import java.util.ResourceBundle;
import java.util.logging.Logger;

public class PromptingKeyProviderUi implements KeyProvider{

	private static final String rb="de/schlichtherle/key/passwd/swing/PromptingKeyProviderUI".replace('/', '.');

	static{
		ResourceBundle.getBundle(rb);
		Logger.getLogger(rb);
	}
}

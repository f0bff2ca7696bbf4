package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ResourceBundle;

import org.junit.Test;

import resources.bundle.StringUtil;

/**
 * The dialogs read their labels from the strings bundle; a missing key would stop them opening.
 */
public class StringsBundleTest {

    @Test
    public void strictKeysAndTranslationsComeFromTheBundle() {
        assertEquals("Add Proxy Server",
                ResourceBundle.getBundle("resources/bundle/strings").getString("Add_Proxy_Server"));
        assertEquals("Don't convert", StringUtil.tran("Dont convert"));
        assertEquals("Not in the bundle ", StringUtil.tran("Not in the bundle "));
    }
}

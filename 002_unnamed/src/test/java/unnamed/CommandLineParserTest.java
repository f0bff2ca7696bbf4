/*
 * Runs a small option set through OptionParser: expandArgs rewrites grouped and attached forms
 * into separate tokens, parse fills each Option's value and collects the leftover arguments, and
 * each kind of bad input is checked against the exception type and message it raises.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * The command-line rules: "--name=value" splits, "-abc" bursts into letters, "-p21" gives -p its
 * value, and a required option that is missing is reported.
 */
public class CommandLineParserTest {

    /**
     * Builds a fresh set on each call, since values are read back from the set's own Option
     * objects; singleUse on -p is what makes the first error case report -p as missing.
     */
    private static OptionSet options(boolean portRequired) {
        Option port = new Option("p", "port", 1);
        port.singleUse = portRequired;
        return new OptionSet().addOption(new Option("a", "all", 0)).addOption(new Option("b", "binary", 0))
                .addOption(port).addOption(new Option("host", "host", 1));
    }

    @Test
    public void expandsLongValuesGroupsAndAttachedValues() throws Exception {
        String[] expanded = new OptionParser().expandArgs(options(false),
                new String[] {"--host=example", "-ab", "-p21", "file"}, false);
        assertEquals(Arrays.asList("--host", "example", "-a", "-b", "-p", "21", "file"), Arrays.asList(expanded));

        OptionSet set = options(false);
        ParseResult result = new OptionParser().parse(set, new String[] {"-abp21", "--host=example", "file"});
        // Four options come out: -a, -b and -p from the group "-abp21", plus --host; "file" stays
        // as the only argument.
        assertEquals(4, result.options.size());
        assertEquals("21", set.getOption("p").getValue());
        assertEquals("example", set.getOption("--host").getValue());
        assertEquals(Arrays.asList("file"), result.arguments);
    }

    @Test
    public void reportsMissingValuesRequiredAndUnknownOptions() throws Exception {
        try {
            new OptionParser().parse(options(true), new String[] {"-a"});
            fail("a missing required option must be reported");
        } catch (ConnectionException e) {
            // The message is the missing option's name alone.
            assertEquals("-p", e.getMessage());
        }
        try {
            new OptionParser().parse(options(false), new String[] {"-p"});
            fail("an option without its value must be reported");
        } catch (MissingArgumentException e) {
            assertTrue(e.getMessage().endsWith("p"));
        }
        try {
            new OptionParser().parse(options(false), new String[] {"--nothing"});
            fail("an unknown option must be reported");
        } catch (NamedError e) {
            assertEquals("Unrecognized option: --nothing", e.getMessage());
        }
    }
}

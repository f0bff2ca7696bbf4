/*
 * Turns an argument array into a ParseResult. The subclass first expands the array, then the code
 * walks it once: known options go through handleOption, which may pull the values that follow, and
 * everything else becomes a plain argument. A per-parse list of required entries is ticked off as
 * options are seen, and any entries still left make the parse fail at the end. The fields hold the
 * state of the parse in progress and are replaced by each parseWith call, so one instance runs one
 * parse at a time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * responsible for parsing commandLine options from args and checks each one in
 * OptionSet and applies values
 */

public abstract class CommandLineParser {
	private ParseResult result;
	private OptionSet config;
	private List unprocessed;

	public abstract String[] expandArgs(OptionSet set, String[] input,
			boolean stopAtNonOption);

	public final ParseResult parse(OptionSet set, String[] input)
			throws SftpProtocolException {
		return parseWith(set, input, false);
	}

	public final ParseResult parseWith(OptionSet set, String[] input,
			boolean stopAtNonOption) throws SftpProtocolException {
		config = set;
		// This is a copy of the option set's list, so the removals in handleOption affect only
		// this parse.
		unprocessed = new ArrayList(config.requiredMessages);
		result = new ParseResult();
		boolean nonOptPartFound = false;
		String[] expanded = expandArgs(set, input, stopAtNonOption);
		List argList = Arrays.asList(expanded);
		ListIterator iter = argList.listIterator();
		String arg;
		// Even with stopAtNonOption false, "--" switches to collecting; for example, with -v
		// known, ["-v","--","-w"] handles -v as an option and adds -w as an argument.
		while (iter.hasNext()) {
			arg = (String) iter.next();
			if ("--".equals(arg)) {
				nonOptPartFound = true;
			} else if ("-".equals(arg)) {
				if (stopAtNonOption) {
					nonOptPartFound = true;
				} else {
					result.addArgument(arg);
				}
			} else if (arg.startsWith("-")) {
				if (stopAtNonOption && !config.hasOption(arg)) {
					nonOptPartFound = true;
					result.addArgument(arg);
				} else {
					handleOption(arg, iter);
				}
			} else {
				result.addArgument(arg);
				if (stopAtNonOption) {
					nonOptPartFound = true;
				}
			}
			// Once the flag is set, this inner loop drains the rest as arguments and skips any
			// further "--", so the outer loop ends after this pass.
			if (nonOptPartFound) {
				while (iter.hasNext()) {
					arg = (String) iter.next();
					if ("--".equals(arg)) {
						continue;
					}
					result.addArgument(arg);
				}
			}
		}
		checkUnprocessed();
		return result;
	}

	private void checkUnprocessed() throws ConnectionException {
		if (unprocessed.size() > 0) {
			Iterator it = unprocessed.iterator();

			// The leftover entries' string forms are appended with no separator, so the entries
			// "-a" and "-b" give the message "-a-b".
			StringBuffer buf = new StringBuffer();
			while (it.hasNext()) {
				buf.append(it.next());
			}
			throw new ConnectionException(buf.toString());

		}
	}

	public final void consumeValues(Option opt, ListIterator iter)
			throws SftpProtocolException {
		while (iter.hasNext()) {
			String arg = (String) iter.next();
			if (config.hasOption(arg)) {
				// Stepping back leaves this option for the outer loop in parseWith to read next.
				iter.previous();
				break;
			}
			if (opt.acceptsValue(arg))
				continue;
			iter.previous();
			break;

		}
		if (opt.getValue() == null && !opt.optionalValue) {
			throw new MissingArgumentException("no argument for:" + opt.name);
		}
	}

	private void handleOption(String arg, ListIterator iter)
			throws SftpProtocolException {
		Option o = null;
		boolean exist = config.hasOption(arg);
		if (exist) {
			o = config.getOption(arg);
		} else {
			throw new NamedError("Unrecognized option: " + arg);
		}

		if (o.singleUse) {
			// Only the form "-" plus the option name is removed, so a required entry is ticked off
			// only when it is stored in that form.
			this.unprocessed.remove("-" + o.name);
		}
		if (config.getGroup(o) != null) {
			OptionGroup g = config.getGroup(o);

			if (g.required) {
				this.unprocessed.remove(g);
			}
			g.select(o);
		}

		if (o.hasValues()) {
			consumeValues(o, iter);
		}
		result.addOption(o);
	}
}

/*
 * Rewrites a command line into a normalized token list for an OptionSet without consuming it:
 * "--name=value" becomes two tokens and "-abc" is split into single-letter options. A bare "--",
 * or the first operand when stopAtNonOption is set, ends scanning so later tokens are copied
 * unchanged. expandArgs resets the per-call state first, and addRemaining runs after each token in
 * the loop update.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class OptionParser extends CommandLineParser {
  private ArrayList args = new ArrayList();
  private Option currentOption;
  private OptionSet options;
  private boolean stopped;

  private void checkUnprocessed() {
    stopped = false;
    args.clear();
    currentOption = null;
  }

  public final String[] expandArgs(
      OptionSet optionSet, String[] args,
      boolean stopAtNonOption) {
    checkUnprocessed();

    this.options = optionSet;
    for (Iterator iterator = Arrays.asList(args).iterator();
         iterator.hasNext(); addRemaining(iterator)) {
      String str;
      if ((str = (String) iterator.next()).startsWith("--")) {
        if (str.indexOf('=') != -1) {
          this.args.add(str.substring(0, str.indexOf('=')));
          this.args.add(str.substring(str.indexOf('=') + 1, str.length()));
        } else {
          this.args.add(str);
          if ("--".equals(str)) {
            stopped = true;
          }
        }
      } else if ("-".equals(str)) {
        addToken(str);
      } else if (str.startsWith("-")) {
        int tokenLength = str.length();
        if (tokenLength == 2) {
          handleOption(str, stopAtNonOption);
        } else {
          handleOptionGroup(str, stopAtNonOption);
        }
      } else if (stopAtNonOption) {
        addOperand(str);
      } else {
        this.args.add(str);
      }
    }

    return (String[]) this.args.toArray(new String[0]);
  }

  private void addRemaining(Iterator iterator) {
    if (stopped) {
      while (iterator.hasNext()) {
        args.add(iterator.next());
      }
    }
  }

  private void addOperand(String s) {
    // An operand after an option that needs a value becomes that value; otherwise it marks the
    // start of operands.
    if (currentOption == null ||
        !currentOption.hasArgument()) {
      stopped = true;
      args.add("--");
      args.add(s);
    } else if (currentOption.hasArgument()) {
      args.add(s);
      currentOption = null;
    } else if (currentOption.allowsMultiple()) {
      args.add(s);
    }
  }

  private void addToken(String s) {
    args.add(s);
  }

  private void handleOption(String s, boolean b) {
    if (options.hasOption(s)) {
      currentOption = options.getOption(s);
    } else if (b) {
      stopped = true;
    }
    args.add(s);
  }

  private void handleOptionGroup(String s, boolean b) {
    for (int i = 1, j = s.length(); i < j; i++) {
      String s0 = String.valueOf(s.charAt(i));
      if (options.hasOption(s0)) {
        this.args.add(new StringBuffer().append("-")
            .append(s0).toString());
        this.currentOption = this.options.getOption(s0);
        // A letter that takes an argument and has text after it gets that rest as its value, so
        // -ofile gives -o and file.
        if (this.currentOption.hasArgument() && s.length() != i + 1) {
          this.args.add(s.substring(i + 1));
          break;
        }
      } else if (b) {
        addOperand(s.substring(i));
        break;
      } else {
        this.args.add(new StringBuffer().append("-")
            .append(s0).toString());
      }
    }
  }
}

/*
 * A named action on a SiteFile that DesktopLauncher carries out. It runs a configured command with
 * arguments, runs the file itself, or opens the file with DesktopLauncher.openFile.
 */
package unnamed;

import java.util.ResourceBundle;

public final class FileAction {
    public String label;
    public String command;
    public String arguments;
    // 0 = custom command, 1 = execute, 2 = open natively
    public int actionType;

    public FileAction(String s, String s1, String s2, int i) {
        actionType = 0;
        label = s;
        command = s1;
        arguments = s2;
        // Types 1 and 2 always use a localized label; type 0 falls back to the command when no
        // label is given. Other values keep the label, and perform handles them like type 2.
        if (i == 1)
            label = ResourceBundle.getBundle("resources/bundle/strings").getString("Execute");
        else if (i == 0) {
            if (label == null)
                label = command;
        } else if (i == 2)
            label = ResourceBundle.getBundle("resources/bundle/strings").getString("Open_Natively");
        actionType = i;
    }

    public final void perform(SiteFile ftpfile) {
        switch (actionType) {
            case 0:
                DesktopLauncher.open(command, arguments, null, new SiteFile[]{
                        ftpfile
                });
                break;

            case 1:
                DesktopLauncher.open(ftpfile.getPath(), "", null, new SiteFile[]{
                        ftpfile
                });
                break;

            default:
                DesktopLauncher.openFile(ftpfile, null);
                break;
        }
    }
}

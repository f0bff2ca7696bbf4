/*
 * Menu action labelled with the translated help text whose trigger asks the owning site manager
 * dialog to open its help page.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class HelpAction extends MenuAction {
    private final SiteManagerDialog owner;

    public HelpAction(SiteManagerDialog owner) {
        super(StringUtil.tran("help"), null, null, new Integer(72), "bookmark_help");
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.showHelp();
    }
}

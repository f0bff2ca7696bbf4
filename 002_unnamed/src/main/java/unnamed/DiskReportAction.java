/*
 * Menu action with a translated label and no icon or description; firing it calls the static
 * Dialogs.showDiskReport and does not use the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DiskReportAction extends MenuAction
{

    private final Dialogs owner;

    public DiskReportAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Disk Report"), null, null, null,
              "disk_report");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.showDiskReport();
    }
}

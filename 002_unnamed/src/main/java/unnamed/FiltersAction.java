/*
 * Menu action labelled with translated Filters text plus an ellipsis and a translated description;
 * each firing calls the static Dialogs.showFilters and does not read the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FiltersAction extends MenuAction
{

    private final Dialogs owner;

    public FiltersAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Filters")).append("...").toString(), null,
              StringUtil.tran("Modify Filters"), null, "filters");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.showFilters();
    }
}

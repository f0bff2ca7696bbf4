/*
 * Menu action labelled with the translated Clear Cached Data text plus an ellipsis; each firing
 * calls the static Dialogs.clearCachedData, so any confirmation or effect happens inside that
 * method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearCacheAction extends MenuAction
{

    private final Dialogs owner;

    public ClearCacheAction(final Dialogs dialogs)
    {
        super((new StringBuffer()).append(StringUtil.tran("Clear Cached Data")).append("...").toString(), null, null, null,
              "clear_cache");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.clearCachedData();
    }
}

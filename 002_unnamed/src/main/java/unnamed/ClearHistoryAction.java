/*
 * Menu action that empties the owning command bar's history list and leaves an empty selection in
 * its editor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearHistoryAction extends MenuAction
{
	private final CommandBar owner;

	public ClearHistoryAction(final CommandBar owner0)
	{
		super(StringUtil.tran("Clear All History"),null,null,null,"clear_all_command_history");
		owner = owner0;
	}

	public final void actionPerformed(ActionEvent event)
	{
		owner.clearHistory();
	}
}

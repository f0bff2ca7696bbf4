/*
 * Menu action that toggles the owning command bar's flag for sending commands to every remote tab.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SubmitToAllTabsAction extends MenuAction
{
	private final CommandBar owner;

	public SubmitToAllTabsAction(final CommandBar owner0)
	{
		super(StringUtil.tran("Submit to all Tabs"),null,null,null,"submit_to_all_tabs");
		owner = owner0;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Turning the flag on requires initialized settings; turning it off is always allowed.
		if ( !AppSettings.getInstance().initialized && !owner.submitToAllTabs )
		{
			AppSettings.getInstance().showGetLicense(); 
			return;
		}
		owner.submitToAllTabs = !owner.submitToAllTabs;
	}
}

/*
 * Menu action that uses AppSettings.javaIcon and a translated label; firing it calls the static
 * Dialogs.configJavaWebStart no matter what the event contains.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ConfigWebStartAction extends MenuAction
{

    private final Dialogs owner;

    public ConfigWebStartAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Config Java Web Start"), AppSettings.javaIcon, null, null,
              "config_java_web_start");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.configJavaWebStart();
    }
}

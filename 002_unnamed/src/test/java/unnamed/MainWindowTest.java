package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * The main window at start: the view settings saved before are applied, the FTP command menus of
 * the config folder are in the menu bar, and a new home gets the logging settings that the options
 * dialog edits. An OK in the options dialog keeps the look, and a deleted proxy stays deleted.
 */
public class MainWindowTest {

    private static JSplitPane queueSplit(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JSplitPane && ((JSplitPane) c).getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                return (JSplitPane) c;
            }
            if (c instanceof Container && queueSplit((Container) c) != null) {
                return queueSplit((Container) c);
            }
        }
        return null;
    }

    @Test
    public void appliesTheSavedViewAndShowsTheCommandMenus() throws Exception {
        ProgramStartTest.newHome();
        File options = new File(AppDirectories.getConfigDirectory(), "options.prop");
        Files.write(options.toPath(), "agreeEula=T\nregisterNoMore=T\nview.queuePanel.vPos=1\ndisplay.tab.placement=3\n".getBytes());
        Dialogs.main(new String[0]);
        Dialogs browser = AppSettings.getInstance().browser;

        assertEquals(GlobalOptions.getInstance().lafClassName, javax.swing.UIManager.getLookAndFeel().getClass().getName());
        assertEquals(JTabbedPane.BOTTOM, browser.leftContainer.getTabPlacement());
        assertTrue(queueSplit(AppSettings.getInstance().mainFrame.getContentPane()).getTopComponent() instanceof ThreadTabsPanel);

        JMenuBar bar = AppSettings.getInstance().mainFrame.getJMenuBar();
        JMenu commands = null;
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if ("Command".equals(bar.getMenu(i).getText())) {
                commands = bar.getMenu(i);
            }
        }
        assertEquals("Server", commands.getItem(0).getText());
        assertEquals("System Type", ((JMenu) commands.getItem(0)).getItem(0).getText());

        String logging = new String(Files.readAllBytes(AppDirectories.getLogConfigFile().toPath()));
        assertTrue(logging.contains("handlers="));

        // OK in Global Options with nothing changed keeps the look the program started with
        String look = javax.swing.UIManager.getLookAndFeel().getClass().getName();
        javax.swing.SwingUtilities.invokeAndWait(() -> new GlobalOptionsDialog(AppSettings.getInstance().mainFrame).saveAndApply());
        assertEquals(look, javax.swing.UIManager.getLookAndFeel().getClass().getName());
        assertTrue(new String(Files.readAllBytes(options.toPath())).contains("display.laf.classname=" + look));

        // a proxy deleted from the options stays deleted after the next save and load
        GlobalOptions settings = GlobalOptions.getInstance();
        for (String name : new String[] {"first", "second"}) {
            ConnectionSettings proxy = new ConnectionSettings();
            proxy.host = name;
            proxy.user = "proxy.example.org";
            proxy.proxyType = 2;
            settings.proxies.add(proxy);
        }
        settings.save();
        settings.proxies.remove(2);
        settings.save();
        settings.load();
        assertEquals(2, settings.proxies.size());
    }
}

package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Opens a file in a viewer window: the spec's view when it can show the file, else the program the
 * desktop has for it.
 */
public final class QueueRunner implements Runnable
{
    private static Log log = LogFactory.getLog(QueueRunner.class);
    private final OptionSpec spec;
    private final SiteFile file;
    private final List files;

    public QueueRunner(OptionSpec spec, SiteFile file, List files)
    {
        this.spec = spec;
        this.file = file;
        this.files = files;
    }

    public void run()
    {
        if (spec == null || !spec.target.canHandle(file))
        {
            try
            {
                Desktop.getDesktop().open(file.getLocalFile());
            }
            catch (IOException | UnsupportedOperationException e)
            {
                log.warn("Cannot open " + file.getAbsolutePath() + ": " + e.getMessage());
            }
            return;
        }
        // a viewer of its own for each file opened
        TransferView view = spec.target.getParentView();
        JFrame frame = new JFrame(file.getName2());
        view.setFrame(frame);
        // the view browses the files it is handed; one file opened alone is handed alone
        view.processFiles(file, files != null ? files : Collections.singletonList(file), file.getAbsolutePath());
        JMenu[] menus = view.getMenus();
        if (menus != null)
        {
            JMenuBar bar = new JMenuBar();
            for (int i = 0; i < menus.length; i++)
            {
                bar.add(menus[i]);
            }
            frame.setJMenuBar(bar);
        }
        JToolBar tools = view.getToolBar();
        if (tools != null)
        {
            frame.getContentPane().add(tools, BorderLayout.NORTH);
        }
        frame.getContentPane().add(view.getComponent(), BorderLayout.CENTER);
        // the view's status line (an image's place in the folder and its size) below it
        JPanel status = view.getButtonPanel();
        if (status != null)
        {
            frame.getContentPane().add(status, BorderLayout.SOUTH);
        }
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}

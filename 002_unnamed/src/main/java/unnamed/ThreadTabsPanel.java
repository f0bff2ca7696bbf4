/*
 * Builds the log area: a tabbed pane whose tab 0 is the main log and whose tabs 1 to N are
 * per-thread logs, split against a side panel with the Context info panel and a thread bar. The
 * panes vector holds one JTextPane per tab index, so tab i and panes.get(i) stay paired. buildUi
 * creates N+1 panes but adds only tab 0; refreshThreadTabs later adds thread tabs to match the
 * configured thread count. buildUi also stores the log pane, status pane, status panel, menu bar
 * and this panel on the AppSettings singleton, and a resize listener keeps the divider at the same
 * ratio.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Panel containing the tabbed thread logs and a side panel with thread information.
 */
public class ThreadTabsPanel extends JPanel {
    private static Log log = LogFactory.getLog(ThreadTabsPanel.class);
    public ThreadBarPanel statsPanel = null;
    public BorderLayout  layout = new BorderLayout();
    public Context     infoPanel = null;
    public JTabbedPane tabbedPane = null;
    public JTextPane currentPane = null;
    public JScrollPane currentScroll = null;
    public JPanel sidePanel = null;
    public JSplitPane splitPane = new JSplitPane();
    /**
     * Text panes indexed like the tabs: 0 is the main log and i the log of thread i; it may hold
     * more panes than there are tabs.
     */
    public Vector panes = new Vector();
    public JFrame frame = null;

    /**
     * With threads true, tab 0 reads Main [Thread 1] and gets a tooltip naming thread 1; with
     * false it reads Main and the tooltip is emptied.
     */
    public final void setTitles(boolean threads) {
        if (threads) {
        	tabbedPane.setTitleAt(0,
                    ResourceBundle.getBundle("resources/bundle/strings").getString("Main")
                    + " ["
                    + ResourceBundle.getBundle("resources/bundle/strings").getString("Thread")
                    + " 1" + "]");
            setTabTooltip(0, ResourceBundle.getBundle("resources/bundle/strings").getString("Bundled_with")
                    + " "
                    + ResourceBundle.getBundle("resources/bundle/strings").getString("Thread") + " 1");
        } else {
        	tabbedPane.setTitleAt(0, ResourceBundle.getBundle("resources/bundle/strings").getString("Main"));
            setTabTooltip(0, "");
        }

        tabbedPane.invalidate();
    }

    /**
     * Indexes at or past the tab count are skipped rather than passed to setToolTipTextAt, which
     * would throw.
     */
    public final void setTabTooltip(int tab, String text) {
        if (tab < tabbedPane.getTabCount()) {
            tabbedPane.setToolTipTextAt(tab, text);
        }
    }

    public ThreadTabsPanel(JFrame owner) {
        frame = owner;

        // Exceptions from buildUi are printed and not rethrown, so the constructor still returns.
        try {
            buildUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Panel width at the last resize; 0 means no width has been recorded yet.
     */
    private int lastWidth;

    /**
     * Scales the divider by the width change; the first call only records the width. Example:
     * lastWidth 800 with the divider at 200 gives ratio 0.25, and at width 1000 the divider moves
     * to 250.
     */
    public final void keepDividerRatio() {
        if (lastWidth == 0) {
            lastWidth = getWidth();
            return;
        }

        int divLoc = splitPane.getDividerLocation();
        double ratio = (double) divLoc / (double) lastWidth;
        lastWidth = getWidth();
        int newLoc = (int) (lastWidth * ratio);
        splitPane.setDividerLocation(newLoc);
    }

    public final int getDividerLocation() {
        return splitPane.getDividerLocation();
    }

    /**
     * Both sides are removed before re-adding; orientation 2 puts the side panel left and the tabs
     * right, any other value the reverse.
     */
    public final void setOrientation(int orientation) {
        splitPane.remove(tabbedPane);
        splitPane.remove(sidePanel);

        if (orientation == 2) {
            splitPane.add(tabbedPane, JSplitPane.RIGHT);
            splitPane.add(sidePanel, JSplitPane.LEFT);
        } else {
            splitPane.add(tabbedPane, JSplitPane.LEFT);
            splitPane.add(sidePanel, JSplitPane.RIGHT);
        }

        splitPane.setBorder(null);

        // Saved divider from BookmarkStore; 0 means none was saved and falls back to half the
        // current split width.
        int savedDividerPos = BookmarkStore.getInstance().bottomSplit;

        if (savedDividerPos == 0) {
            savedDividerPos = splitPane.getWidth() / 2;
        }

        splitPane.setDividerLocation(savedDividerPos);
    }

    /**
     * Compares the configured count N with the tab count minus the main tab. A lower N only logs,
     * as an error below 1, and keeps the tabs. A higher N first tops panes up to N+1 entries, then
     * adds a tab per new index. Example: built with N 2 gives 3 panes and 1 tab; a refresh with N
     * 2 adds Thread 1 and Thread 2 on panes 1 and 2.
     */
    public final void refreshThreadTabs() {

        int newNum = GlobalOptions.getInstance().getConcurrentNum();
        int oldSize = tabbedPane.getTabCount();
        int panesSize = panes.size();

        if (newNum < oldSize - 1) {//too many threads
            if(newNum < 1){//illegal args
                log.error("Too few threads");
            }
            else{
                log.debug("The thread number is reduced.");
            }
        } else if (newNum > oldSize - 1) {
            for (int i = panesSize; i < newNum + 1; ++i) {
                currentPane = new JTextPane();
                panes.add(currentPane);
                AppSettings.initStyles(currentPane, true);
                currentPane.setBorder(null);
            }

            for (int i = oldSize; i < newNum + 1; ++i) {
                currentScroll = new JScrollPane();
                currentScroll.setBorder(null);
                JTextPane pane = (JTextPane)panes.get(i);

                currentScroll.getViewport().setBackground(GlobalOptions.getInstance().getLogBackgroundColor());
                pane.setBackground(GlobalOptions.getInstance().getLogBackgroundColor());
                currentScroll.getViewport().add(pane, null);

                currentScroll.setBorder(null);
                tabbedPane.add(StringUtil.tran("Thread") + " " + String.valueOf(i), currentScroll);
                tabbedPane.setIconAt(i, new ColorSquareIcon(GlobalOptions.getInstance().getThreadColor(i - 1), 9));
            }
        }

        // Thread i's tab gets the colour of getThreadColor(i - 1); tabs past N have their icon
        // cleared.
        for (int i = 1; i < newNum + 1; ++i) {
            tabbedPane.setIconAt(i, new ColorSquareIcon(GlobalOptions.getInstance().getThreadColor(i - 1), 9));
        }

        for (int i = newNum + 1; i < tabbedPane.getTabCount(); ++i) {
            tabbedPane.setIconAt(i, null);
        }

        // Hands the count and panes to the thread pool of the Context menu bar; skipped while
        // menuBar is still null.
        if (AppSettings.getInstance().menuBar != null) {
            AppSettings.getInstance().menuBar.threadPool.setThreadCount(GlobalOptions.getInstance().getConcurrentNum(), panes);
        }
    }

    public final void buildUi() throws Exception {
        setLayout(layout);

        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.addMouseListener(new TabPopupListener(this, tabbedPane));

        // Creates N+1 panes so thread panes exist before their tabs; only index 0 gets a scroll
        // pane and a tab here, and it becomes both the log and the status pane. setTitles runs
        // after the add because it needs tab 0.
        for (int i = 0; i < GlobalOptions.getInstance().getConcurrentNum() + 1; ++i) {
            currentPane = new JTextPane();
            panes.add(currentPane);
            AppSettings.initStyles(currentPane, true);
            currentPane.setBorder(null);

            if (i == 0) {
                currentScroll = new JScrollPane();
                currentScroll.setBorder(null);

                currentScroll.getViewport().setBackground(GlobalOptions.getInstance().getLogBackgroundColor());
                currentPane.setBackground(GlobalOptions.getInstance().getLogBackgroundColor());

                currentScroll.getViewport().add(currentPane, null);

                currentScroll.setBorder(null);
                tabbedPane.add(currentScroll);

                AppSettings.getInstance().logPane = currentPane;
                setTitles(false);
                AppSettings.getInstance().statusPane = currentPane;
            }
        }

        // Status output follows the selected tab by taking the pane at the same index.
        tabbedPane.addChangeListener(new ChangeListener(){
           
            public final void stateChanged(ChangeEvent evt){
                JTabbedPane tp = (JTabbedPane)evt.getSource();
                AppSettings.getInstance().statusPane = (JTextPane)panes.get(tp.getSelectedIndex());
            }
        });

        // These are stored on AppSettings so other code can reach the status panel, menu bar and
        // this panel.
        statsPanel = new ThreadBarPanel();
        AppSettings.getInstance().statusPanel = statsPanel;
        infoPanel = new Context(frame);
        AppSettings.getInstance().menuBar = infoPanel;
        AppSettings.getInstance().sidePanel = this;
        sidePanel = new JPanel(new BorderLayout());
        sidePanel.add(infoPanel, BorderLayout.CENTER);

        JPanel threadBarPanel = new JPanel(new BorderLayout());
        JButton button = new JButton(AppSettings.getInstance().browser.threadIcon);
        button.setText("T");
        button.setToolTipText("Thread Worders Information");
        Utils.flattenButton(button);
        threadBarPanel.add(button, BorderLayout.NORTH);

        threadBarPanel.add(statsPanel, BorderLayout.CENTER);

        sidePanel.add(threadBarPanel, BorderLayout.EAST);

        setOrientation(GlobalOptions.getInstance().queuePanelHPos);

        add(splitPane, BorderLayout.CENTER);
        // Only resizes act, through keepDividerRatio; the other events are ignored.
        addComponentListener(new ComponentListener() {
            // keeps the divider at the same relative position when resized
           
            public final void componentResized(ComponentEvent evt) {
                keepDividerRatio();
            }

           
            public final void componentMoved(ComponentEvent evt) {
            }

           
            public final void componentShown(ComponentEvent evt) {
            }

           
            public final void componentHidden(ComponentEvent evt) {
            }
        });
    }
}

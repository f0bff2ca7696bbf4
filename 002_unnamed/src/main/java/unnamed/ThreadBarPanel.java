/*
 * Draws a narrow bar of markers beside the queue table, one per item, each at a height
 * proportional to the item's row, plus a filled marker for the current scroll position.
 * paintComponent drops consecutive duplicates into visibleItems and records each drawn item's line
 * in item.index. The mouse handlers map a pointer y back to a line and look up the item with that
 * index, to show its text or scroll the table to its row. Row count, scroll position and scrollbar
 * sizes come from the application's menu bar, and each helper returns 0 when a piece is missing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThreadBarPanel extends JPanel implements MouseListener, MouseMotionListener
{
    public static Log LOG;
    /**
     * MatchSpan entries: start picks the marker colour (-1 means white), end is the table row, and
     * text is the tooltip.
     */
    public Vector items;
    /**
     * Rebuilt on every paint; findItemAt reads it, so hit-testing matches the last drawing.
     */
    public Vector visibleItems;
    public Color selectionColor;
    
    static {
        ThreadBarPanel.LOG = LogFactory.getLog(ThreadBarPanel.class);
    }

    public ThreadBarPanel() {
        this.items = null;
        this.visibleItems = null;
        this.selectionColor = new Color(192, 184, 131);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    public static int getRowCount() {
        if (AppSettings.getInstance().menuBar == null) {
            return 0;
        }
        return AppSettings.getInstance().menuBar.queueModel.getRowCount();
    }

    public static double getScrollFraction() {
        if (AppSettings.getInstance().menuBar == null) {
            return 0.0;
        }
        final JScrollPane scrollPane = AppSettings.getInstance().menuBar.getScrollPane();
        if (scrollPane == null) {
            return 0.0;
        }
        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        if (verticalScrollBar == null) {
            return 0.0;
        }
        // Example: scrollbar value 250 with maximum 1000 gives 0.25.
        return (double) verticalScrollBar.getValue() / verticalScrollBar.getMaximum();
    }

    public static int getVerticalScrollBarWidth() {
        if (AppSettings.getInstance().menuBar == null) {
            return 0;
        }
        final JScrollPane scrollPane = AppSettings.getInstance().menuBar.getScrollPane();
        if (scrollPane == null) {
            return 0;
        }
        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        if (verticalScrollBar == null) {
            return 0;
        }
        return verticalScrollBar.getWidth();
    }

    public static int getHorizontalScrollBarHeight() {
        if (AppSettings.getInstance().menuBar == null) {
            return 0;
        }
        final JScrollPane scrollPane = AppSettings.getInstance().menuBar.getScrollPane();
        if (scrollPane == null) {
            return 0;
        }
        final JScrollBar horizontalScrollBar = scrollPane.getHorizontalScrollBar();
        if (horizontalScrollBar == null) {
            return 0;
        }
        return horizontalScrollBar.getHeight();
    }

    public final void setItems(final Vector items) {
        this.items = items;
        this.repaint();
    }

    @Override
    public void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        // Tracks the start of the last kept item so that consecutive duplicates are skipped.
        int lastThreadIndex = -1;
        this.visibleItems = new Vector();
        final int verticalScrollBarWidth = getVerticalScrollBarWidth();
        final int horizontalScrollBarHeight = getHorizontalScrollBarHeight();
        final int rowCount;
        // With no rows, nothing is drawn, not even the scroll marker, and visibleItems stays
        // empty, so no item can be hit.
        if ((rowCount = getRowCount()) <= 0) {
            return;
        }
        // Each marker line takes 4 pixels; table rows are mapped proportionally onto the available lines
        final int lineCount = (this.getHeight() - 2 * verticalScrollBarWidth - horizontalScrollBarHeight) / 4;
        // Example: height 400, vertical bar width 16 and horizontal bar height 16 give
        // (400-32-16)/4 = 88 lines. A fraction of 0.25 then gives scrollLine 22, drawn at y =
        // 16+1+88 = 105.
        final int scrollLine = (int)(lineCount * getScrollFraction());
        // Without items, only the scroll marker is drawn.
        if (this.items == null) {
            graphics.setColor(this.selectionColor);
            graphics.drawRect(1, verticalScrollBarWidth + 1 + 4 * scrollLine, this.getWidth() - 3, 2);
            graphics.fillRect(1, verticalScrollBarWidth + 1 + 4 * scrollLine, this.getWidth() - 3, 2);
            return;
        }
        // Only adjacent repeats of start are dropped; the same value later in the list, after a
        // different one, is kept.
        for (int i = 0; i < this.items.size(); ++i) {
            final MatchSpan item;
            if ((item = (MatchSpan) this.items.get(i)).start == lastThreadIndex) {
                ThreadBarPanel.LOG.error("Thread index in the item list duplicated");
            }
            else {
                lastThreadIndex = item.start;
                this.visibleItems.add(item);
            }
        }
        final Vector visibleItems = this.visibleItems;
        int lastLine = -1;
        boolean scrollLineFound = false;
        boolean markerDrawn = false;
        int line = -1;
        // In mode 2, no item markers are drawn and only the fallback scroll marker below can
        // appear.
        if (AppSettings.getInstance().menuBar != null && AppSettings.getInstance().menuBar.mode != 2) {
            for (int j = 0; j < visibleItems.size(); ++j) {
                final MatchSpan item;
                line = (int)((double)((item = (MatchSpan) visibleItems.get(j)).end * lineCount) / rowCount);
                // The match with the scroll line is tested on the raw line, before the shifts
                // below.
                if (!markerDrawn && line == scrollLine) {
                    scrollLineFound = true;
                }
                // Two items landing on the same line push the second one down by one.
                if (line == lastLine) {
                    line = lastLine + 1;
                }
                // Keeps room for the items still to draw. With 88 lines, 5 items left and a raw
                // line of 86, 88-86 = 2 is less than 5, so the line becomes max(lastLine+1, 83).
                if (lineCount - line < visibleItems.size() - j) {
                    line = Math.max(lastLine + 1, lineCount - (visibleItems.size() - j));
                }
                // Once a line falls outside the bar, this item and all later ones are not drawn.
                if (line >= lineCount || line < 0) {
                    System.out.println(new StringBuffer().append("Line out of rage: ").append(line).toString());
                    break;
                }
                if (item.start == -1) {
                    graphics.setColor(Color.WHITE);
                }
                else {
                    // Other negative starts are logged and skipped; they get no new index and
                    // lastLine does not move.
                    if (item.start <= -1) {
                        ThreadBarPanel.LOG.error("The thread index is not correct");
                        continue;
                    }
                    graphics.setColor(GlobalOptions.getInstance().getThreadColor(item.start));
                }
                // findItemAt matches the pointer's line against this value.
                item.index = line;
                lastLine = line;
                graphics.drawRect(1, verticalScrollBarWidth + 1 + 4 * line, this.getWidth() - 3, 2);
                // When an item sits on the scroll line, its own marker is filled in its colour
                // instead of a separate scroll marker being drawn.
                if (scrollLineFound && !markerDrawn) {
                    graphics.fillRect(1, verticalScrollBarWidth + 1 + 4 * line, this.getWidth() - 3, 2);
                    markerDrawn = true;
                }
                // The first item drawn past the scroll line, with no match found, triggers the
                // selection-coloured scroll marker at scrollLine.
                if (!markerDrawn && line > scrollLine) {
                    markerDrawn = true;
                    graphics.setColor(this.selectionColor);
                    graphics.drawRect(1, verticalScrollBarWidth + 1 + 4 * scrollLine, this.getWidth() - 3, 2);
                    graphics.fillRect(1, verticalScrollBarWidth + 1 + 4 * scrollLine, this.getWidth() - 3, 2);
                }
            }
        }
        // line is still -1 when no item was processed, which passes this test, so the scroll
        // marker is drawn.
        if (!markerDrawn && line < rowCount) {
            graphics.setColor(this.selectionColor);
            graphics.drawRect(1, verticalScrollBarWidth + 1 + 4 * scrollLine, this.getWidth() - 3, 2);
            graphics.fillRect(1, verticalScrollBarWidth + 1 + 4 * scrollLine, this.getWidth() - 3, 2);
        }
    }

    public final MatchSpan findItemAt(final Point point) {
        final int line = (int)((point.getY() - getVerticalScrollBarWidth()) / 4.0);
        final Vector visibleItems;
        // Before the first paint, visibleItems is null and nothing can be found.
        if ((visibleItems = this.visibleItems) != null) {
            for (int i = 0; i < visibleItems.size(); ++i) {
                final MatchSpan item;
                if ((item = (MatchSpan) visibleItems.get(i)).index == line) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
        final MatchSpan item;
        if ((item = this.findItemAt(mouseEvent.getPoint())) != null) {
            this.setToolTipText(item.text);
            // Assumes the menu bar exists; an item can only be hit after a paint that had rows,
            // and that paint needed the menu bar.
            JTable table = AppSettings.getInstance().menuBar.table;
            // Scrolls the table to the item's row, and the repaint moves the scroll marker to
            // match.
            Utils.scrollToRow(table, item.end);
            this.repaint();
        }
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
        final MatchSpan item;
        if ((item = this.findItemAt(mouseEvent.getPoint())) != null) {
            // Sets the hand cursor only on a hit; a miss clears the tooltip but leaves the cursor
            // unchanged.
            this.setCursor(AppSettings.handCursor);
            this.setToolTipText(item.text);
        }
        else {
            this.setToolTipText("");
        }
    }

    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
        this.setCursor(AppSettings.defaultCursor);
        this.setToolTipText("");
    }

    @Override
    public void mouseDragged(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseMoved(final MouseEvent mouseEvent) {
        final MatchSpan item;
        // Updates the cursor and tooltip on each move, so they follow whichever marker is under
        // the pointer.
        if ((item = this.findItemAt(mouseEvent.getPoint())) != null) {
            this.setCursor(AppSettings.handCursor);
            this.setToolTipText(item.text);
        }
        else {
            this.setCursor(AppSettings.defaultCursor);
            this.setToolTipText("");
        }
    }

}

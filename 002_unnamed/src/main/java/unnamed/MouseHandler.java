package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Makes a label a link: the hand cursor over it, and a click opens its URL in the browser.
 */
public class MouseHandler extends MouseAdapter
{
    private final JLabel label;
    private final String url;

    /**
     * @param type how the URL is formed; ImageLoader.LINK_TYPE_DIRECT opens it as it is
     */
    public MouseHandler(JLabel label, int type, String url)
    {
        this.label = label;
        this.url = url;
    }

    public void mouseEntered(MouseEvent e)
    {
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        label.setCursor(Cursor.getDefaultCursor());
    }

    public void mouseClicked(MouseEvent e)
    {
        Utils.openUrl(url);
    }
}

package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;

/**
 * Rollover for flat toolbar buttons: an enabled button shows its border while the mouse is over
 * it.
 */
public class ButtonMouseHandlers
{
    public static MouseListener create()
    {
        return new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                AbstractButton b = (AbstractButton) e.getSource();
                if (b.isEnabled())
                {
                    b.setBorder(ButtonBorders.rollover);
                }
            }

            public void mouseExited(MouseEvent e)
            {
                ((AbstractButton) e.getSource()).setBorder(ButtonBorders.border);
            }
        };
    }
}

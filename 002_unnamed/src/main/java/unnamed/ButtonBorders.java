package unnamed;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The border of a flat toolbar button: empty until the mouse is over it.
 */
public class ButtonBorders
{
    public static Border border = BorderFactory.createEmptyBorder(3, 3, 3, 3);
    public static Border rollover = BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(1, 1, 1, 1));
}

package unnamed;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * A bevel border of one pixel on each side, for table cells.
 */
public class InsetBevelBorder extends BevelBorder
{
    public InsetBevelBorder(int bevelType)
    {
        super(bevelType);
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.set(1, 1, 1, 1);
        return insets;
    }
}

package unnamed;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The content of an option dialog: its rows stacked top to bottom, one row a component.
 */
public class ContentPanel extends JPanel
{
    public ContentPanel()
    {
        super(new GridLayout(0, 1));
    }

    public void removeContent(Component component)
    {
        remove(component);
        revalidate();
    }

    public void clearContent()
    {
        removeAll();
        revalidate();
    }
}

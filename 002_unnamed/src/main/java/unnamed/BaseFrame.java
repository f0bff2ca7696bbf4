package unnamed;

import javax.swing.JFrame;

/**
 * The base of a viewer that shows transferred files in a frame of its own: the frame, whose
 * title bar names the file shown, and the listener that hears the viewer.
 */
public abstract class BaseFrame
{
    public JFrame frame;
    public JFrame titleBar;
    public TransferListener listener;

    public void setFrame(JFrame frame)
    {
        this.frame = frame;
        this.titleBar = frame;
    }

    public void setListener(TransferListener listener)
    {
        this.listener = listener;
    }
}

/*
 * The image field is written on a loader thread and read by paintComponent on the Swing thread;
 * paintComponent copies it to a local so one paint always sees a single image. Because loader is
 * volatile, each reading thread can check whether it is still the current load before it publishes
 * its result. A read that fails or is replaced leaves the canvas blank, because load clears the
 * image before it starts the thread. Rotation, scale and the repaint delay are plain fields that
 * the next paint or progress callback uses.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shows one image, scaled and turned in quarter steps about its centre. An image loads on a
 * thread of its own through the reader that its suffix names; the read progress goes to the
 * registered listeners, and the canvas repaints while the image arrives, at most once every
 * delay milliseconds.
 */
public class ImageCanvas extends JComponent
{
    private static Log log = LogFactory.getLog(ImageCanvas.class);
    public BufferedImage image = null;
    /**
     * The angle in degrees, from 0 up to 360.
     */
    public double rotation = 0;
    private double scaleX = 1;
    private double scaleY = 1;
    /**
     * The minimum time between progress repaints, in milliseconds; 0 repaints on every progress
     * callback.
     */
    private double delay = 0;
    /**
     * Time of the last progress repaint, compared against delay on the loading thread.
     */
    private long lastPaint = 0;
    private Vector listeners = new Vector();
    private volatile Thread loader = null;

    public void addReadProgressListener(IIOReadProgressListener listener)
    {
        listeners.add(listener);
    }

    public void setDelay(double delay)
    {
        this.delay = delay;
    }

    public void setScale(double scaleX, double scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        repaint();
    }

    public void rotate(double degrees)
    {
        // The double modulo keeps the angle in [0, 360) for negative turns too: from 0,
        // rotate(-90) gives ((-90 % 360) + 360) % 360 = 270.
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        repaint();
    }

    public void clear()
    {
        image = null;
        repaint();
    }

    public void load(final SiteFile file)
    {
        if (loader != null)
        {
            // The older thread may still finish its read; the check in read keeps its image from
            // replacing the one this call loads.
            loader.interrupt();
        }
        // Clearing here resets the view at once, so a failed or slow load shows the background
        // rather than the previous image.
        image = null;
        rotation = 0;
        loader = new Thread("ImageCanvasLoader")
        {
            public void run()
            {
                read(file);
            }
        };
        loader.start();
    }

    private void read(SiteFile file)
    {
        String name = file.getName2();
        // The suffix is the text after the last dot, lowercased; a name with no dot yields the
        // whole name, since lastIndexOf returns -1.
        ImageReader reader = ReaderRegistryHolder.getInstance().registry
                .readerForSuffix(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        try
        {
            InputStream in = file.openInputStream();
            ImageInputStream stream = ImageIO.createImageInputStream(in);
            try
            {
                // When the registry has no reader for the suffix, the first reader that ImageIO
                // finds for the stream's contents is used.
                if (reader == null)
                {
                    Iterator readers = ImageIO.getImageReaders(stream);
                    if (!readers.hasNext())
                    {
                        throw new java.io.IOException("No image reader for " + name);
                    }
                    reader = (ImageReader) readers.next();
                }
                reader.setInput(stream);
                // Registered listeners are attached before the repaint listener, so they receive
                // each progress event first.
                for (Iterator i = listeners.iterator(); i.hasNext();)
                {
                    reader.addIIOReadProgressListener((IIOReadProgressListener) i.next());
                }
                // Progress callbacks run on this loading thread; the delay check limits how often
                // a partly read image is repainted.
                reader.addIIOReadProgressListener(new IIOReadProgressListener()
                {
                    public void imageProgress(ImageReader source, float percentageDone)
                    {
                        long now = System.currentTimeMillis();
                        if (now - lastPaint >= delay)
                        {
                            lastPaint = now;
                            repaint();
                        }
                    }

                    public void imageStarted(ImageReader source, int imageIndex) {}
                    public void imageComplete(ImageReader source) {}
                    public void readAborted(ImageReader source) {}
                    public void sequenceStarted(ImageReader source, int minIndex) {}
                    public void sequenceComplete(ImageReader source) {}
                    public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {}
                    public void thumbnailProgress(ImageReader source, float percentageDone) {}
                    public void thumbnailComplete(ImageReader source) {}
                });
                BufferedImage read = reader.read(0);
                // A newer load has replaced this one; its image is the one shown.
                if (Thread.currentThread() == loader)
                {
                    image = read;
                }
            }
            finally
            {
                // Both the registry's reader and a fallback reader are disposed, and the streams
                // are closed, whether the read succeeded or failed.
                if (reader != null)
                {
                    reader.dispose();
                }
                stream.close();
                in.close();
            }
        }
        catch (Exception e)
        {
            log.error("Cannot show " + name + ": " + e.getMessage());
        }
        // A repaint follows every outcome, so a finished image appears and a failed one leaves the
        // cleared canvas.
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        BufferedImage shown = image;
        if (shown == null)
        {
            return;
        }
        // A copy of the Graphics keeps the translate, rotate and scale from reaching the caller's
        // context.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The transform moves the origin to the component's centre, then rotates, then scales, so
        // rotation and scaling both act about the centre.
        g2.translate(getWidth() / 2.0, getHeight() / 2.0);
        g2.rotate(Math.toRadians(rotation));
        g2.scale(scaleX, scaleY);
        // Drawing at minus half the size centres the image on the origin: a 200x100 image is drawn
        // from (-100, -50).
        g2.drawImage(shown, -shown.getWidth() / 2, -shown.getHeight() / 2, null);
        g2.dispose();
    }
}

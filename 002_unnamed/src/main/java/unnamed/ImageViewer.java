/*
 * Shows image files in a scrolling, black-backed Swing view with zoom, quarter-turn rotation,
 * fit-to-window sizing and wrap-around next/previous browsing over a list of files. processFiles
 * stores the list and the position of the clicked file and asks the canvas to load it. The
 * canvas's read-progress callbacks update the status bar, and the start callback runs
 * resizeWindow, which picks a frame state and a scale. Menu items and keys both go through the
 * Action objects in the actions map. Mouse press and drag share lastMouseX/lastMouseY so that
 * dragging pans the scroll bars. The fields index, images, zoom and fitToScreen are shared by
 * navigation, zoom and resize.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import resources.bundle.StringUtil;

public final class ImageViewer
  extends BaseFrame
  implements TransferView
{
  /**
   * Command name to Action, filled by createActions; handleKey and getMenus look entries up by
   * these same key strings and cast them to Action.
   */
  private Map actions;
  /**
   * The file last passed to processFiles; reloadImage shows it instead of a list entry whenever
   * index is -1.
   */
  private SiteFile currentImage = null;
  private JScrollBar verticalBar;
  private JScrollBar horizontalBar;
  /**
   * Pointer position at the previous press or drag event, so each drag scrolls only by the
   * movement since that event.
   */
  private int lastMouseX;
  private int lastMouseY;
  /**
   * Raw list of SiteFile entries for browsing; entries are cast back to SiteFile when read.
   */
  private List images;
  /**
   * Position of the shown file in images, or -1 when the shown file is not in the list; the
   * constructor starts it at 0 on an empty list and processFiles recomputes it.
   */
  private int index = -1;
  /**
   * Scale applied to both canvas axes; zoomStep keeps it within 0.1 to 16, while resizeWindow and
   * reloadImage set it back to 1 or to the fitted value.
   */
  private double zoom;
  public StatusPanel statusBar = new StatusPanel();
  private JScrollPane scrollPane = new JScrollPane();
  private ImageCanvas imageCanvas = new ImageCanvas();
  /**
   * When true, resizeWindow scales an image that is at least as large as the available area down
   * to that area; createActions sets it true.
   */
  private boolean fitToScreen;
  /**
   * Splitting on the escaped pipe gives four upper-case suffixes; canHandle upper-cases the file
   * name first, so the match ignores case.
   */
  public static final String[] imageExtensions = ".JPG|.PNG|.BMP|.GIF".split("\\|");


  
  public ImageViewer()
  {
    this.imageCanvas.setBackground(Color.BLACK);
    this.scrollPane.getViewport().setBorder(null);
    this.scrollPane.setBorder(null);

    // The canvas starts at full screen size until resizeWindow or setZoom gives it the image's
    // size.
    final Dimension mScreenSize = 
      Toolkit.getDefaultToolkit().getScreenSize();
    this.imageCanvas.setPreferredSize(mScreenSize);
    // Only the image-level started, progress and complete events are forwarded; sequence,
    // thumbnail and abort events are ignored.
    this.imageCanvas.addReadProgressListener(
      new IIOReadProgressListener()
      {


        public final void imageComplete(ImageReader source)
        {
          ImageViewer.this.onReadComplete();
        }


        public final void imageProgress(ImageReader source, float percentageDone)
        {
          ImageViewer.this.onReadProgress(percentageDone);
        }


        public final void imageStarted(ImageReader source, int imageIndex)
        {
          ImageViewer.this.onReadStarted(source);
        }


        public final void readAborted(ImageReader source) {}

 
        public final void sequenceComplete(ImageReader source) {}

      
        public final void sequenceStarted(ImageReader source, int minIndex) {}
        
      
        public final void thumbnailComplete(ImageReader source) {}
        

        public final void thumbnailProgress(ImageReader source, float percentageDone) {}
        
  
        public final void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {}
     });
    
    // The scroll pane must be focusable or the key listener below never receives key presses.
    this.scrollPane.setFocusable(true);
    this.scrollPane.addMouseMotionListener(
      new MouseMotionAdapter()
      {
       
        public final void mouseDragged(MouseEvent e)
        {
          ImageViewer.this.dragTo(e);
        }
      });
    this.scrollPane.addMouseListener(
      new MouseAdapter()
      {
      
        public final void mousePressed(MouseEvent e)
        {
          ImageViewer.this.startDrag(e);
        }


        public final void mouseReleased(MouseEvent e)
        {
          ImageViewer.this.resetCursor();
        }
      });
    this.scrollPane.addKeyListener(new KeyAdapter()
      {

        public final void keyPressed(KeyEvent e)
        {
          ImageViewer.this.handleKey(e);
        }
      });
    // These are the ScrollPaneConstants values for showing the horizontal and vertical bars only
    // as needed.
    this.scrollPane.setHorizontalScrollBarPolicy(30);
    this.scrollPane.setVerticalScrollBarPolicy(20);
    this.scrollPane.getViewport().setBackground(Color.black);
    this.scrollPane.setViewportView(this.imageCanvas);
    this.verticalBar = this.scrollPane.getVerticalScrollBar();
    this.horizontalBar = this.scrollPane.getHorizontalScrollBar();
    // The unit increment is used by the arrow buttons and wheel scrolling; the arrow keys in
    // handleKey use the block increment instead.
    this.verticalBar.setUnitIncrement(20);
    this.horizontalBar.setUnitIncrement(20);
    // createActions runs before the list exists but touches only actions and fitToScreen, so this
    // order is harmless.
    createActions();
    this.images = new ArrayList();
    this.index = 0;
  }


  /**
   * Builds the nine Actions. Every one has the same actionPerformed body, which branches on the
   * event's action command rather than on which map entry received the event. An event therefore
   * has to carry one of the nine key strings; handleKey passes them explicitly.
   */
  private void createActions()
  {
    this.actions = new HashMap();
    this.actions.put("reload_image", 
      new MenuAction(StringUtil.tran("Reload"), 
      AppSettings.refreshIcon, "Reload image", 
      null, "reload_image")
     {
   
        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          // Close calls reset, which is empty here, and then disposes the frame; it does not clear
          // the list or the canvas.
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            // A checkbox source passes its current selection, so unticking turns fitting off; any
            // other source always turns it on.
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = 
                (JCheckBoxMenuItem)evt.getSource();
              ImageViewer.this.setFitToScreen(mCheck.isSelected());
            }
            else {
              ImageViewer.this.setFitToScreen(true);
            }
          } 
          else if (cmd.equals("rotate_left"))
          {
            // Left rotation passes 270 and right rotation 90 to the canvas; setFitToScreen and
            // setZoom treat exactly those two angles as swapping width and height. Rotating does
            // not resize the canvas.
            ImageViewer.getCanvas(ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(90.0D);
          }
        }
   });
   
    // Same dispatch body as the reload entry; the entry's own command selects the showNext branch.
    this.actions.put("next_image", 
      new MenuAction(StringUtil.tran("Next"), AppSettings.nextIcon, 
      "Next image", null, "next_image")
     {
   
        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = 
                (JCheckBoxMenuItem)evt.getSource();
              ImageViewer.this.setFitToScreen(
                mCheck.isSelected());
            }
            else {
              ImageViewer.this.setFitToScreen(true);
            }
          } else if (cmd.equals("rotate_left"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(90.0D);
          }
        }
      });

    this.actions.put("previous_image", 
      new MenuAction(StringUtil.tran("Previous"), 
      AppSettings.previousIcon, "Previous image", 
      null, "previous_image")
      {
      
        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = 
                (JCheckBoxMenuItem)evt.getSource();
              ImageViewer.this.setFitToScreen(mCheck.isSelected());
            }
            else {
              ImageViewer.this.setFitToScreen(true);
            }
          } else if (cmd.equals("rotate_left"))
          {
            ImageViewer.getCanvas(
              ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(
              ImageViewer.this).rotate(90.0D);
          }
        }
      });

    // The close entry has no icon; it is not added to the View menu and is reached through the
    // Escape key in handleKey.
    this.actions.put("close", 
      new MenuAction(StringUtil.tran("Close"), null, "Close", null, "close")
     {
     
        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = (JCheckBoxMenuItem)
                evt.getSource();
              ImageViewer.this.setFitToScreen(mCheck.isSelected());
            }
            else {
              ImageViewer.this.setFitToScreen(true);
            }
          } else if (cmd.equals("rotate_left"))
          {
            ImageViewer.getCanvas(
              ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(
              ImageViewer.this).rotate(90.0D);
          }
        }
      });

    this.actions.put("zoom_in", 
      new MenuAction(StringUtil.tran("Zoom in"), AppSettings.zoomInIcon, 
      "Zoom in", null, "zoom_in")
     {
 
        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = 
                (JCheckBoxMenuItem)evt.getSource();
              ImageViewer.this.setFitToScreen(
                mCheck.isSelected());
            }
            else {
              ImageViewer.this.setFitToScreen(true);
            }
          } else if (cmd.equals("rotate_left"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(90.0D);
          }
        }
      });

    this.actions.put("zoom_out", 
      new MenuAction(StringUtil.tran("Zoom out"), AppSettings.zoomOutIcon, 
      "Zoom out", null, "zoom_out")
     {

        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = 
                (JCheckBoxMenuItem)evt.getSource();
              ImageViewer.this.setFitToScreen(
                mCheck.isSelected());
            }
            else {
              ImageViewer.this.setFitToScreen(true);
            }
          } else if (cmd.equals("rotate_left"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(90.0D);
          }
        }
      });

    // When a checkbox is the event source, the fit_to_screen branch follows its state, so
    // unchecking it keeps the current scale until the next resize.
    this.actions.put("fit_to_screen", 
      new MenuAction(StringUtil.tran("Fit to screen"), 
      AppSettings.zoomFitIcon, "Fit to screen", 
      null, "fit_to_screen")
      {
        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = 
                (JCheckBoxMenuItem)evt.getSource();
              ImageViewer.this.setFitToScreen(
                mCheck.isSelected());
            }
            else
            {
              ImageViewer.this.setFitToScreen(true);
            }
          } else if (cmd.equals("rotate_left"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(90.0D);
          }
        }
      });

    this.actions.put("rotate_left", 
      new MenuAction(StringUtil.tran("Rotate counter-clockwise"), 
      AppSettings.rotateLeftIcon, "Rotate counter-clockwise", null, "rotate_left")
      {
      
        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = 
                (JCheckBoxMenuItem)evt.getSource();
              ImageViewer.this.setFitToScreen(
                mCheck.isSelected());
            }
            else {
              ImageViewer.this.setFitToScreen(true);
            }
          } else if (cmd.equals("rotate_left"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(90.0D);
          }
        }
      });

    this.actions.put("rotate_right", 
      new MenuAction(StringUtil.tran("Rotate clockwise"), 
      AppSettings.rotateRightIcon, "Rotate clockwise", 
      null, "rotate_right")
     {
     
        public final void actionPerformed(ActionEvent evt)
        {
          String cmd = evt.getActionCommand();
          if (cmd.equals("close"))
          {
            ImageViewer.this.reset();
            ImageViewer.this.frame.dispose();
          }
          else if (cmd.equals("previous_image"))
          {
            ImageViewer.this.showPrevious();
          }
          else if (cmd.equals("next_image"))
          {
            ImageViewer.this.showNext();
          }
          else if (cmd.equals("reload_image"))
          {
            ImageViewer.this.reloadImage();
          }
          else if (cmd.equals("zoom_out"))
          {
            ImageViewer.this.zoomStep(false);
          }
          else if (cmd.equals("zoom_in"))
          {
            ImageViewer.this.zoomStep(true);
          }
          else if (cmd.equals("fit_to_screen"))
          {
            if (evt.getSource() instanceof JCheckBoxMenuItem)
            {
              JCheckBoxMenuItem mCheck = 
                (JCheckBoxMenuItem)evt.getSource();
              ImageViewer.this.setFitToScreen(
                mCheck.isSelected());
            }
            else {
              ImageViewer.this.setFitToScreen(true);
            }
          } else if (cmd.equals("rotate_left"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(270.0D);
          }
          else if (cmd.equals("rotate_right"))
          {
            ImageViewer.getCanvas(ImageViewer.this).rotate(90.0D);
          }
        }
      });


    // Fitting is on by default, so the first resize from onReadStarted scales an image that is too
    // large for the screen down to fit.
    this.fitToScreen = true;
  }


  /**
   * A null file or a null name yields false. For example, "cat.Png" matches ".PNG", but
   * "photo.jpeg" matches nothing because only the four listed suffixes are accepted.
   */
  public final boolean canHandle(SiteFile currentFile)
  {
    if (currentFile == null)
      return false;
    String sFilename = currentFile.getName2();
    if (sFilename == null)
      return false;
    for (int i = 0; i < imageExtensions.length; i++)
    {
      if (sFilename.toUpperCase().endsWith(imageExtensions[i]))
      {
        return true;
      }
    }
    return false;
  }


  /**
   * Returns a new viewer on each call, with its own empty list and canvas, not this instance.
   */
  public final TransferView getParentView()
  {
    return new ImageViewer();
  }


  /**
   * Shows clickedFile and keeps openFiles for next/previous browsing. The files replace whatever
   * the list held before.
   */
  public final boolean processFiles(SiteFile clickedFile, List
      openFiles, String fallbackCharset)
  {
    // Starting at -1 means a clicked file missing from openFiles is shown through currentImage,
    // and the status bar reads 0/n.
    this.index = -1;
    this.currentImage = clickedFile;
    this.images.clear();
    if (openFiles != null)
    {
      this.images.addAll(openFiles);
    }
    // The loop does not stop at the first match, so if the list holds the file twice the last
    // position wins; clickedFile must not be null because equals is called on it.
    for (int i = 0; i < this.images.size(); i++)
    {
      if (clickedFile.equals(this.images.get(i)))
      {
        this.index = i;
      }
    }
    super.titleBar.setTitle(clickedFile.getName2());
    // The label is the 1-based position, for example index 2 in a five-file list gives "3/5".
    this.statusBar.setLabelText(0, this.index + 1 + "/" + this.images.size());
    this.statusBar.setLabelText(2, Utils.formatSize(clickedFile.fetchLength()));
    
    this.imageCanvas.setDelay(10.0D);
    // Loading starts the reader callbacks that drive onReadStarted and the resize; this method
    // always returns true.
    this.imageCanvas.load(clickedFile);
    return true;
  }




  
  /**
   * Turning fitting on with an image loaded resizes right away; turning it off only stores the
   * flag, so the current scale stays until the next resize or zoom. With no image loaded, nothing
   * else happens.
   */
  public final void setFitToScreen(boolean newFitToScreen)
  {
    this.fitToScreen = newFitToScreen;
    if (this.fitToScreen)
    {
      BufferedImage bufImg = 
        this.imageCanvas.image;
      if (bufImg == null)
      {
        return;
      }
      int imgWidth = bufImg.getWidth();
      int imgHeight = bufImg.getHeight();
      // At 90 or 270 degrees, allowing 0.1 degree of error, the displayed shape is transposed, so
      // an 800x600 image resizes as 600x800.
      if (Math.abs(
        this.imageCanvas.rotation - 90.0D) < 0.1D || 
        Math.abs(this.imageCanvas.rotation - 270.0D) < 0.1D)
      {

        int tmp = imgWidth;
        imgWidth = imgHeight;
        imgHeight = tmp;
      }
      resizeWindow(imgWidth, imgHeight);
    }
  }

  /**
   * Picks a frame state and a canvas size for an image of the given pixel size. The available area
   * defaults to 500x500 while the frame is hidden.
   */
  private void resizeWindow(final int imgWidth, final int imgHeight)
  {

    final Dimension scrSize = 
      Toolkit.getDefaultToolkit().getScreenSize();
    final Insets scrInsets = 
      Toolkit.getDefaultToolkit().getScreenInsets(
        this.frame.getGraphicsConfiguration());
    int availableWidth = 500;
    int availableHeight = 500;
    if (this.frame.isVisible())
    {
      Point pFrame = this.frame.getLocationOnScreen();
      Point pScroll = this.scrollPane.getLocationOnScreen();
      // Borders come from the scroll pane's offset in the frame. For example, with the frame at
      // (100,50), the scroll pane at (104,80) and a 20-pixel status bar, borderWidth is 8 and
      // borderHeight is 30+20+16=66. On a 1920x1080 screen with a 40-pixel bottom inset, that
      // leaves 1912x974.
      int borderWidth = (pScroll.x - pFrame.x) * 2;
      int borderHeight = pScroll.y - pFrame.y + 
        this.statusBar.getBounds().height + borderWidth * 2;
      availableWidth = scrSize.width - (scrInsets.left + 
        scrInsets.right) - borderWidth;
      availableHeight = scrSize.height - (scrInsets.top + 
        scrInsets.bottom) - borderHeight;
    }
    // frame states: 6 = maximized both ways, 2 = horizontally, 4 = vertically
    int extendedState = 0;
    // An image at least as large as the available area in both directions maximizes both ways, and
    // a larger width or height alone maximizes only that way. For example, 2000x800 against
    // 1912x974 gives 2. A smaller image leaves 0, the normal state.
    if (availableWidth <= imgWidth && 
      availableHeight <= imgHeight)
    {
   
      extendedState = 6;
    }
    else if (availableWidth <= imgWidth)
    {
      
      extendedState = 2;
    }
    else if (availableHeight <= imgHeight)
    {
      
      extendedState = 4;
    }
    // An unsupported state falls back to full maximizing for the frame, but extendedState keeps
    // the chosen value for the sizing below.
    if (Toolkit.getDefaultToolkit()
      .isFrameStateSupported(extendedState))
    {

      this.frame.setExtendedState(extendedState);
    }
    else
    {

      this.frame.setExtendedState(6);
    }
    Dimension imageSize = new Dimension(imgWidth, imgHeight);
    Dimension viewportSize = 
      new Dimension(availableWidth, availableHeight);
    Dimension newViewportSize = null;
    // Scaling happens only when a maximized state was chosen and fitting is on. newViewportSize is
    // the same Dimension object as viewportSize, so the edits below change both. A one-way
    // maximize keeps the image's own extent on the other axis.
    if (extendedState != 0 && this.fitToScreen)
    {

      this.zoom = ImageScale.fit(imageSize, viewportSize);
      newViewportSize = viewportSize;
      if (extendedState == 2)
      {

        newViewportSize.height = imageSize.height;
      }
      else if (extendedState == 4)
      {

        newViewportSize.width = imageSize.width;
      }
    }
    else
    {

      // Otherwise the canvas gets the image's exact size at scale 1, which discards any earlier
      // zoom whenever this method runs.
      newViewportSize = imageSize;
      this.zoom = 1.0D;
    }
    this.imageCanvas.setScale(this.zoom, this.zoom);
    Dimension lastViewportSize = this.imageCanvas.getSize();
    // Resizing and revalidating only on a real change avoids a needless layout pass.
    if (!lastViewportSize.equals(newViewportSize))
    {
      this.imageCanvas.setSize(newViewportSize);
      this.imageCanvas.setPreferredSize(newViewportSize);
      this.imageCanvas.revalidate();
    }
    // Only the normal state packs the frame around the canvas; maximized frames keep the size the
    // state gave them.
    if (extendedState == 0)
    {
      this.frame.pack();
    }
  }


  /**
   * Shows images[index], or currentImage when index is -1, and refreshes the title and status
   * labels. Zoom goes back to 1 in the field only; the canvas scale is set again when resizeWindow
   * runs from the reader's start callback.
   */
  public final void reloadImage()
  {
    SiteFile img = null;
    if (this.index >= 0)
    {
      img = ((SiteFile)this.images.get(this.index));
    }
    else {
      img = this.currentImage;
    }
    super.titleBar.setTitle(img.getName2());
    this.statusBar.setLabelText(0, this.index + 1 + "/" + this.images.size());
    this.statusBar.setLabelText(2, Utils.formatSize(img.fetchLength()));
    
    this.zoom = 1.0D;
    this.imageCanvas.setDelay(10.0D);
    this.imageCanvas.load(img);
  }




  /**
   * Moves forward with wrap-around, so index 2 in a three-file list goes to 0, and an index of -1
   * goes to 0. An empty list does nothing; the canvas is cleared before the reload.
   */
  public final void showNext()
  {
    if (this.images.size() == 0)
      return;
    if (this.index < this.images.size() - 1)
    {
      this.index += 1;
    }
    else {
      this.index = 0;
    }  this.imageCanvas.clear();
    reloadImage();
  }




  /**
   * Moves back with wrap-around, so index 0 goes to the last entry; an index of -1 also goes to
   * the last entry because it is not above 0.
   */
  public final void showPrevious()
  {
    if (this.images.size() == 0)
      return;
    if (this.index > 0)
    {
      this.index -= 1;
    }
    else {
      this.index = (this.images.size() - 1);
    }  this.imageCanvas.clear();
    reloadImage();
  }




  /**
   * Steps by 0.1 and ignores a step that would leave the range 0.1 to 16, so zoom 1.0 stepped up
   * becomes 1.1.
   */
  public final void zoomStep(boolean up)
  {
    double newscale = this.zoom + (up ? 0.1D : -0.1D);
    if (newscale < 0.1D)
      return;
    if (newscale > 16.0D)
      return;
    setZoom(newscale);
  }

  /**
   * Stores the zoom and sets the canvas scale before checking for an image, so a zoom chosen with
   * nothing loaded still takes effect. The canvas is sized to the rounded-up scaled image, for
   * example 333x201 at 0.5 gives 167x101, and 101x167 when rotated by 90 or 270.
   */
  private void setZoom(double newscale)
  {
    this.zoom = newscale;
    this.imageCanvas.setScale(this.zoom, this.zoom);
    
    BufferedImage b = 
      this.imageCanvas.image;
    if (b == null)
      return;
    int width = 
      (int)Math.ceil(b.getWidth() * newscale);
    int height = 
      (int)Math.ceil(b.getHeight() * newscale);
    if (Math.abs(
      this.imageCanvas.rotation - 90.0D) < 0.1D || 
      Math.abs(this.imageCanvas.rotation - 270.0D) < 0.1D)
    {

      int tmp = width;
      width = height;
      height = tmp;
    }
    Dimension imageSize = new Dimension(width, height);
    this.imageCanvas.setSize(imageSize);
    this.imageCanvas.setPreferredSize(imageSize);
    this.imageCanvas.revalidate();
  }


  /**
   * Reads the first image's size from the reader and leaves 0x0 if that read fails. It shows the
   * size and zero progress, then resizes with the raw width and height, without the rotation swap
   * that setFitToScreen applies.
   */
  public final void onReadStarted(ImageReader source)
  {
    int imgWidth = 0;
    int imgHeight = 0;
    try
    {
      imgWidth = source.getWidth(0);
      imgHeight = source.getHeight(0);
    }
    catch (IOException e) {}
    
    this.statusBar.setLabelText(1, imgWidth + "x" + imgHeight);
    this.statusBar.setProgress(0.0D);
    resizeWindow(imgWidth, imgHeight);
  }


  public final void onReadProgress(float percentageDone)
  {
    // Rounds to the nearest whole percent, so 42.6 shows as 43.
    this.statusBar.setProgress(Math.round(percentageDone));
  }


  public final void onReadComplete()
  {
    this.statusBar.setProgress(100.0D);
  }


  /**
   * Empty, though the close command calls it before disposing the frame.
   */
  public final void reset() {}


  public final void refresh() {}


  /**
   * Maps keys to the same Actions the menu uses, building an ActionEvent with id 1001
   * (ACTION_PERFORMED) and the key's command string. Every key is consumed, including keys with no
   * mapping.
   */
  public final void handleKey(KeyEvent e)
  {
    Action aa = null;
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      aa = (Action)
        this.actions.get("close");
      aa.actionPerformed(new ActionEvent(this, 1001, 
        "close"));
    }
    else if (e.getKeyCode() == KeyEvent.VK_SPACE || 
      e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
    {

      aa = (Action)
        this.actions.get("next_image");
      aa.actionPerformed(new ActionEvent(this, 1001, 
        "next_image"));
    }
    else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || 
      e.getKeyCode() == KeyEvent.VK_PAGE_UP)
    {

      aa = (Action)
        this.actions.get("previous_image");
      aa.actionPerformed(new ActionEvent(this, 1001, 
        "previous_image"));
    }
    else if (e.getKeyCode() == KeyEvent.VK_HOME)
    {

      // Home and End set the index directly. On an empty list both give -1, and reloadImage then
      // shows currentImage.
      this.index = (this.images.size() > 0 ? 0 : -1);
      reloadImage();
    }
    else if (e.getKeyCode() == KeyEvent.VK_END)
    {

      this.index = (this.images.size() - 1);
      reloadImage();
    }
    else if (e.getKeyCode() == KeyEvent.VK_PLUS || 
      e.getKeyCode() == KeyEvent.VK_ADD || 
      e.getKeyCode() == KeyEvent.VK_EQUALS)
    {
      aa = (Action)
        this.actions.get("zoom_in");
      aa.actionPerformed(new ActionEvent(this, 1001, 
        "zoom_in"));
    }
    else if (e.getKeyCode() == KeyEvent.VK_MINUS || 
      e.getKeyCode() == KeyEvent.VK_SUBTRACT)
    {
      aa = (Action)
        this.actions.get("zoom_out");
      aa.actionPerformed(new ActionEvent(this, 1001, 
        "zoom_out"));
    }
    else if (e.getKeyCode() == KeyEvent.VK_UP)
    {

      // The arrow keys scroll by a whole block per press, not by the 20-pixel unit increment set
      // in the constructor.
      this.verticalBar.setValue(
        this.verticalBar.getValue() - 
        this.verticalBar.getBlockIncrement());
    }
    else if (e.getKeyCode() == KeyEvent.VK_DOWN)
    {

      this.verticalBar.setValue(
        this.verticalBar.getValue() + 
        this.verticalBar.getBlockIncrement());
    }
    else if (e.getKeyCode() == KeyEvent.VK_LEFT)
    {

      this.horizontalBar.setValue(
        this.horizontalBar.getValue() - 
        this.horizontalBar.getBlockIncrement());
    }
    else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
    {

      this.horizontalBar.setValue(
        this.horizontalBar.getValue() + 
        this.horizontalBar.getBlockIncrement());
    }
    else if (e.getKeyCode() == KeyEvent.VK_L)
    {
      aa = (Action)
        this.actions.get("rotate_left");
      aa.actionPerformed(new ActionEvent(this, 1001, 
        "rotate_left"));
    }
    else if (e.getKeyCode() == KeyEvent.VK_R)
    {
      aa = (Action)
        this.actions.get("rotate_right");
      aa.actionPerformed(new ActionEvent(this, 1001, 
        "rotate_right"));
    }

    e.consume();
  }


  /**
   * Both branches reduce to subtracting the pointer's movement from the bar value, so the image
   * follows the pointer. For example, lastMouseX 100 and x 110 lower the horizontal value by 10.
   */
  public final void dragTo(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    if (this.lastMouseX < x)
    {
      this.horizontalBar.setValue(
        this.horizontalBar.getValue() - (x - this.lastMouseX));
    }
    else
    {
      this.horizontalBar.setValue(
        this.horizontalBar.getValue() + (this.lastMouseX - x));
    }
    if (this.lastMouseY < y)
    {
      this.verticalBar.setValue(
        this.verticalBar.getValue() - (y - this.lastMouseY));
    }
    else
    {
      this.verticalBar.setValue(
        this.verticalBar.getValue() + (this.lastMouseY - y));
    }
    // Storing the new position makes the next drag event measure only its own movement.
    this.lastMouseX = x;
    this.lastMouseY = y;
    this.frame.setCursor(AppSettings.handCursor);
  }


  public final void resetCursor()
  {
    this.frame.setCursor(AppSettings.defaultCursor);
  }


  /**
   * A press must come before the drags, otherwise the first drag jumps by the distance from a
   * stale position.
   */
  public final void startDrag(MouseEvent e)
  {
    this.lastMouseX = e.getX();
    this.lastMouseY = e.getY();
  }


  /**
   * Builds a single View menu holding eight actions in three separated groups; close and the Home,
   * End and arrow-key moves are not in the menu.
   */
  public final JMenu[] getMenus()
  {
    JMenu[] retVal = new JMenu[1];
    JMenu viewMenu = new JMenu("View");
    viewMenu.add((Action)
      this.actions.get("reload_image"));
    viewMenu.add((Action)
      this.actions.get("previous_image"));
    viewMenu.add((Action)
      this.actions.get("next_image"));
    viewMenu.addSeparator();
    viewMenu.add((Action)
      this.actions.get("rotate_left"));
    viewMenu.add((Action)
      this.actions.get("rotate_right"));
    viewMenu.addSeparator();
    viewMenu.add((Action)
      this.actions.get("zoom_in"));
    viewMenu.add((Action)
      this.actions.get("zoom_out"));
    viewMenu.addSeparator();
    viewMenu.add((Action)
      this.actions.get("fit_to_screen"));
    retVal[0] = viewMenu;
    return retVal;
  }


  /**
   * The scroll pane, with the canvas as its view, is the component the frame shows.
   */
  public final Component getComponent()
  {
    return this.scrollPane;
  }


  public final JToolBar getToolBar()
  {
    return null;
  }


  /**
   * The status bar is returned as the button panel, so position, size and progress appear where
   * buttons would go.
   */
  public final JPanel getButtonPanel()
  {
    return this.statusBar;
  }


  /**
   * Static accessor the rotate branches use to reach the viewer's canvas.
   */
  public static ImageCanvas getCanvas(
    ImageViewer imageViewer)
  {
    return imageViewer.imageCanvas;
  }
}

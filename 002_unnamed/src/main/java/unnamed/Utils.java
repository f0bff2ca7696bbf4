/*
 * Collects static helpers for the Swing client: sound playback with clip cleanup, dialog placement
 * and button styling, error dialogs, URL opening, external commands with %file placeholders, site
 * name-case conversion, and string and number formatting. Shared mutable state lives in public
 * static fields. openClips tracks started clips until freeSounds closes them, and charsetName,
 * GOOGLE_SEARCH_URL and sizeFormat are read by searchGoogle and formatSize. Several helpers fall
 * back to AppSettings.getInstance() for the main frame, the status view or the site views. The
 * command helpers substitute placeholders per argument and launch through Runtime.exec, echoing
 * the command line to the status view when AppSettings.isNightly is set.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Very useful utility methods.
 * 
 */
public class Utils
{
    private static Log log = LogFactory.getLog(Utils.class);
    /**
     * Holds an AudioClipHolder for each clip that playSound started, until freeSounds drops it.
     * The list is synchronized, but loops over it still lock it explicitly so an index stays valid
     * between get and remove.
     */
    public static List openClips = Collections.synchronizedList(new Vector());
    
    public static Insets emptyInsets = new Insets(0,0,0,0);
    
    /** not final; may be changed programmatically */
    public static String GOOGLE_SEARCH_URL = "http://www.google.com/custom?sa=Search&client=pub-0000000000000000&forid=1&ie=UTF-8&oe=UTF-8&cof=GALT%3A%23008000%3BGL%3A1%3BDIV%3A%23336699%3BVLC%3A663399%3BAH%3Acenter%3BBGC%3AFFFFFF%3BLBGC%3A336699%3BALC%3A0000FF%3BLC%3A0000FF%3BT%3A000000%3BGFNT%3A0000FF%3BGIMP%3A0000FF%3BLH%3A32%3BLW%3A75%3BL%3Ahttp%3A%2F%2Fwww.google.com%2Flogos%2FLogo_25wht.gif%3BS%3Ahttp%3A%2F%2Fwww.google.com%3BLP%3A1%3BFORID%3A1&q=";
    
    /**
     * Encoding that searchGoogle passes to URLEncoder.encode; a name the platform doesn't support
     * makes searchGoogle return false.
     */
    public static String charsetName = "UTF-8";
    
    /**
     * Pattern with one fractional digit, used by formatSize, so 1.5 prints as "1.5".
     */
    public static DecimalFormat sizeFormat = new DecimalFormat(".0");
    
    /**
     * Closes each tracked clip that is no longer active and drops its entry. The stream is closed
     * on every pass, even for a clip still playing, and that clip's entry stays in the list for a
     * later call.
     */
    public static void freeSounds()
    {
        synchronized(openClips)
        {
            for (int i = 0; i < openClips.size(); i++)
            {
                AudioClipHolder holder = (AudioClipHolder)openClips.get(i);
        
                try
                {
                    if (holder.clip != null && !holder.clip.isActive())
                    {
                        holder.clip.close();
                        holder.clip = null;
                    }
                    if (holder.stream != null)
                    {
                        holder.stream.close();
                        holder.stream = null;
                    }
                    if (holder.clip == null)
                    {
                        openClips.remove(i);
                        // Steps back so the element that remove shifted into slot i is not
                        // skipped.
                        i--;
                        log.debug("sound freed.");
                    }
                }
                catch (IOException e)
                {
                    // The error is logged and the loop moves on; an entry whose clip was already
                    // nulled is removed on a later call.
                    log.error(e);
                }
            }
        }
    }
    
    /**
     * Treats url as a local file path, opens it as a Clip, starts it without waiting and records
     * the clip and its stream in openClips. Returns true once playback has started; on any caught
     * failure it closes whatever was opened and returns false.
     */
    public static boolean playSound(String url)
    {
        boolean ok = true;

        AudioInputStream audioIn = null;
        Clip clip = null;
        
        try
        {
            audioIn = AudioSystem.getAudioInputStream(new File(url));
            AudioFormat format = audioIn.getFormat();
            DataLine.Info info = new DataLine.Info(Clip.class, format);
            clip = (Clip) AudioSystem.getLine(info);
            clip.open(audioIn);
            // A clip that has played to its end is closed with its stream.
            clip.addLineListener(event -> { if (event.getType() == LineEvent.Type.STOP) freeSounds(); });
            clip.start();
            AudioClipHolder holder = new AudioClipHolder(audioIn, clip);
            // Locks the list the same way freeSounds does.
            synchronized(openClips)
            {
                openClips.add(holder);
            }
        }
        catch (MalformedURLException e)
        {
            ok = false;
            log.error(e);
        }
        catch (IOException e)
        {
            ok = false;
            log.error(e);
        }
        catch (LineUnavailableException e)
        {
            ok = false;
            log.error(e);
        }
        catch (UnsupportedAudioFileException e)
        {
            ok = false;
            log.error(e);
        }
        finally
        {
            // Only failures clean up here; on success the clip and the stream stay open until
            // freeSounds closes them.
            if (!ok)
            {
                if (clip != null)
                    clip.close();
                
                if (audioIn != null)
                {
                    try
                    {
                        audioIn.close();
                    }
                    catch (IOException e)
                    {
                        log.error("Sound stream free error in sound()");
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Places the dialog in the middle of the screen, so a 400x300 dialog on a 1920x1080 screen
     * goes to (760, 390). Sizes larger than the screen are clamped first, so the location never
     * goes negative; a 2000-wide dialog lands at x 0.
     */
    public static void centerDialog(JDialog dialog)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = dialog.getSize();
        
        if (windowSize.height > screenSize.height)
        {
            windowSize.height = screenSize.height;
        }
        if (windowSize.width > screenSize.width)
        {
            windowSize.width = screenSize.width;
        }
    
        dialog.setLocation((screenSize.width - windowSize.width)/2, (screenSize.height - windowSize.height)/2);
    }
    
    /**
     * Centres the dialog over centerOn, or on the screen when centerOn is null. A dialog wider or
     * taller than the parent is pinned to the parent's top-left corner. A parent at (100, 50)
     * sized 800x600 with a 400x300 dialog gives (300, 200).
     */
    public static void centerDialogOnWindow(Window centerOn, JDialog dialog)
    {
        if (centerOn == null)
        {
            centerDialog(dialog);
            return;
        }

        Point windowLocation = centerOn.getLocation();
        Dimension parentSize = centerOn.getSize();
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = dialog.getSize();
        
        if (windowSize.height > screenSize.height)
        {
            windowSize.height = screenSize.height;
        }
        if (windowSize.width > screenSize.width)
        {
            windowSize.width = screenSize.width;
        }
        if (windowSize.width > parentSize.width || windowSize.height > parentSize.height)
        {
            dialog.setLocation(windowLocation);
        }
        else
        {
            dialog.setLocation(windowLocation.x + (parentSize.width - windowSize.width)/2, windowLocation.y + (parentSize.height - windowSize.height)/2);
        }
    }
    
    /**
     * Makes a button flat. A button with an icon loses its text, gets the shared border, a new
     * handler from ButtonMouseHandlers and zero margins, and no longer takes focus on click or
     * fills its content area. Calling it twice attaches a second mouse listener.
     */
    public static void flattenButton(AbstractButton b)
    {
        if (b.getIcon() != null)
            b.setText(null);
        
        b.setBorder(ButtonBorders.border);
        b.addMouseListener(ButtonMouseHandlers.create());
        b.setMargin(emptyInsets);
        b.setRequestFocusEnabled(false);
        b.setContentAreaFilled(false);
    }
    
    /**
     * Concatenates the cells row by row with no separator, using the first row's width for every
     * row. With single-digit cells, {{1,2},{3,4}} gives "1234", which stringToMatrix with
     * innerSize 2 reads back.
     */
    public static String matrixToString(int[][] matrix)
    {
        String str = "";
        for (int r = 0; r < matrix.length; r++)
            for (int c = 0; c < matrix[0].length; c++) str += matrix[r][c];
        return str;
    }

    /**
     * Reads each character as one decimal digit and fills rows of innerSize cells, so ("123456",
     * 3) gives {{1,2,3},{4,5,6}}. Characters past the last full row are ignored, so ("12345", 2)
     * has two rows. A non-digit is logged and stops the filling, leaving the remaining cells 0. An
     * innerSize of 0 or less returns null.
     */
    public static int[][] stringToMatrix(String str, int innerSize)
    {
        if (innerSize <= 0)
        {
            log.error("inner size should be larger than zero!");
            return null;
        }
        int[][] matrix = new int[str.length() / innerSize][innerSize];
        try
        {
            for (int r = 0; r < str.length() / innerSize; r++)
                for (int c = 0; c < innerSize; c++)
                    matrix[r][c] = Integer.valueOf(String.valueOf(str.charAt(r
                            * innerSize + c))).intValue();
        }
        catch (Exception e)
        {
            log.error(e);
        }
        return matrix;
    }

    /**
     * Returns true when path may be written: it doesn't exist, or it exists and the user presses
     * OK. A directory shows an error and returns false. JOptionPane's OK_OPTION and YES_OPTION
     * share one value, so the check against YES_OPTION matches an OK answer.
     */
    public static boolean confirmOverwrite(Frame frame, String path)
    {
        File f = new File(path);
        if (f.isDirectory())
        {
            JOptionPane.showMessageDialog(frame, path + " is a directory.", "Error!", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (f.exists())
        {
            int answer = JOptionPane.showConfirmDialog(frame, "File " + path + 
                    " already exists.\nDo you want to overwrite?", "Question", JOptionPane.OK_CANCEL_OPTION);
            return (answer == JOptionPane.YES_OPTION);
        }
        else
            return true;
    }
    
    /**
     * Climbs getParent from the child's parent to the nearest Frame. When child is null or no
     * Frame encloses it, AppSettings' mainFrame is returned instead.
     */
    public static Frame findParentFrame(Component child)
    {
        Component parent = null;
        if (child != null)
        {
            parent = child.getParent();
            while (!(parent instanceof Frame) && parent != null)
            {
                parent = parent.getParent();
            }
        }
        if (parent == null)
            parent = AppSettings.getInstance().mainFrame;
        return (Frame) parent;
    }

    public static boolean showError(String msg, Exception e)
    {
        return showErrorOn(null, msg, e);
    }

    /**
     * Shows msg in a modal error dialog over f, or over the main frame when f is null, and logs it
     * together with e. Both paths return false. With no main frame the dialog has no parent, and
     * only a warning with msg, without e, is logged.
     */
    public static boolean showErrorOn(Frame f, String msg, Exception e)
    {
        if (f == null)
        {
            f = AppSettings.getInstance().mainFrame;
            if (f == null)
            {
                log.warn("error display not initialised! (error was: " + msg + ")");
                JOptionPane.showMessageDialog(null, msg, "Error Message", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        JOptionPane.showMessageDialog(f, msg, "Error Message", JOptionPane.ERROR_MESSAGE);
        log.warn("error displayed to user: " + msg, e);

        return false;
    }
    
    /**
     * URL-encodes terms with charsetName, so spaces become "+", appends them to GOOGLE_SEARCH_URL
     * and returns what openUrl returns. An unsupported charset gives false without opening
     * anything.
     */
    public static boolean searchGoogle(String terms)
    {
        String searchUrl = null;
        try
        {
            searchUrl = GOOGLE_SEARCH_URL + URLEncoder.encode(terms, charsetName);
        }
        catch (UnsupportedEncodingException e)
        {
            log.error(e);
            return false;
        }
        return openUrl(searchUrl);
    }

    /**
     * Asks the JNLP BasicService to show the page and returns its answer. A malformed URL gives
     * false. When the service can't be looked up, the URL goes to DesktopLauncher.logLine and true
     * is returned.
     */
    public static boolean openUrl(String urlString)
    {
        try
        {
            BasicService basicService = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
            return basicService.showDocument(new URL(urlString));
        }
        catch (MalformedURLException e)
        {
            log.error(e);
            return false;
        }
        catch (UnavailableServiceException e)
        {
            DesktopLauncher.logLine(urlString);
            return true;
        }
    }
    
    /**
     * Apply the site's name case rule to a file or folder name.
     * 
     * @param s file or folder name
     * @param src from file
     * @param dst to file
     * @return the name in the chosen case, or null if it must stay unchanged
     */
    public static String applyCase(String s, SiteFile src, SiteFile dst)
    {
        String output = s;
        // Rule 1 leaves the name as it is. It stays in force for a local-to-local copy, where site
        // remains null and no skip checks run.
        int nameCase = 1;
        SiteProfile site = null;
        
        // The rule comes from the remote side: the destination site's upload conversion when
        // uploading, and otherwise the source site's getThreads() value.
        if (!src.remote && dst.remote)
        {
            site = (SiteProfile)dst.getSite();
            nameCase = site.getUploadCaseConversion();
        }
        else if (src.remote && !dst.remote)
        {
            site = (SiteProfile)src.getSite();
            nameCase = site.getThreads();
        }
        else if (src.remote && dst.remote)
        {
            site = (SiteProfile)src.getSite();
            nameCase = site.getThreads();
        }

        // some names are left unchanged on implicit SSL sites
        if (site != null && site.implicitSsl)
        {
            // On implicitSsl sites, a name that FileAssociations skips, a file name matching
            // matchesSfp or a directory name matching matchesSdp yields null, so the caller keeps
            // the name. Whether the name is a directory is judged from src.
            if (FileAssociations.isSkipped(s))
                return null;
            
            if (!src.isDirectory())
            {
                if (FileAssociations.matchesSfp(s))
                    return null;
            }
            else
            {
                if (FileAssociations.matchesSdp(s))
                    return null;
            }
        }
        
        // Rule 2 lower-cases, rule 3 upper-cases and rule 4 upper-cases only the first character,
        // so "readme.TXT" becomes "Readme.TXT". Any other value leaves s unchanged, as does rule 4
        // on an empty name.
        switch (nameCase)
        {
        case 2:
            output = s.toLowerCase();
            break;
        case 3:
            output = s.toUpperCase();
            break;
        case 4:
            if (s.length() > 0)
                output = s.substring(0, 1).toUpperCase() + s.substring(1);
            break;
        }
        
        return output;
    }

    /**
     * Truncates or pads a string.
     *
     * @param   input    the string to be truncated or padded
     * @param   len      the exact number of characters to truncate 
     * to or pad to
     * @param   isDest   true indicates show the last part of a string, 
     * usually for destination
     * @return  the truncated or padded string
     */
    public static String truncateOrPad(String input, int len, boolean isDest)
    {
        String buf = input;

        // Longer input keeps its head plus "...", or with isDest "..." plus its tail. Shorter
        // input is padded with spaces on the right, or on the left with isDest. With len 6,
        // "abcdefghij" gives "abc..." or "...hij", and "ab" gives "ab    " or "    ab". A null
        // input or a len of 0 or less is returned untouched.
        if (buf != null && len > 0)
        {
            if (buf.length() > len)
            {
                if (isDest)
                {
                    int length = buf.length();
                    
                    // Starting at length-len+3 keeps the last len-3 characters, so the three dots
                    // bring the total back to len.
                    buf = "..." + 
                        buf.substring(length-len+3);
                }
                else
                {
                    buf = buf.substring(0, len-3) + "...";
                }
            }
            else if (buf.length() < len)
            {
                while (buf.length() < len)
                    buf = (isDest) ? " " + buf : buf + " ";
            }
        }
        return buf;
    }

    /**
     * Convert seconds to hours minute and seconds.
     * 
     * @returns String
     */
    public static String formatHms(double s) 
    {    
        // Rounds to whole seconds and splits them into hours, minutes and seconds, each padded to
        // at least two digits, so 3725.4 gives "01:02:05". Hours may reach three or four digits up
        // to 1000; more than 1000 hours gives "??:??:??".
        long seconds = (long)Math.round(s);
        long sec=0, min=0, h=0;
    
        h = seconds/3600;
        min = (seconds%3600)/60;
        sec = ((seconds%3600)%60);
    
        String result = "";

        if (h > 1000)
        {
            return "??:??:??";
        }
        if (h < 10)
        {
            result += "0";
        }
        result += h + ":";
        if (min < 10)
        {
            result += "0";
        }
        result += min + ":";
        if (sec < 10)
        {
            result += "0";
        }
        result += sec;

        return result;
    }

    public static boolean runCommand(String cmd, File dir, SiteFile[] cmdFiles)
    {
        // Splits cmd on whitespace before placeholders are replaced inside each token, so a
        // substituted path that contains spaces stays one argument.
        StringTokenizer tok = new StringTokenizer(cmd);
        String[] command = new String[tok.countTokens()];
        
        for (int i = 0; i < command.length; i++)
        {
            command[i] = tok.nextToken();
            
            if (cmdFiles != null && cmdFiles.length > 0)
            {
                // %file2 comes from the second file and is replaced before the first file's
                // placeholders. %filename and %file1 come before %file, because %file is a prefix
                // of all three and would otherwise turn "%file2" into the first path followed by
                // "2".
                if (cmdFiles.length >= 2 && cmdFiles[1] != null)
                {
                    SiteFile posn = cmdFiles[1];
                    
                    command[i] = Utils.replaceAll(command[i], "%file2", posn.getPath());
                }
                if (cmdFiles.length >= 1 && cmdFiles[0] != null)
                {
                    SiteFile posn = cmdFiles[0];
                    
                    command[i] = Utils.replaceAll(command[i], "%filename", posn.getName2());
                    command[i] = Utils.replaceAll(command[i], "%file1", posn.getPath());
                    command[i] = Utils.replaceAll(command[i], "%file", posn.getPath());
                }
            }
        }
        
        try
        {
            // With AppSettings.isNightly set, the assembled command line is echoed to the status
            // view after the working directory's name and ">".
            if (AppSettings.isNightly && AppSettings.getInstance().createStatusView(null) != null)
            {
                String text = "";
                
                for (int i = 0; i < command.length; i++)
                    text += command[i] + " ";
                
                AppSettings.getInstance().createStatusView(null).appendText((dir == null ? "" : dir.getName()) + ">" + text);
            }
            
            // exec receives the tokens as an argument array, so no shell interprets them, and a
            // null dir uses the current process's working directory. True is returned once the
            // process is launched, without waiting for it.
            if (dir == null)
                Runtime.getRuntime().exec(command, null);
            else
                Runtime.getRuntime().exec(command, null, dir);
            
            return true;
        }
        catch (IOException e)
        {
            // A launch failure is logged and, if a status view exists, shown there as an error
            // before false is returned.
            log.error(e);
            
            OutputPane statusView = AppSettings.getInstance().createStatusView(null);
            
            if (statusView != null)
                statusView.appendError(e.getMessage());
            
            return false;
        }
    }
    
    /**
     * Runs command with cmdArgs as separate arguments. Unlike runCommand, placeholders are
     * replaced only in the arguments, and the command itself changes only when it is exactly
     * "%file".
     */
    public static boolean runCommandWithArgs(
        String command, String cmdArgs, File dir, SiteFile[] cmdFiles)
    {
        // if running "%file", run using the canonical path of the file
        if (command.equals("%file"))
        {
            // The literal "%file" command becomes the first file's canonical path, or its absolute
            // path when canonicalisation throws. With no first file the failure is logged, shown
            // in the status view and reported as false.
            if (cmdFiles != null && cmdFiles.length > 0 && cmdFiles[0] != null)
            {
                SiteFile posn = cmdFiles[0];
                
                try
                {
                    command = posn.getCanonicalPath();
                }
                catch (IOException e)
                {
                    command = posn.getAbsolutePath();
                }
            }
            else
            {
                String text = "Failed to execute: " + (dir == null ? "" : dir.getName()) + 
                    ">" + command;

                log.error(text);
                OutputPane statusView = AppSettings.getInstance().createStatusView(null);
                if (statusView != null)
                    statusView.appendText(text);
                return false;
            }
        }
        
        log.debug("Run process: " + command + " " + cmdArgs);
        
        String[] fullCommand = null;

        // Null or blank arguments give a one-element command; otherwise cmdArgs is split on spaces
        // only, so tabs stay inside tokens.
        if (cmdArgs == null || cmdArgs.trim().equals(""))
        {
            fullCommand = new String[1];
            fullCommand[0] = command;
        }
        else
        {
            StringTokenizer tok = new StringTokenizer(cmdArgs, " ");
            Vector v = new Vector();
            while (tok.hasMoreTokens())
                v.add(tok.nextToken());

            fullCommand = new String[1 + v.size()];
            fullCommand[0] = command;
            int count = 1;
            Iterator i = v.iterator();
            while (i.hasNext())
            {
                String s = (String) i.next();
                
                // Uses the same placeholder order as runCommand, applied to each argument in turn.
                if (cmdFiles != null && cmdFiles.length > 0)
                {
                    if (cmdFiles.length >= 2 && cmdFiles[1] != null)
                    {
                        SiteFile posn = cmdFiles[1];
                        
                        s = Utils.replaceAll(s, "%file2", posn.getPath());
                    }
                    if (cmdFiles.length >= 1 && cmdFiles[0] != null)
                    {
                        SiteFile posn = cmdFiles[0];
                        
                        s = Utils.replaceAll(s, "%filename", posn.getName2());
                        s = Utils.replaceAll(s, "%file1", posn.getPath());
                        s = Utils.replaceAll(s, "%file", posn.getPath());
                    }
                }
                fullCommand[count] = s;
                
                count++;
            }
        }
        
        try
        {
            if (AppSettings.isNightly && AppSettings.getInstance().createStatusView(null) != null)
            {
                String text = "";
                
                for (int i = 0; i < fullCommand.length; i++)
                    text += fullCommand[i] + " ";
                
                AppSettings.getInstance().createStatusView(null).appendText((dir == null ? "" : dir.getName()) + ">" + text);
            }

            if (dir == null)
                Runtime.getRuntime().exec(fullCommand, null);
            else
                Runtime.getRuntime().exec(fullCommand, null, dir);

            return true;
        }
        catch (IOException e)
        {
            log.error(e);
            
            OutputPane statusView = AppSettings.getInstance().createStatusView(null);
            
            if (statusView != null)
                statusView.appendError(e.getMessage());
            
            return false;
        }
    }
    
    /**
     * Replaces each literal, non-regex occurrence of pat from left to right, resuming after each
     * match so inserted text is never rescanned. ("a%fileb%file", "%file", "x") gives "axbx".
     */
    public static String replaceAll(String s, String pat, String sub)
    {
        int next = 0;
        int lastMatch = 0;
        StringBuffer buf = new StringBuffer();
        
        next = s.indexOf(pat, lastMatch);
        
        while (next >= 0)
        {
            buf.append(s.substring(lastMatch, next));
            buf.append(sub);
            lastMatch = next + pat.length();
            next = s.indexOf(pat, lastMatch);
        }
        buf.append(s.substring(lastMatch));
        
        return buf.toString();
    }

    /**
     * Left-pads value with zeros to the digit count of max, so (7, 250) gives "007" and (1234,
     * 250) gives "1234". Zero counts as having no digits, so (0, 250) gives "000" and (0, 0) gives
     * "". A negative input is reported through Assertions.bug and yields "".
     */
    public static String zeroPad(int value, int max)
    {
        int size = 0;
        int maxSize = 0;
        int v = value;
        int m = max;
        
        if (v < 0 || m < 0)
        {
            Assertions.bug("Wrong input number");
            return "";
        }
        
        while (m > 0)
        {
            m = m / 10;
            maxSize++;
        }
        while (v > 0)
        {
            v = v / 10;
            size++;
        }
        if (size > maxSize)
        {
            return String.valueOf(value);
        }
        String result = "";
        
        for (int i = size; i < maxSize; i++)
        {
            result += "0";
        }
        result += (value > 0) ? String.valueOf(value) : "";
        
        return result;
    }

    /**
     * Picks the largest power-of-1024 unit that fits and prints one decimal, so 1536 gives "1.5k"
     * and 3145728 gives "3.0M". Below 1024 the raw count gets a "b", so 512 gives "512b".
     */
    public static final String formatSize(long size)
    {
        String result = null;
        
        if (size >= (1<<30))
        {
            result = sizeFormat.format(size/(double)(1<<30))+"G";
        }
        else if (size >= (1<<20))
        {
            result = sizeFormat.format(size/(double)(1<<20))+"M";
        }
        else if (size >= (1<<10))
        {
            result = sizeFormat.format(size/(double)(1<<10))+"k";
        }
        else
        {
            result = size+"b";
        }
        
        return result;
    }
    
    /**
     * Writes two uppercase hex digits per byte with no separator, so {0x0A, (byte)0xFF} gives
     * "0AFF". Masking with 0xFF keeps a negative byte from expanding to eight digits.
     */
    public static final String toHex(byte[] input)
    {
        StringBuffer hex = new StringBuffer(input.length << 1);

        for (int i = 0; i < input.length; i++)
        {
            String s = Integer.toHexString((int)input[i] & 0xFF);
            
            if (s.length() == 1)
                s = '0' + s;
            
            hex.append(s);
        }
        
        return hex.toString().toUpperCase();
    }

    /**
     * Reverses toHex, reading two hex characters of either case per byte. A trailing odd character
     * is ignored, and a pair that isn't hex throws NumberFormatException.
     */
    public static final byte[] fromHex(String input)
    {
        byte[] results = new byte[input.length() >> 1];
        
        for (int i = 0; i < results.length; i++)
        {
            results[i] = (byte)Integer.parseInt(
                input.substring(i << 1, (i << 1) + 2),16);
        }
        
        return results;
    }

    /**
     * Refreshes the active and the other site view.
     */
    public static void refreshWindows()
    {
        // Only handlers that are DisconnectedState instances get refreshed; any other state, or
        // null, is left alone.
        StateHandler leftWindow = AppSettings.getInstance().activeSite;
        StateHandler rightWindow = AppSettings.getInstance().getOtherSite();
        
        if (leftWindow instanceof DisconnectedState)
            ((DisconnectedState)leftWindow).refresh();
        if (rightWindow instanceof DisconnectedState)
            ((DisconnectedState)rightWindow).refresh();
    }

    /**
     * Update a given combo box. Add <code>item</code> to the
     * top of list, while avoiding creating duplicates.
     */
    public static void addRecentItem(JComboBox combo, String item)
    {
        // Null or empty items are ignored. Removing before inserting keeps a single copy at index
        // 0, and the editor text is set to match.
        if (item == null || item.equals(""))
            return;
        
        combo.removeItem(item);
        combo.insertItemAt(item, 0);
        combo.getEditor().setItem(item);
    }
    
    public static void scrollToRow(JTable table, int row)
    {
        // A null table or a row index past the end does nothing.
        if (table == null || row >= table.getRowCount())
            return;

        table.getSelectionModel().setSelectionInterval(row, row);
        
        // The row is selected first, then its cell rectangle is shifted by half the visible height
        // so that scrollRectToVisible leaves the row about centred.
        Rectangle visible = table.getVisibleRect();
        int centerY = visible.y + visible.height/2;
        
        Rectangle rect = table.getCellRect(row, 0, true);
        
        // the cell is below the center of the JTable
        if (centerY < rect.y)
        {
            // This equals rect.y plus half the visible height, so the scroll down leaves the row
            // near the centre; a view at y 0 with height 200 and a row at 500 give 600.
            rect.y = rect.y - visible.y + centerY;
        }
        else
        {
            // This equals rect.y minus half the visible height, so the scroll up leaves the row
            // near the centre; a view at y 1000 with height 200 and a row at 900 give 800.
            rect.y = rect.y + visible.y - centerY;
        }
        
        table.scrollRectToVisible(rect);
    }
}

/*
 * Holds the application's shared state and lookups in one place. A lazily created singleton
 * carries the per-window objects: the frame, the left, right and active sites, the log panes and
 * the file chooser. Static fields carry build flags, page addresses, cached icons, cursors,
 * localized column titles and table layouts. loadStrings and loadIcons fill the static string and
 * icon fields. initStyles must define the named styles on a text pane before appendMessage writes
 * to it, because appendMessage looks those styles up by name. Static helpers decide which
 * transfers are permitted, compare sizes and pick the site that may be edited, reading the active
 * site that setActiveSite records.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.XMLReader;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

public class AppSettings {

    private static Log log = LogFactory.getLog(AppSettings.class);

    /**
     * The initializers below read these build flags. The static addresses are computed once when
     * the class loads, so a later change to the flags reaches only instance fields such as
     * productName, and only on an instance created after resetInstance.
     */
    public static boolean isNightly = false;
    public static boolean isBeta = false;
    public String version = "1.53b";
    public static String buildDate = "12/12/2011";

    public boolean initialized = false;

    public String currentHost = null;
    public String currentUser = null;
    /**
     * The suffix is chosen beta first: with isBeta true the name gets " Beta", otherwise with
     * isNightly true it gets " Nightly", else nothing. A build with both flags set is named as a
     * beta.
     */
    public String productName = "CrossFTP" + (isBeta ? " Beta" : (isNightly ? " Nightly" : ""));
    public static String indexUrl = ImageLoader.HOME_PAGE + "index.htm";
    public static String purchaseUrl = ImageLoader.HOME_PAGE + "purchase.htm";
    /**
     * The same beta-first choice selects one of three version pages. With both flags false, as
     * initialized, the plain page is used.
     */
    public static String versionUrl = ImageLoader.HOME_PAGE + (isBeta ? "v_beta.php" : (isNightly ? "v_nightly.php" : "v.php"));
    public static String supportUrl = ImageLoader.HOME_PAGE + "support.htm";
    public static String manualUrl = ImageLoader.HOME_PAGE + "manual.htm";
    public static String featuresUrl = ImageLoader.HOME_PAGE + "features.htm";
    public static String downloadUrl = ImageLoader.HOME_PAGE + (isBeta ? "download_beta.htm" : (isNightly ? "download_nightly.htm" : "download.htm"));
    public static String forumUrl = ImageLoader.HOME_PAGE + "forum/";
    public String clientJnlpUrl = ImageLoader.HOME_PAGE + "crossftp" + (isBeta ? "_beta" : (isNightly ? "_nightly" : "")) + ".jnlp";
    /**
     * Unlike the client descriptor, this one depends only on isNightly, so a beta build gets the
     * plain server address.
     */
    public String serverJnlpUrl = ImageLoader.HOME_PAGE + "crossftpserver" + (isNightly ? "_nightly" : "") + ".jnlp";
    public static String editionName = "Pro";
    public boolean enabled = true;
    public String lastPath = null;
    public String lastSite = null;
    public int errorCount = 0;
    public long totalBytes = 0;
    public String appName = "CrossFTP";
    /**
     * Cap on paragraph elements kept in a log pane. appendMessage drops the oldest paragraphs
     * while the count exceeds it.
     */
    private static int maxPaneLines = 500;
    /**
     * 1024 * 1024 = 1,048,576 bytes. The product fits in an int and is then widened to long.
     */
    public static long bytesPerMegabyte = 1024 * 1024;

    public static Set sessionSet = null;

    // Singleton reference.
    private static AppSettings instance = null;

    public static int gridStyle = 4;
    public static int gridMode = 4;
    
    /**
     * Drops the singleton, so the next getInstance call builds a new AppSettings with freshly
     * evaluated instance fields. References already handed out keep pointing at the old object.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Singleton accessor.
     */
    public static AppSettings getInstance() {
        // The first caller creates the instance, and every later caller gets that same object
        // until resetInstance clears it.
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public CachingFileView fileChooserView = null;

    public final CachingFileView getFileChooserView() {
        // Building the view calls getFileChooser, so asking for the view also creates the shared
        // chooser if it does not exist yet. Both are then reused for the life of this instance.
        if (fileChooserView == null) {
            fileChooserView = new CachingFileView(getFileChooser());
        }
        return fileChooserView;
    }

    public JFrame mainFrame = null;
    public Dialogs browser = null;
    public TransferPanel transferPanel = null;
    public ThreadBarPanel statusPanel = null;
    public JTextPane statusPane = null;
    public boolean busy = false;

    /**
     * Five widths, one for each entry of columnNames as filled by loadStrings, so the two arrays
     * have to stay the same length.
     */
    public static int[] columnWidths = new int[] { 150, 75, 130, 130, 40 };
    public static String[] columnNames = null;
    /**
     * Eleven widths, matching the eleven queueColumnNames slots. Index 0 is 18 wide and pairs with
     * the blank title.
     */
    public static int[] queueColumnWidths = new int[] { 18, 10, 190, 40, 70, 60, 70, 50, 50, 150, 100 };
    public static String[] queueColumnNames = null;

    public static int[] leftColumnOrder = new int[] { 0, 1, 2, 3 };
    public static int[] rightColumnOrder = new int[] { 0, 1, 3, 4 };

    /**
     * Colors
     */
    public static Color inactiveColor = Color.LIGHT_GRAY;
    public static Color highlightColor = Color.PINK;
    public static Color selectionColor = Color.YELLOW;
    public static Color dividerColor = Color.GRAY;

    // Transfer types 8 and 9 from source type 1 are not allowed to destination protocol 3.
    public static boolean isAllowedTransfer(int transferType, int sourceType, int sourceProtocol, int destinationProtocol) {
        // The result comes from nested switches on source type, then source protocol, then
        // destination protocol, and any value outside the listed cases yields false. Destination
        // protocol 3 is reachable only from source protocol 0. For source type 3 no transfer-type
        // check applies there. Example: (8, 1, 0, 3) gives false, (8, 3, 0, 3) gives true, and
        // source protocol 1 into destination 3 is false for every source type.
        switch (sourceType) {
        
        case 0:
        case 1:
        case 2:
            
            switch (sourceProtocol) {
            
            case 0:
                switch (destinationProtocol) {
                case 0:
                case 1:
                case 2:
                case 4:
                    return true;
                case 3:
                    if ((transferType == 8 || transferType == 9) && sourceType == 1) {
                        return false;
                    }
                    return true;
                default:
                    return false;
                }
                
            case 1:
            case 2:
                switch (destinationProtocol) {
                case 0:
                case 1:
                case 2:
                case 4:
                    return true;
                default:
                    return false;
                }
                
            default:
                return false;
            }
            
        case 3:
            
            switch (sourceProtocol) {
            
            case 0:
                switch (destinationProtocol) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    return true;
                default:
                    return false;
                }
                
            case 1:
            case 2:
                switch (destinationProtocol) {
                case 0:
                case 1:
                case 2:
                case 4:
                    return true;
                default:
                    return false;
                }
                
            default:
                return false;
            }
            
        default:
            return false;
        }
    }



    // 0 if totalSize is smaller, 1 if equal, 2 if larger.
    public static int compareSizes(long transferredSize, long totalSize) {
        // Example: compareSizes(100, 80) returns 0, (80, 80) returns 1 and (50, 80) returns 2.
        // Negative sizes are compared the same way, with no range check.
        if (totalSize < transferredSize) {
        	return 0;
        } else if (totalSize == transferredSize) {
            return 1;
        } else {
            return 2;
        }
    }

    // Left, right and active sites.
    public StateHandler leftSite = null;
    public StateHandler rightSite = null;
    /**
     * Set through setActiveSite. getOtherSite and getEditableSite compare it against leftSite and
     * rightSite.
     */
    public StateHandler activeSite = null;
    public Context menuBar = null;

    /**
     * Factory method to return new status view for specified site.
     */
    public final OutputPane createStatusView(StateHandler site) {
        // In this branch the name statusView still means the shared field filled by
        // initStatusView, because the local variable of that name is declared only afterwards.
        // That field is null if initStatusView has not run. Otherwise each call makes a new view
        // over logPane, bound to the site and configured with the site's log option.
        if (site == null) {
            return statusView;
        }
        OutputPane statusView = new OutputPane(logPane);
        statusView.target = site;
        statusView.configure(site.getLogOption(), true);
        return statusView;
    }

    public ThreadTabsPanel sidePanel = null;
    public JTextPane logPane;
    public static String lastError = null;
    public static String[] recentItems = null;

    /**
     * Status view used when no site is given.
     */
    private OutputPane statusView = null;

    /**
     * Replaces the shared no-site view each time it runs. The view is built over whatever logPane
     * holds at that moment, so logPane has to be assigned first.
     */
    public final void initStatusView() {
        statusView = new OutputPane(logPane);
        statusView.configure(true, false);
    }

    public static String nameColumn = null;
    public static String sizeColumn = null;
    public static String typeColumn = null;
    public static String modifiedColumn = null;
    public static String attributesColumn = null;
    public static String newFolderSeparator = null;
    public static String newFolderErrorText = null;

    /**
     * File type names
     */
    public static String normalFileType = null;
    public static String folderType = null;

    /**
     * Pre-loaded icons.
     */
    public static Icon directoryIcon = null;
    public static Icon fileIcon = null;

    public static Icon computerIcon = null;
    public static Icon hardDriveIcon = null;
    public static Icon floppyDriveIcon = null;
    public static Icon newFolderIcon = null;
    public static Icon newFolderBigIcon = null;
    public static Icon upFolderIcon = null;
    public static Icon actionsIcon = null;
    public static Icon actionsBigIcon = null;
    public static Icon secureIcon = null;

    public static Icon newTabIcon = null;
    public static Icon viewIcon = null;
    public static Icon viewBigIcon = null;
    public static Icon searchIcon = null;
    public static Icon archiveIcon = null;
    public static Icon bucketIcon = null;

    public static Icon connectIcon = null;
    public static Icon connectBigIcon = null;
    public static Icon disconnectIcon = null;
    public static Icon disconnectBigIcon = null;

    public static Icon editBigIcon = null;
    public static Icon trashBigIcon = null;
    public static Icon siteManagerIcon = null;

    public static Icon refreshIcon = null;
    public static Icon refreshBigIcon = null;
    
    public static Icon nextIcon = null;
    public static Icon previousIcon = null;

    public static Icon zoomInIcon = null;
    public static Icon zoomOutIcon = null;
    public static Icon zoomFitIcon = null;
    public static Icon rotateLeftIcon = null;
    public static Icon rotateRightIcon = null;

    public static Icon startIcon = null;
    public static Icon startBigIcon = null;
    public static Icon pauseIcon = null;
    public static Icon pauseBigIcon = null;
    public static Icon abortIcon = null;
    public static Icon abortBigIcon = null;

    public static Icon transferIcon = null;
    public static Icon arrowFxpIcon = null;
    public static Icon dirRightIcon = null;
    public static Icon arrowUpIcon = null;
    public static Icon arrowDownIcon = null;

    public static Icon syncIcon = null;
    public static Icon chmodIcon = null;
    public static Icon dirLeftIcon = null;
    public static Icon dirRightAltIcon = null;
    public static Icon dirEqualIcon = null;
    public static Icon dirUnequalIcon = null;
    public static Icon dirDeleteIcon = null;
    
    // Status icons
    public static Icon statusFailIcon = null;    
    public static Icon statusQueuingIcon = null;
    public static Icon statusTransferringIcon = null;
    public static Icon statusScheduledIcon = null;

    // Misc
    public static Icon logoPaneIcon = null;
    public static Icon connectBigAltIcon = null;
    public static Icon proIcon = null;
    public static Icon serverLogoIcon = null;
    public static Icon javaIcon = null;

    public static Icon historyIcon = null;
    public static Icon collapsedIcon = null;
    public static Icon bookmarkIcon = null;
    public static Icon bookmarksGenericIcon = null;
    public static Icon disabledBookmarksGenericIcon = null;
    public static Icon bookmarksSecureIcon = null;
    public static Icon disabledBookmarksSecureIcon = null;
    public static Icon bookmarksBonjourIcon = null;
    public static Icon bookmarksQuickIcon = null;

    /**
     * Shared cursor objects, created when the class loads and reused by every caller.
     */
    public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    public static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

    /**
     * File chooser, created on first use.
     */
    private JFileChooser fileChooser = null;

    /**
     * Synchronized, so concurrent first calls end up with a single chooser. File hiding is enabled
     * right after creation.
     */
    public final synchronized JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            fileChooser.setFileHidingEnabled(true);
        }

        return fileChooser;
    }

    // Map to store site profile instances.
    public Hashtable siteTable = new Hashtable();

    /**
     * Looks the id up in siteTable and falls back to SiteProfile.getDefault() when no entry
     * exists. A null id makes Hashtable.get throw NullPointerException. A stored value that is not
     * a SiteProfile fails the cast.
     */
    public final SiteProfile getSite(String id) {
        SiteProfile profile = (SiteProfile) siteTable.get(id);
        if (profile == null) {
            profile = SiteProfile.getDefault();
        }
        return profile;
    }

    public Hashtable sessionTable = new Hashtable();

    /**
     * Append message to the end of the pane.
     */
    public final void appendMessage(JTextPane pane, String message, int type, int mode, String toolTip) {
        Element root, sect;
        StyledDocument doc = null;
        Style style = null;
        doc = (StyledDocument) pane.getDocument();
        // Type 2 is split by mode: 1 is a left reply, 2 a right reply, anything else uses the
        // command style. Unknown types fall back to the info style. The styles are the ones
        // initStyles adds, so on a pane it never prepared getStyle finds nothing and the text goes
        // in unstyled.
        switch (type) {
        case 2:
            if (mode == 1) {

                // Left reply.
                style = doc.getStyle("leftReplyStyle");
            } else if (mode == 2) {

                // Right reply.
                style = doc.getStyle("rightReplyStyle");
            } else {
                style = doc.getStyle("commandStyle");
            }
            break;
        case 5:
            style = doc.getStyle("errorStyle");
            break;
        case 1:
            style = doc.getStyle("commandStyle");
            break;
        case 3:
            style = doc.getStyle("infoStyle");
            break;
        case 4:
            style = doc.getStyle("queueCompleteStyle");
            break;
        default:
            style = doc.getStyle("infoStyle");
            System.out.println("Default style used.");
        }

        String toolTipCopy = toolTip;

        // Locking on the document keeps the insert, the trimming and the caret move together, so
        // two calls of this method cannot interleave inside one entry.
        synchronized (doc) {

            // Append text to the log view.
            try {
                // Each entry is one line: the toolTip text, a space, then the message. A null
                // toolTip is written as the word null by string concatenation, and an empty one
                // leaves a leading space.
                doc.insertString(doc.getLength(), toolTipCopy + " " + message + '\n', style);
            } catch (Exception e) {
                // A failed insert is only logged; trimming and scrolling still run afterwards.
                log.error(e);
            }

            // Monitor number of text elements for status panel.
            root = pane.getDocument().getDefaultRootElement();
            // Trims from the top: each pass deletes the first paragraph through its end offset. A
            // pane holding 503 paragraphs loses three and ends with 500.
            while (root.getElementCount() > maxPaneLines) {
                sect = root.getElement(0);
                try {
                    pane.getDocument().remove(0, sect.getEndOffset());
                } catch (BadLocationException e) {
                    log.error(e);
                }
            }

            // Only the status pane scrolls, and only for types 2, 3 and 5. Type 1 and type 4
            // entries are added without moving the caret, and other panes are never scrolled here.
            if (pane == statusPane && (type == 2 || type == 3 || type == 5)) {
                pane.setCaretPosition(doc.getLength());
            }
        }
    }

    /**
     * Create styles for log panes.
     */
    public static void initStyles(JTextPane pane, boolean isMainPane) {
        // Read-only pane.
        pane.setEditable(false);

        // Adding context listener.
        pane.addMouseListener(new EditorMouseListener(pane));

        // Every named style inherits from statusPaneStyle, which carries the log font's name and
        // size in plain black. Each child overrides only the foreground: most take colors from
        // GlobalOptions, and the queue-complete style uses fixed magenta. The names must match the
        // ones appendMessage looks up. Each run also makes the pane read-only and attaches a new
        // mouse listener, so preparing one pane twice leaves it with two listeners.
        Style styleSession, baseStyle;
        StyledDocument doc;
        doc = (StyledDocument) pane.getDocument();
        styleSession = doc.addStyle("statusPaneStyle", null);
        StyleConstants.setItalic(styleSession, false);
        StyleConstants.setBold(styleSession, false);
        Font base = GlobalOptions.getInstance().getLogFont();
        StyleConstants.setFontFamily(styleSession, base.getFontName());
        StyleConstants.setFontSize(styleSession, base.getSize());
        StyleConstants.setForeground(styleSession, Color.BLACK);

        baseStyle = doc.addStyle("commandStyle", styleSession);
        // new Color(int) reads the stored value as 0xRRGGBB and ignores any alpha bits, so these
        // colors are always opaque.
        StyleConstants.setForeground(baseStyle, new Color(GlobalOptions.getInstance().logCommandColor));

        baseStyle = doc.addStyle("leftReplyStyle", styleSession);
        StyleConstants.setForeground(baseStyle, new Color(GlobalOptions.getInstance().logLeftReplyColor));

        baseStyle = doc.addStyle("rightReplyStyle", styleSession);
        StyleConstants.setForeground(baseStyle, new Color(GlobalOptions.getInstance().logRightReplyColor));

        baseStyle = doc.addStyle("infoStyle", styleSession);
        StyleConstants.setForeground(baseStyle, new Color(GlobalOptions.getInstance().logInfoColor));

        baseStyle = doc.addStyle("queueCompleteStyle", styleSession);
        StyleConstants.setForeground(baseStyle, Color.MAGENTA);

        baseStyle = doc.addStyle("errorStyle", styleSession);
        StyleConstants.setForeground(baseStyle, new Color(GlobalOptions.getInstance().logErrorColor));

        // Runs only after every style exists, because appendMessage resolves the info style by
        // name. The greeting is the product name and version with an empty tooltip, so the line
        // starts with one space.
        if (isMainPane) {
            AppSettings.getInstance().appendMessage(pane, AppSettings.getInstance().productName + ' ' + AppSettings.getInstance().version, 3, OutputPane.UNDEFINED_MODE, "");
        }
    }

    /**
     * Load and cache icons.
     */
    public static void loadIcons() {
        // Initialize and cache various icons.
        if (GlobalOptions.getInstance().fileSystemIcon) {
        	// With the file-system-icon option on, the look and feel's own icon is tried first.
        	// When the option is off or the look and feel supplies none, the bundled image is
        	// loaded instead, the same fallback as for fileIcon below.
        	directoryIcon = UIManager.getIcon("FileView.directoryIcon");
        }
        if (directoryIcon == null) {
	        directoryIcon = ImageLoader.installIcon("directoryIcon.png");
        }
        if (GlobalOptions.getInstance().fileSystemIcon) {
        	fileIcon = UIManager.getIcon("FileView.fileIcon");
        }
        if (fileIcon == null) {
        	fileIcon = ImageLoader.installIcon("fileIcon.png");
        }

        // These come straight from UIManager with no fallback and stay null under a look and feel
        // that does not define them.
        computerIcon = UIManager.getIcon("FileView.computerIcon");
        hardDriveIcon = UIManager.getIcon("FileView.hardDriveIcon");
        floppyDriveIcon = UIManager.getIcon("FileView.floppyDriveIcon");

        newFolderIcon = UIManager.getIcon("FileChooser.newFolderIcon");
        newFolderBigIcon = ImageLoader.installIcon("newFolderBig.png");
        if (GlobalOptions.getInstance().fileSystemIcon) {
        	upFolderIcon = UIManager.getIcon("FileChooser.upFolderIcon");
        }
        
        // An icon shorter than 6 pixels counts as missing and is replaced by the bundled image. A
        // 4-pixel-high icon from the look and feel, for example, is dropped.
        if (upFolderIcon == null || upFolderIcon.getIconHeight() < 6) {
        	upFolderIcon = ImageLoader.installIcon("upFolderIcon.png");
        }
        
        UIManager.getIcon("FileChooser.homeFolderIcon");
        UIManager.getIcon("FileChooser.detailsViewIcon");
        UIManager.getIcon("FileChooser.listViewIcon");

        actionsIcon = ImageLoader.installIcon("actions.png");
        actionsBigIcon = ImageLoader.installIcon("actionsBig.png");

        secureIcon = ImageLoader.installIcon("secure.png");
        
        newTabIcon = ImageLoader.installIcon("newTab.png");
        ImageLoader.installIcon("newTabBig.png");
        viewIcon = ImageLoader.installIcon("view.png");
        viewBigIcon = ImageLoader.installIcon("viewBig.png");
        searchIcon = ImageLoader.installIcon("search.png");
        archiveIcon = ImageLoader.installIcon("archive.png");
        bucketIcon = ImageLoader.installIcon("bucket.png");

        connectIcon = ImageLoader.installIcon("connect.png");
        connectBigIcon = ImageLoader.installIcon("connectBig.png");

        disconnectIcon = ImageLoader.installIcon("disconnect.png");
        disconnectBigIcon = ImageLoader.installIcon("disconnectBig.png");

        // Edit Icons
        ImageLoader.installIcon("edit.png");
        editBigIcon = ImageLoader.installIcon("editBig.png");
        trashBigIcon = ImageLoader.installIcon("trashBig.png");

        siteManagerIcon = ImageLoader.installIcon("siteManager.png");

        startIcon = ImageLoader.installIcon("start.png");
        startBigIcon = ImageLoader.installIcon("startBig.png");
        pauseIcon = ImageLoader.installIcon("pause.png");
        pauseBigIcon = ImageLoader.installIcon("pauseBig.png");
        abortIcon = ImageLoader.installIcon("abort.png");
        abortBigIcon = ImageLoader.installIcon("abortBig.png");
        ImageLoader.installIcon("stop.png");

        refreshIcon = ImageLoader.installIcon("refresh.png");
        
        nextIcon = ImageLoader.installIcon("next.png");
        previousIcon = ImageLoader.installIcon("previous.png");

        zoomInIcon = ImageLoader.installIcon("zoomIn.png");
        zoomOutIcon = ImageLoader.installIcon("zoomOut.png");
        zoomFitIcon = ImageLoader.installIcon("zoomFit.png");
        rotateLeftIcon = ImageLoader.installIcon("rotateLeft.png");
        rotateRightIcon = ImageLoader.installIcon("rotateRight.png");

        refreshBigIcon = ImageLoader.installIcon("refreshBig.png");

        // Transfer functions.
        transferIcon = ImageLoader.installIcon("transfer.png");
        ImageLoader.installIcon("transferBig.png");
        ImageLoader.installIcon("thumb.png");
        arrowFxpIcon = ImageLoader.installIcon("arrow_fxp.png");
        dirRightIcon = ImageLoader.installIcon("dir_right.png");
        arrowUpIcon = ImageLoader.installIcon("arrow_up.png");
        arrowDownIcon = ImageLoader.installIcon("arrow_down.png");
        
        dirLeftIcon = ImageLoader.installIcon("dir_left.png");
        dirRightAltIcon = ImageLoader.installIcon("dir_right.png");
        dirEqualIcon = ImageLoader.installIcon("dir_equal.png");
        dirUnequalIcon = ImageLoader.installIcon("dir_unequal.png");
        dirDeleteIcon = ImageLoader.installIcon("dir_delete.png");

        syncIcon = ImageLoader.installIcon("sync.png");
        chmodIcon = ImageLoader.installIcon("chmod.png");
        
        // Status icons
        statusFailIcon = ImageLoader.installIcon("status_fail.png");        
        statusQueuingIcon = ImageLoader.installIcon("status_queuing.png");
        statusTransferringIcon = ImageLoader.installIcon("status_transferring.png");
        statusScheduledIcon = ImageLoader.installIcon("status_scheduled.png");

        proIcon = ImageLoader.installIcon("pro.png");
        // Misc.
        logoPaneIcon = ImageLoader.installIcon("logo_pane.jpg");
        connectBigAltIcon = ImageLoader.installIcon("connectBig.png");
        serverLogoIcon = ImageLoader.installIcon("server_logo.gif");
        javaIcon = ImageLoader.installIcon("java.png");

        // Bookmarks.
        bookmarkIcon = ImageLoader.installIcon("bookmark.png");
        historyIcon = ImageLoader.installIcon("history.png");
        collapsedIcon = ImageLoader.installIcon("collapsed.png");

        bookmarksGenericIcon = ImageLoader.installIcon("bookmarks_generic.png");
        // The grey disabled variant is derived from the loaded image and needs an ImageIcon for
        // the cast. If the cast or the filter throws, the message is printed and the disabled
        // field keeps its previous value, which is null on the first load.
        if (bookmarksGenericIcon != null) {
            try {
                disabledBookmarksGenericIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) bookmarksGenericIcon).getImage()));
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }

        bookmarksSecureIcon = ImageLoader.installIcon("bookmarks_secure.png");
        if (bookmarksSecureIcon != null) {
            try {
                disabledBookmarksSecureIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) bookmarksSecureIcon).getImage()));
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }

        bookmarksBonjourIcon = ImageLoader.installIcon("bookmarks_bonjour.png");
        bookmarksQuickIcon = ImageLoader.installIcon("bookmarks_quick.png");
    }

    /**
     * Load localized strings.
     */
    public static void loadStrings() {
        // The default locale is read on each call, so rerunning loadStrings after a locale change
        // refreshes the two UIManager texts. The remaining titles go through StringUtil.tran.
        Locale locale = Locale.getDefault();

        // JFileChooser strings for new folder operation.
        newFolderErrorText = UIManager.getString("FileChooser.newFolderErrorText", locale);
        newFolderSeparator = UIManager.getString("FileChooser.newFolderErrorSeparator", locale);

        folderType = StringUtil.tran("File Folder");
        normalFileType = StringUtil.tran("Normal File");
        nameColumn = StringUtil.tran("Name");
        sizeColumn = StringUtil.tran("Size");
        typeColumn = StringUtil.tran("File Type");
        modifiedColumn = StringUtil.tran("Last Modified");
        attributesColumn = StringUtil.tran("Attributes");

        // Rebuilt on each call, in the order that columnWidths assumes: name, size, type,
        // modified, attributes.
        columnNames = new String[5];
        columnNames[0] = nameColumn;
        columnNames[1] = sizeColumn;
        columnNames[2] = typeColumn;
        columnNames[3] = modifiedColumn;
        columnNames[4] = attributesColumn;

        // Slots 0 and 1 hold fixed, untranslated titles: a blank and a dash. Slot 8 is assigned
        // before slot 7, but since each index is set directly every one of the eleven slots ends
        // up filled.
        queueColumnNames = new String[11];
        queueColumnNames[0] = "";
        queueColumnNames[1] = "-";
        queueColumnNames[2] = StringUtil.tran("Name");
        queueColumnNames[3] = StringUtil.tran("Size");
        queueColumnNames[4] = StringUtil.tran("Progress");
        queueColumnNames[5] = StringUtil.tran("Speed");
        queueColumnNames[6] = StringUtil.tran("Remaining");
        queueColumnNames[8] = StringUtil.tran("Retry");
        queueColumnNames[7] = StringUtil.tran("Elapsed");
        queueColumnNames[9] = StringUtil.tran("Target");
        queueColumnNames[10] = StringUtil.tran("Remarks");
    }

    /**
     * Set active site.
     */
    public final void setActiveSite(StateHandler site) {
        // The field is updated before anyone is notified, so the listener and refreshView already
        // see the new site. browser is dereferenced without a check and must be set beforehand;
        // its siteListener may be null.
        activeSite = site;
        if (browser.siteListener != null) {

            // Notify the site listener.
            browser.siteListener.refreshPrompt(site);
        }
        browser.refreshView();
    }

    public final StateHandler getOtherSite() {
        // Any active site that is not equal to leftSite is treated as the right one, so an active
        // site matching neither panel also yields leftSite. The panels are read from the
        // singleton, while activeSite is read from this object.
        if (activeSite == null) {
            return null;
        } else if (activeSite.equals(AppSettings.getInstance().leftSite)) {
            return AppSettings.getInstance().rightSite;
        } else {
            return AppSettings.getInstance().leftSite;
        }
    }

    /**
     * Return the currently active and editable site.
     */
    public static RemotePanel getEditableSite() {
        // The active site is judged first whenever it is a RemotePanel: if it is locked or
        // read-only the result is null and the other site is not checked. The other site is
        // considered only when the active one is null or not a RemotePanel.
        StateHandler activeSite = AppSettings.getInstance().activeSite;
        StateHandler otherSite = AppSettings.getInstance().getOtherSite();
        if (activeSite != null && activeSite instanceof RemotePanel) {
            if (!((RemotePanel) activeSite).isLocked() && !((RemotePanel) activeSite).readOnly) {
                return (RemotePanel) activeSite;
            }
        } else if (otherSite != null && otherSite instanceof RemotePanel) {
            if (!((RemotePanel) otherSite).isLocked() && !((RemotePanel) otherSite).readOnly) {
                return (RemotePanel) otherSite;
            }
        }
        return null;
    }

    /**
     * Display help information on how to use custom parameters.
     */
    public final void showParametersHelp(int mode) {
        // Mode 1 lists the single-file parameters and mode 2 the two-file ones. For any other mode
        // the message stays null and no dialog appears.
        String message = null;

        // Display replacement parameter list.
        if (mode == 1) {
            message = "%file " + StringUtil.tran("stands for the full file path and its name") + "\n" + "%filename " + StringUtil.tran("stands for the short file name");
        } else if (mode == 2) {
            message = "%file1 " + StringUtil.tran("stands for the full file path and its name") + "\n" + "%file2 " + StringUtil.tran("stands for the full file path and its name");
        }

        if (message != null) {
            JOptionPane.showMessageDialog(mainFrame, message, StringUtil.tran("Parameters"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public final void showGetLicense() {
        String message = StringUtil.tran("This function is available in CrossFTP Pro only");
        String title = StringUtil.tran("Get License");

        // The confirm dialog is modal and parented to mainFrame. Only a Yes answer opens the
        // purchase address; No or closing the dialog does nothing.
        int action = JOptionPane.showConfirmDialog(mainFrame, message, title, JOptionPane.YES_NO_OPTION);
        if (action == JOptionPane.YES_OPTION) {
            // Open the purchase page.
            Utils.openUrl(AppSettings.purchaseUrl);
        }
    }

	public static XMLReader xmlReader;

	/**
	 * The names of the character sets this Java offers, read once by the options dialog.
	 */
	public static java.util.Set charsetNames = null;


}

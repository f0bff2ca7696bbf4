/*
 * Builds a modal options dialog of seven tabs that edits the shared GlobalOptions settings, the
 * logging properties file and the look and feel. The constructor reads the logging file into
 * fields, buildComponents creates and lays out every widget, and setupTables wires the tables and
 * buttons and then calls loadSettings to copy GlobalOptions into the widgets. Many combo boxes are
 * stored as their selected index, some shifted by one, so the order of the static option arrays is
 * part of the stored format. OK runs saveAndApply, which copies the widgets back through
 * saveSettings, saves GlobalOptions, closes the dialog, rewrites the logging file when a logging
 * field changed and switches the look and feel if needed; Cancel only disposes. Proxy entries,
 * sound rows and queue colors are edited in lists owned by the dialog until OK copies them out.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The dialog is its own ActionListener only for the OK, Cancel and help buttons registered in
 * setupTables; help clicks reach actionPerformed but match neither branch there and are served by
 * a separate listener instead.
 */
public class GlobalOptionsDialog extends JDialog implements ActionListener  {

	/**
	 * Shared logger for the class, used when a sound is played, when the active mode port range or
	 * address cannot be applied, when no locale or look and feel matches, and when switching the
	 * look and feel fails.
	 */
	private static Log log = LogFactory.getLog(GlobalOptionsDialog.class);

	
	/**
	 * Choices for upload name case conversion; saveSettings stores the selected index plus one, so
	 * Dont_convert is saved as 1 and First_Letter_Uppercase as 4, and loadSettings subtracts one
	 * again, which makes the entry order part of the saved format.
	 */
	public static final String[] uploadCaseOptions = new String[]{
			StringUtil.tran("Dont_convert"),
			StringUtil.tran("Lowercase"),
			StringUtil.tran("Uppercase"),
			StringUtil.tran("First_Letter_Uppercase")		
	};

	/**
	 * Same layout and encoding as the upload list: stored as index plus one in
	 * downloadCaseConversion, so an entry inserted in the middle would shift the meaning of every
	 * saved value after it.
	 */
	public static final String[] downloadCaseOptions = new String[]{
			StringUtil.tran("Dont_convert"),
			StringUtil.tran("Lowercase"),
			StringUtil.tran("Uppercase"),
			StringUtil.tran("First_Letter_Uppercase")		
	};
	
	public static final String[] proxyColumnNames = new String[]{
			StringUtil.tran("Proxy_Server_List"),
			StringUtil.tran("Status"),
	};
	
	/**
	 * Header for the sound table; column 0 holds the event name, and columns 1, 2 and 3 hold the
	 * sound file, trigger command and parameters that the copy methods, the selection listener and
	 * saveSettings address by those fixed indices.
	 */
	public static final String[] soundColumnNames = new String[]{
			StringUtil.tran("Event"),
			StringUtil.tran("Sound"),
			StringUtil.tran("Trigger_Command"),
			StringUtil.tran("Parameters"),
	};

	/**
	 * Used as the list of the editable max logins box; loadSettings shows entry 0 whenever the
	 * stored limit is zero or less or Integer.MAX_VALUE, so the first entry stands for no limit.
	 */
	public static final String[] retryCountOptions = new String[] {
			StringUtil.tran("Unlimited"),
			"1","2","3","4"
	};
	
	/**
	 * Transfer mode choices saved as index plus one: Auto_Detect becomes 1, Binary 2 and ASCII 3,
	 * and loadSettings reverses the shift.
	 */
	public static final String[] transferModeOptions = new String[] {
			StringUtil.tran("Auto_Detect"),
			StringUtil.tran("Binary"),
			StringUtil.tran("ASCII")
	};
	
	/**
	 * Connection mode saved as index plus one, so PASV is stored as 1 and PORT as 2.
	 */
	public static final String[] connectionModes = new String[] {
			"PASV",
			"PORT"
	};
	
	/**
	 * Anti-idle commands saved as the raw selected index with no shift, so NOOP is 0 and the
	 * Random entry is 4, and loadSettings selects the stored index directly.
	 */
	public static final String[] antiIdleCommands = new String[] {
			"NOOP",
			"PWD",
			"LIST",
			"CWD .",
			StringUtil.tran("Random")
	};

	/**
	 * Drop action choices saved as the raw index in dragPane; loadSettings falls back to index 1,
	 * the second entry, when the stored value is not below the item count.
	 */
	public static final String[] dropActions = new String[] {
			StringUtil.tran("Queue"),
			StringUtil.tran("Transfer")
	};

	/**
	 * Remote double click choices saved as the raw index; an out-of-range stored value makes
	 * loadSettings select index 2, the third entry.
	 */
	public static final String[] remoteDoubleClickActions = new String[] {
			StringUtil.tran("Queue"),
			StringUtil.tran("Transfer"),
			StringUtil.tran("nothing")
	};

	/**
	 * Local double click choices have one more entry than the remote list; an out-of-range stored
	 * value makes loadSettings select index 3, the fourth entry.
	 */
	public static final String[] localDoubleClickActions = new String[] {
			StringUtil.tran("Queue"),
			StringUtil.tran("Transfer"),
			StringUtil.tran("nothing"),
			StringUtil.tran("Open")
	};

	/**
	 * Tab position order is Top, Left, Right, Bottom, which differs from the JTabbedPane constant
	 * order TOP=1, LEFT=2, BOTTOM=3, RIGHT=4, so saveSettings and loadSettings translate through
	 * explicit switches; for example index 2 saves JTabbedPane.RIGHT, which is 4.
	 */
	public static final String[] tabPositions = new String[] {
			StringUtil.tran("Top"),
			StringUtil.tran("Left"),
			StringUtil.tran("Right"),
			StringUtil.tran("Bottom")
	};

	/**
	 * The java.util.logging level names in order from most to least severe; the selected name is
	 * written unchanged into the ".level" property by saveAndApply.
	 */
	public static final String[] logLevels = new String[] {
			"SEVERE",
			"WARNING",
			"INFO",
			"CONFIG",
			"FINE",
			"FINER",
			"FINEST"
	};
	
	/**
	 * Holds one java.awt.Color per queue thread; loadSettings appends 40 entries, pickQueueColor
	 * replaces an entry in place, and saveSettings reads them back by position, using a default
	 * color for any missing index.
	 */
	public DefaultListModel colorListModel = new DefaultListModel();
	
	/**
	 * Created in the constructor before buildComponents, because buildComponents installs this
	 * exact model on the concurrent transfers spinner.
	 */
	public SpinnerNumberModel concurrentTransfersModel = null;
	
	/**
	 * Given this dialog at construction and registered on the tabbed pane through
	 * MenuAction.registerKey in setupTables.
	 */
	public CancelAction tabChangeListener = new CancelAction(this);
	
	/**
	 * Null until loadLogConfig succeeds; saveAndApply starts from empty properties then.
	 */
	public LogConfig logConfig = null;

	/**
	 * These logging fields keep the values as read from the logging file, with the initializers as
	 * fallbacks; saveAndApply compares the widgets against them to decide whether the file must be
	 * rewritten, so they must not be updated from the widgets before that comparison.
	 */
	public boolean fileLoggingEnabled = true;
	public String logHandlers = "java.util.logging.FileHandler";
	public String logFilePattern = "%h/.crossftp/log%u.txt";
	public String logFormatter = "java.util.logging.SimpleFormatter";
	public String logLevel = "INFO";
	public int logFileLimit = 50000;
	
	/**
	 * Static caches shared by every dialog instance; loadSettings fills the combo boxes in array
	 * order, and saveSettings maps the selected combo index straight back into these arrays, so
	 * both must stay unchanged while a dialog is open.
	 */
	public static Locale[] availableLocales = null;
	public static UIManager.LookAndFeelInfo[] installedLookAndFeels = null;
	/**
	 * Set by saveSettings only when the chosen look and feel class differs from the stored one,
	 * and read afterwards by saveAndApply to decide whether to switch the look and feel.
	 */
	public boolean lookAndFeelChanged = false;
	
	/**
	 * Working copy of the proxy entries, refilled from go.proxies by loadSettings and shared with
	 * the table model and the proxy editor dialog; table row i is list index i, and row 0 is never
	 * edited or deleted by this dialog.
	 */
	public List proxyList = new Vector();
	/**
	 * Host of the default proxy; null means none chosen, and the proxy renderer replaces null with
	 * "None" the first time it paints, so that value is what saveSettings then stores.
	 */
	public String selectedProxyName = null;
	
	/**
	 * Fills both static caches ahead of time; loadSettings also fills either cache lazily if it is
	 * still null, so calling this first is optional.
	 */
	public static void loadLocalesAndLookAndFeels()
	{
		installedLookAndFeels = UIManager.getInstalledLookAndFeels();
		availableLocales = Locale.getAvailableLocales();
	}
	
    /**
     * Construction order matters: logging fields first, then the spinner model, then the widgets,
     * then the listeners and the load from GlobalOptions.
     */
    public GlobalOptionsDialog(JFrame parent)
    {
		super(parent, StringUtil.tran("Global Options"), true);

		// Runs before setupTables because setupTables ends with loadSettings, which copies the
		// logging fields set here into the logging widgets.
		loadLogConfig();
		// Range is 1 to 40 in steps of 1 when AppSettings reports initialized, otherwise 1 to 1;
		// SpinnerNumberModel throws IllegalArgumentException when the start value lies outside
		// that range, so a stored count of 5 only loads in the first case.
		concurrentTransfersModel = new SpinnerNumberModel(GlobalOptions.getInstance().getConcurrentNum(),
				1, AppSettings.getInstance().initialized ? 40 : 1, 1);
		   
        // Creates every widget that setupTables and loadSettings touch, so it must come first.
        buildComponents();

        setupTables();
        
        // Applied after the pack at the end of buildComponents, so this fixed 620 by 450 size
        // replaces the packed size.
        setSize(620, 450);
        Utils.centerDialogOnWindow(parent, this);
    }

    /**
     * Lets callers open the dialog on a chosen tab; indices follow the addTab order in
     * buildComponents, from 0 for General to 6 for Display.
     */
    public final void selectTab(int index)
    {
    	mainTabbedPane.setSelectedIndex(index);
    }
    
    /**
     * Wires listeners and renderers onto widgets built by buildComponents, hooks the bottom
     * buttons to actionPerformed and finally calls loadSettings, so the load runs exactly once per
     * dialog from here.
     */
    public final void setupTables()
    {
    	//setup sound
		soundTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Keeps the three edit fields in step with the selected sound row, so typing in them edits
		// that row through the key listeners.
		ListSelectionModel selectionModel = soundTable.getSelectionModel();
		selectionModel.addListSelectionListener(
		    new ListSelectionListener() {
		        public void valueChanged(ListSelectionEvent e) {
		        	// Skips the burst of events sent while a selection is still being dragged,
		        	// reacting only to the final one.
		        	if (e.getValueIsAdjusting())
		        		return;
		            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		            // With an empty selection there is no row to copy, so the fields keep their
		            // previous text.
		            if (lsm.isSelectionEmpty())
		            	return;
	                int minIndex = lsm.getMinSelectionIndex();
	                if(minIndex >= 0)
	                {
	                	// The casts hold because loadSettings fills every row with Strings and the
	                	// key listeners only write text back.
	                	soundFileField.setText((String)soundTable.getValueAt(minIndex, 1));
	                	triggerCommandField.setText((String)soundTable.getValueAt(minIndex, 2));
	                	triggerParamsField.setText((String)soundTable.getValueAt(minIndex, 3));
	                }
		        }
		    }
		);
		// Colors the empty area below the rows, which the table itself does not paint.
		soundTableScroll.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());

		// One renderer used for every proxy column: it paints ConnectionSettings values as text
		// and marks the default entry in the second column.
		DefaultTableCellRenderer renderer = 
			new DefaultTableCellRenderer()
			{
				
				public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int rowIndex,
						int vColIndex) {
					
					// The renderer is reused for every cell, so the background must be set on each
					// call or colors from a previous cell would carry over.
					if(isSelected)
					{
						setBackground(table.getSelectionBackground());
					}
					else
					{
						setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
					}
					boolean favor = false;
					if (value != null && value instanceof ConnectionSettings) {
						ConnectionSettings cs = (ConnectionSettings) value;
						// Side effect inside painting: a null default becomes "None", so after the
						// first paint the default is the entry whose host is "None".
						if(selectedProxyName == null)
							selectedProxyName = "None";
						// The default is matched by host name, so two entries with the same host
						// would both be marked as default.
						if(selectedProxyName.equals(cs.host))
						{
							favor = true;
						}
						if(vColIndex == 0)
						{
							if("None".equals(cs.host))
							{
								setText(StringUtil.tran("None_No_Proxy_Needed"));
							}
							else
							{
								// Shows host, user and timeout; for example host h, user u and
								// timeout 30 display as "h (u:30)".
								setText(cs.host+" ("+cs.user+":"+cs.timeout+")");
							}
						}
						else if(vColIndex == 1 && favor)
						{
							// Only the column-1 cell of the default entry gets text; every other
							// column-1 cell is blanked so reused text does not linger.
							setText("("+StringUtil.tran("Default")+")");
						}
						else
						{
							setText("");
						}
					}

					return this;
				}
			};
		
		// Registers the renderer under each column's class; columns that share a class simply
		// register the same renderer again.
		for(int i = 0; i < proxyTable.getColumnCount(); i++)
		{
			proxyTable.setDefaultRenderer(proxyTable.getModel().getColumnClass(i), renderer);
		}
		
		
		// Enables Edit and Delete only when a row other than row 0 is selected, matching the index
		// checks in editProxy and removeProxy.
		proxyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionModel = proxyTable.getSelectionModel();
		selectionModel.addListSelectionListener(
		    new ListSelectionListener() {
		        public void valueChanged(ListSelectionEvent e) {
		        	if (e.getValueIsAdjusting())
		        		return;
		            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		            int minIndex = lsm.getMinSelectionIndex();
	                // A cleared selection gives -1, which matches neither branch, so the buttons
	                // keep their last state.
	                if (minIndex == 0) {
	                	editProxyButton.setEnabled(false);
	                	deleteProxyButton.setEnabled(false);
	                } else if(minIndex > 0) {
	                	editProxyButton.setEnabled(true);
	                	deleteProxyButton.setEnabled(true);
	                }
		        }
		    }
		);
		proxyTableScroll.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
		

		// other listeners
        helpButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
		// Each text field gets its own EditorMouseListener built around that field.
		emailField.addMouseListener(new EditorMouseListener(emailField));
		logFileField.addMouseListener(new EditorMouseListener(logFileField));
		
		startupDirField.addMouseListener(new EditorMouseListener(startupDirField));
		shellCommandField.addMouseListener(new EditorMouseListener(shellCommandField));
		shellParamsField.addMouseListener(new EditorMouseListener(shellParamsField));
		editorCommandField.addMouseListener(new EditorMouseListener(editorCommandField));
		editorParamsField.addMouseListener(new EditorMouseListener(editorParamsField));
		soundFileField.addMouseListener(new EditorMouseListener(soundFileField));
		triggerCommandField.addMouseListener(new EditorMouseListener(triggerCommandField));
		triggerParamsField.addMouseListener(new EditorMouseListener(triggerParamsField));
		
		MenuAction.registerKey(mainTabbedPane, tabChangeListener, 1);
		// Runs last so that every widget and listener exists; setSelected does not fire
		// ActionEvents, so loadSettings sets the dependent enabled states itself.
		loadSettings(GlobalOptions.getInstance());
	}

	/**
	 * Creates every widget, lays them out with GridBagLayout and BorderLayout into seven tabs in
	 * the order General, Connection, Transfer, Operation, Sound, Behavior and Display, and
	 * attaches listeners that call the private handlers further down; the starting values set here
	 * are placeholders that loadSettings overwrites.
	 */
	private void buildComponents() {
        mainTabbedPane = new JTabbedPane();
        generalTabPanel = new JPanel();
        generalContentPanel = new JPanel();
        generalPanel = new JPanel();
        emailField = new JTextField();
        emailLabel = new JLabel();
        logFileField = new JTextField();
        logFileLabel = new JLabel();
        logFileBrowseButton = new JButton();
        logLevelLabel = new JLabel();
        fileLoggingBox = new JCheckBox();
        fileSizeLabel = new JLabel();
        logLevelBox = new javax.swing.JComboBox<>();
        logFileSizeSpinner = new javax.swing.JSpinner();
        restoreTabsBox = new JCheckBox();
        whenStartsLabel = new JLabel();
        startupDirField = new JTextField();
        startupDirLabel = new JLabel();
        startupDirBrowseButton = new JButton();
        checkUpdateBox = new JCheckBox();
        limitsPanel = new JPanel();
        connectTimeoutSpinner = new javax.swing.JSpinner();
        retryDelaySpinner = new javax.swing.JSpinner();
        retryCountSpinner = new javax.swing.JSpinner();
        concurrentTransfersSpinner = new javax.swing.JSpinner();
        connectTimeoutLabel = new JLabel();
        retryDelayLabel = new JLabel();
        retryCountLabel = new JLabel();
        concurrentLabel = new JLabel();
        spacerLabel = new JLabel();
        connectionTabPanel = new JPanel();
        connectionContentPanel = new JPanel();
        connectionFormPanel = new JPanel();
        connectionModeLabel = new JLabel();
        connectionModeBox = new javax.swing.JComboBox<>();
        serverEncodingLabel = new JLabel();

        // names of all charsets known to the runtime, shared by the encoding and viewer boxes
        if (AppSettings.charsetNames == null) {
            // Charset.availableCharsets returns a map sorted by charset name, so the cached key
            // set, and thus both encoding lists, come out in name order.
            AppSettings.charsetNames = Charset.availableCharsets().keySet();
        }
        // Copies the cached names into an array in set iteration order, because the combo box
        // models and the viewer box constructor take arrays.
        Iterator iterator = AppSettings.charsetNames.iterator();
        String[] charsets = new String[AppSettings.charsetNames.size()];
        int index = 0;
        while (iterator.hasNext()) {
            charsets[index++] = (String) iterator.next();
        }

        encodingBox = new javax.swing.JComboBox<>();
        maxLoginsLabel = new JLabel();
        maxLoginsBox = new javax.swing.JComboBox<>();
        trustServerCertsBox = new JCheckBox();
        activeModePortField = new JTextField();
        activeModeAddressField = new JTextField();
        activePortLabel = new JLabel();
        activeIpLabel = new JLabel();
        proxyButtonsContainer = new JPanel();
        proxyButtonsPanel = new JPanel();
        makeDefaultProxyButton = new JButton();
        blankLabel = new JLabel();
        addProxyButton = new JButton();
        editProxyButton = new JButton();
        deleteProxyButton = new JButton();
        proxyTablePanel = new JPanel();
        proxyTableScroll = new JScrollPane();
        proxyTable = new JTable();
        antiIdlePanel = new JPanel();
        antiIdleBox = new JCheckBox();
        antiIdleCommandBox = new javax.swing.JComboBox<>();
        everyLabel = new JLabel();
        antiIdleSecondsSpinner = new javax.swing.JSpinner();
        secondsLabel = new JLabel();
        closeIdleBox = new JCheckBox();
        idleMinutesSpinner = new javax.swing.JSpinner();
        minsIdleLabel = new JLabel();
        transferTabPanel = new JPanel();
        transferContentPanel = new JPanel();
        transferOptionsPanel = new JPanel();
        downloadLimitBox = new JCheckBox();
        downloadLimitSpinner = new javax.swing.JSpinner();
        downloadKbLabel = new JLabel();
        uploadLimitBox = new JCheckBox();
        uploadLimitSpinner = new javax.swing.JSpinner();
        uploadKbLabel = new JLabel();
        queueRetryLabel = new JLabel();
        queueRetrySpinner = new javax.swing.JSpinner();
        transferModeLabel = new JLabel();
        transferModeBox = new javax.swing.JComboBox<>();
        siteRulesButton = new JButton();
        downloadLimitIconLabel = new JLabel();
        uploadLimitIconLabel = new JLabel();
        transferSouthPanel = new JPanel();
        togglesPanel = new JPanel();
        bundleMainWindowBox = new JCheckBox();
        autoRefreshBox = new JCheckBox();
        verifyCrcBox = new JCheckBox();
        verifyCrcIconLabel = new JLabel();
        caseConversionPanel = new JPanel();
        uploadCaseBox = new javax.swing.JComboBox<>();
        uploadLabel = new JLabel();
        downloadLabel = new JLabel();
        downloadCaseBox = new javax.swing.JComboBox<>();
        operationTabPanel = new JPanel();
        operationContentPanel = new JPanel();
        commandOptionsPanel = new JPanel();
        shellCommandLabel = new JLabel();
        shellCommandField = new JTextField();
        shellParamsLabel = new JLabel();
        shellParamsField = new JTextField();
        shellHintButton = new JButton();
        editorCommandLabel = new JLabel();
        editorCommandField = new JTextField();
        editorCommandBrowseButton = new JButton();
        editorParamsLabel = new JLabel();
        editorParamsField = new JTextField();
        editorHintButton = new JButton();
        newShellCommandLabel = new JLabel();
        editorF4Label = new JLabel();
        shellCommandBrowseButton = new JButton();
        diffMergeLabel = new JLabel();
        diffCommandLabel = new JLabel();
        diffParamsLabel = new JLabel();
        diffCommandField = new JTextField();
        diffParamsField = new JTextField();
        diffCommandBrowseButton = new JButton();
        diffHintButton = new JButton();
        hiddenFilesPanel = new JPanel();
        showHiddenLocalBox = new JCheckBox();
        showHiddenRemoteBox = new JCheckBox();
        soundTabPanel = new JPanel();
        soundContentPanel = new JPanel();
        soundTableScroll = new JScrollPane();
        soundTable = new JTable();
        soundEventsPanel = new JPanel();
        soundEventsBox = new JCheckBox();
        commandTriggerBox = new JCheckBox();
        soundParamsPanel = new JPanel();
        soundLabel = new JLabel();
        soundFileField = new JTextField();
        soundFileBrowseButton = new JButton();
        playSoundButton = new JButton();
        triggerCommandLabel = new JLabel();
        triggerParamsLabel = new JLabel();
        triggerCommandField = new JTextField();
        triggerParamsField = new JTextField();
        triggerCommandBrowseButton = new JButton();
        triggerHintButton = new JButton();
        behaviorPanel = new JPanel();
        newTabPanel = new JPanel();
        duplicateLocalBox = new JCheckBox();
        duplicateRemoteBox = new JCheckBox();
        doubleClickPanel = new JPanel();
        fileOnRemoteLabel = new JLabel();
        localFileLabel = new JLabel();
        remoteDoubleClickBox = new javax.swing.JComboBox<>();
        localDoubleClickBox = new javax.swing.JComboBox<>();
        targzBox = new JCheckBox();
        behaviorOptionsPanel = new JPanel();
        keymapsPanel = new JPanel();
        profileLabel = new JLabel();
        keymapBox = new javax.swing.JComboBox<>();
        dragDropPanel = new JPanel();
        onPaneLabel = new JLabel();
        dropActionBox = new javax.swing.JComboBox<>();
        displayContentPanel = new JPanel();
        displayTabPanel = new JPanel();
        displayLeftPanel = new JPanel();
        displaySplitPanel = new JPanel();
        customizePanel = new JPanel();
        tabPositionBox = new javax.swing.JComboBox<>();
        tabPositionLabel = new JLabel();
        bigIconsBox = new JCheckBox();
        toolbarLabel = new JLabel();
        fileLabel = new JLabel();
        systemIconsBox = new JCheckBox();
        fontsPanel = new JPanel();
        tablesLabel = new JLabel();
        tableFontButton = new JButton();
        logsLabel = new JLabel();
        logFontButton = new JButton();
        queueColorsPanel = new JPanel();
        queueColorScroll = new JScrollPane();
        queueColorList = new JList(colorListModel);
        displayTopPanel = new JPanel();
        languagePanel = new JPanel();
        lookFeelLabel = new JLabel();
        lookAndFeelBox = new javax.swing.JComboBox<>();
        localeBox = new javax.swing.JComboBox<>();
        localeLabel = new JLabel();
        viewerLabel = new JLabel();
        viewerBox = new javax.swing.JComboBox<>(charsets);
        displaySouthPanel = new JPanel();
        tableColorPanel = new JPanel();
        tableBackgroundLabel = new JLabel();
        linkArchivesLabel = new JLabel();
        tableBackgroundColor = new JLabel();
        linkArchivesColor = new JLabel();
        logTextColorPanel = new JPanel();
        commandLabel = new JLabel();
        leftReplyLabel = new JLabel();
        infoLabel = new JLabel();
        errorLabel = new JLabel();
        rightReplyLabel = new JLabel();
        logBackgroundLabel = new JLabel();
        commandColor = new JLabel();
        leftReplyColor = new JLabel();
        rightReplyColor = new JLabel();
        infoColor = new JLabel();
        errorColor = new JLabel();
        logBackgroundColor = new JLabel();
        bottomPanel = new JPanel();
        okCancelPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpPanel = new JPanel();
        helpButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        mainTabbedPane.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        mainTabbedPane.setPreferredSize(new java.awt.Dimension(480, 300));
        generalTabPanel.setLayout(new java.awt.BorderLayout());

        generalContentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        generalContentPanel.setLayout(new java.awt.BorderLayout());

        // Most labels come straight from this bundle; ResourceBundle.getString throws
        // MissingResourceException for an absent key, which would abort building the dialog.
        final ResourceBundle rb = ResourceBundle.getBundle("resources/bundle/strings");

        generalPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("General")));
        generalPanel.setLayout(new GridBagLayout());

        // General panel grid rows: 0 startup options, 1 startup directory, 2 email, 3 log file, 4
        // file logging toggle, 5 log level and log file size.
        emailField.setPreferredSize(new java.awt.Dimension(150, 20));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        generalPanel.add(emailField, gridBagConstraints1);

        emailLabel.setText(rb.getString("Email_Address"));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        generalPanel.add(emailLabel, gridBagConstraints2);

        GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
        gridBagConstraints52.gridx = 1;
        gridBagConstraints52.gridy = 3;
        gridBagConstraints52.gridwidth = 2;
        gridBagConstraints52.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints52.insets = new java.awt.Insets(2, 2, 2, 2);
        generalPanel.add(logFileField, gridBagConstraints52);

        logFileLabel.setText(rb.getString("Log_File"));
        GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
        gridBagConstraints62.gridx = 0;
        gridBagConstraints62.gridy = 3;
        gridBagConstraints62.anchor = GridBagConstraints.EAST;
        generalPanel.add(logFileLabel, gridBagConstraints62);

        logFileBrowseButton.setText("...");
        // All browse buttons share browseForFile, which tells them apart by comparing the event
        // source with each button field.
        logFileBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseForFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
        gridBagConstraints72.gridx = 3;
        gridBagConstraints72.gridy = 3;
        gridBagConstraints72.anchor = GridBagConstraints.WEST;
        generalPanel.add(logFileBrowseButton, gridBagConstraints72);

        logLevelLabel.setText(rb.getString("Log_Level"));
        GridBagConstraints gridBagConstraints82 = new GridBagConstraints();
        gridBagConstraints82.gridx = 0;
        gridBagConstraints82.gridy = 5;
        gridBagConstraints82.anchor = GridBagConstraints.EAST;
        generalPanel.add(logLevelLabel, gridBagConstraints82);

        // Built by joining two looked-up strings, giving text of the form "Enable File Logging
        // (Requires Restart)" when both lookups return their keys.
        fileLoggingBox.setText(new StringBuffer().append(StringUtil.tran("Enable File Logging"))
                .append(" (").append(StringUtil.tran("Requires Restart")).append(")")
                .toString());
        fileLoggingBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints102 = new GridBagConstraints();
        gridBagConstraints102.gridx = 1;
        gridBagConstraints102.gridy = 4;
        gridBagConstraints102.gridwidth = 2;
        gridBagConstraints102.anchor = GridBagConstraints.WEST;
        gridBagConstraints102.insets = new java.awt.Insets(2, 2, 2, 2);
        generalPanel.add(fileLoggingBox, gridBagConstraints102);

        fileSizeLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        fileSizeLabel.setText(rb.getString("file_Size_bytes"));
        GridBagConstraints gridBagConstraints112 = new GridBagConstraints();
        gridBagConstraints112.gridx = 2;
        gridBagConstraints112.gridy = 5;
        gridBagConstraints112.anchor = GridBagConstraints.EAST;
        generalPanel.add(fileSizeLabel, gridBagConstraints112);

        // The level box lists logLevels in severity order; loadSettings selects the level read
        // from the logging file.
        logLevelBox.setModel(new javax.swing.DefaultComboBoxModel<String>(logLevels));
        logLevelBox.setPreferredSize(new java.awt.Dimension(80, 22));
        GridBagConstraints gridBagConstraints122 = new GridBagConstraints();
        gridBagConstraints122.gridx = 1;
        gridBagConstraints122.gridy = 5;
        gridBagConstraints122.anchor = GridBagConstraints.WEST;
        gridBagConstraints122.insets = new java.awt.Insets(2, 2, 2, 2);
        generalPanel.add(logLevelBox, gridBagConstraints122);

        logFileSizeSpinner.setPreferredSize(new java.awt.Dimension(80, 20));
        GridBagConstraints gridBagConstraints132 = new GridBagConstraints();
        gridBagConstraints132.gridx = 3;
        gridBagConstraints132.gridy = 5;
        gridBagConstraints132.anchor = GridBagConstraints.WEST;
        gridBagConstraints132.insets = new java.awt.Insets(2, 2, 2, 2);
        generalPanel.add(logFileSizeSpinner, gridBagConstraints132);

        // This and the other starting selections are placeholders; loadSettings overwrites them
        // from GlobalOptions.
        restoreTabsBox.setSelected(true);
        restoreTabsBox.setText(rb.getString("Show_Tabs_from_Last_Time"));
        restoreTabsBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints142 = new GridBagConstraints();
        gridBagConstraints142.gridx = 1;
        gridBagConstraints142.gridy = 0;
        gridBagConstraints142.gridwidth = 2;
        gridBagConstraints142.anchor = GridBagConstraints.WEST;
        gridBagConstraints142.insets = new java.awt.Insets(2, 2, 2, 2);
        generalPanel.add(restoreTabsBox, gridBagConstraints142);

        whenStartsLabel.setText(rb.getString("When_Starts"));
        GridBagConstraints gridBagConstraints152 = new GridBagConstraints();
        gridBagConstraints152.gridx = 0;
        gridBagConstraints152.gridy = 0;
        gridBagConstraints152.anchor = GridBagConstraints.EAST;
        generalPanel.add(whenStartsLabel, gridBagConstraints152);

        startupDirField.setPreferredSize(new java.awt.Dimension(150, 20));
        GridBagConstraints gridBagConstraints162 = new GridBagConstraints();
        gridBagConstraints162.gridx = 1;
        gridBagConstraints162.gridy = 1;
        gridBagConstraints162.gridwidth = 2;
        gridBagConstraints162.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints162.insets = new java.awt.Insets(2, 2, 2, 2);
        generalPanel.add(startupDirField, gridBagConstraints162);

        startupDirLabel.setText(rb.getString("Startup_Directory"));
        GridBagConstraints gridBagConstraints172 = new GridBagConstraints();
        gridBagConstraints172.gridx = 0;
        gridBagConstraints172.gridy = 1;
        generalPanel.add(startupDirLabel, gridBagConstraints172);

        startupDirBrowseButton.setText("...");
        startupDirBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseForFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints182 = new GridBagConstraints();
        gridBagConstraints182.gridx = 3;
        gridBagConstraints182.gridy = 1;
        gridBagConstraints182.anchor = GridBagConstraints.WEST;
        generalPanel.add(startupDirBrowseButton, gridBagConstraints182);

        checkUpdateBox.setText(rb.getString("Check_Update"));
        checkUpdateBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints212 = new GridBagConstraints();
        gridBagConstraints212.gridx = 3;
        gridBagConstraints212.gridy = 0;
        gridBagConstraints212.insets = new java.awt.Insets(2, 2, 2, 2);
        generalPanel.add(checkUpdateBox, gridBagConstraints212);

        generalContentPanel.add(generalPanel, java.awt.BorderLayout.CENTER);

        limitsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Limits")));
        limitsPanel.setLayout(new java.awt.GridBagLayout());

        connectTimeoutSpinner.setPreferredSize(new java.awt.Dimension(60, 20));
        GridBagConstraints gridBagConstraints232 = new GridBagConstraints();
        gridBagConstraints232.gridx = 1;
        gridBagConstraints232.gridy = 0;
        gridBagConstraints232.insets = new java.awt.Insets(3, 3, 3, 3);
        limitsPanel.add(connectTimeoutSpinner, gridBagConstraints232);

        retryDelaySpinner.setPreferredSize(new java.awt.Dimension(60, 20));
        GridBagConstraints gridBagConstraints242 = new GridBagConstraints();
        gridBagConstraints242.gridx = 3;
        gridBagConstraints242.gridy = 0;
        gridBagConstraints242.insets = new java.awt.Insets(3, 3, 3, 3);
        limitsPanel.add(retryDelaySpinner, gridBagConstraints242);

        retryCountSpinner.setPreferredSize(new java.awt.Dimension(60, 20));
        GridBagConstraints gridBagConstraints252 = new GridBagConstraints();
        gridBagConstraints252.gridx = 1;
        gridBagConstraints252.gridy = 1;
        gridBagConstraints252.insets = new java.awt.Insets(3, 3, 3, 3);
        limitsPanel.add(retryCountSpinner, gridBagConstraints252);

        // Installs the model built in the constructor, so its 1 to 40 or 1 to 1 bounds apply to
        // this spinner.
        concurrentTransfersSpinner.setModel(concurrentTransfersModel);
        concurrentTransfersSpinner.setPreferredSize(new java.awt.Dimension(60, 20));
        GridBagConstraints gridBagConstraints262 = new GridBagConstraints();
        gridBagConstraints262.gridx = 3;
        gridBagConstraints262.gridy = 1;
        gridBagConstraints262.insets = new java.awt.Insets(3, 3, 3, 3);
        limitsPanel.add(concurrentTransfersSpinner, gridBagConstraints262);

        connectTimeoutLabel.setText(rb.getString("Connect_Timeouts"));
        GridBagConstraints gridBagConstraints272 = new GridBagConstraints();
        gridBagConstraints272.gridx = 0;
        gridBagConstraints272.gridy = 0;
        gridBagConstraints272.anchor = GridBagConstraints.EAST;
        limitsPanel.add(connectTimeoutLabel, gridBagConstraints272);

        retryDelayLabel.setText(rb.getString("Connect_Retry_Delays"));
        GridBagConstraints gridBagConstraints282 = new GridBagConstraints();
        gridBagConstraints282.gridx = 2;
        gridBagConstraints282.gridy = 0;
        gridBagConstraints282.anchor = GridBagConstraints.EAST;
        limitsPanel.add(retryDelayLabel, gridBagConstraints282);

        retryCountLabel.setText(rb.getString("Connect_Retry_Count"));
        GridBagConstraints gridBagConstraints292 = new GridBagConstraints();
        gridBagConstraints292.gridx = 0;
        gridBagConstraints292.gridy = 1;
        gridBagConstraints292.anchor = GridBagConstraints.EAST;
        limitsPanel.add(retryCountLabel, gridBagConstraints292);

        concurrentLabel.setText(rb.getString("Concurrent_Transfers"));
        GridBagConstraints gridBagConstraints302 = new GridBagConstraints();
        gridBagConstraints302.gridx = 2;
        gridBagConstraints302.gridy = 1;
        gridBagConstraints302.anchor = GridBagConstraints.EAST;
        limitsPanel.add(concurrentLabel, gridBagConstraints302);

        spacerLabel.setIcon(AppSettings.proIcon);
        spacerLabel.setText("   ");
        GridBagConstraints gridBagConstraints312 = new GridBagConstraints();
        gridBagConstraints312.gridx = 4;
        gridBagConstraints312.gridy = 1;
        limitsPanel.add(spacerLabel, gridBagConstraints312);

        generalContentPanel.add(limitsPanel, java.awt.BorderLayout.SOUTH);

        generalTabPanel.add(generalContentPanel, java.awt.BorderLayout.NORTH);

        mainTabbedPane.addTab(rb.getString("General"), generalTabPanel);

        connectionTabPanel.setLayout(new java.awt.BorderLayout());

        connectionContentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        connectionContentPanel.setLayout(new java.awt.BorderLayout());

        connectionFormPanel.setLayout(new java.awt.GridBagLayout());

        connectionModeLabel.setText(rb.getString("Connection_Mode"));
        GridBagConstraints gridBagConstraints322 = new GridBagConstraints();
        gridBagConstraints322.anchor = GridBagConstraints.EAST;
        connectionFormPanel.add(connectionModeLabel, gridBagConstraints322);

        // The box index plus one becomes the stored connection mode, so the list must keep the
        // PASV, PORT order.
        connectionModeBox.setModel(new javax.swing.DefaultComboBoxModel<String>(connectionModes));
        connectionModeBox.setPreferredSize(new java.awt.Dimension(100, 22));
        GridBagConstraints gridBagConstraints332 = new GridBagConstraints();
        gridBagConstraints332.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints332.insets = new java.awt.Insets(3, 3, 3, 3);
        connectionFormPanel.add(connectionModeBox, gridBagConstraints332);

        serverEncodingLabel.setText(rb.getString("Server_Encoding"));
        GridBagConstraints gridBagConstraints342 = new GridBagConstraints();
        gridBagConstraints342.anchor = GridBagConstraints.EAST;
        connectionFormPanel.add(serverEncodingLabel, gridBagConstraints342);

        encodingBox.setModel(new javax.swing.DefaultComboBoxModel<String>(charsets));
        // Placeholder selection; loadSettings selects the stored command encoding afterwards.
        encodingBox.setSelectedItem("UTF-8");
        encodingBox.setPreferredSize(new java.awt.Dimension(150, 22));
        GridBagConstraints gridBagConstraints352 = new GridBagConstraints();
        gridBagConstraints352.insets = new java.awt.Insets(3, 3, 3, 3);
        connectionFormPanel.add(encodingBox, gridBagConstraints352);

        maxLoginsLabel.setText(rb.getString("Max_Logins_Per_Site"));
        GridBagConstraints gridBagConstraints352a = new GridBagConstraints();
        gridBagConstraints352a.gridx = 0;
        gridBagConstraints352a.gridy = 1;
        gridBagConstraints352a.anchor = GridBagConstraints.EAST;
        connectionFormPanel.add(maxLoginsLabel, gridBagConstraints352a);

        // Editable so a number outside the list can be typed; saveSettings therefore reads the
        // editor text rather than the selected item.
        maxLoginsBox.setEditable(true);
        maxLoginsBox.setModel(new javax.swing.DefaultComboBoxModel<String>(retryCountOptions));
        GridBagConstraints gridBagConstraints352b = new GridBagConstraints();
        gridBagConstraints352b.gridx = 1;
        gridBagConstraints352b.gridy = 1;
        gridBagConstraints352b.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints352b.insets = new java.awt.Insets(4, 4, 4, 4);
        connectionFormPanel.add(maxLoginsBox, gridBagConstraints352b);
        
        trustServerCertsBox.setText(rb.getString("Always_Trust_Server_Certs"));
        trustServerCertsBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints352c = new GridBagConstraints();
        gridBagConstraints352c.gridx = 2;
        gridBagConstraints352c.gridy = 1;
        gridBagConstraints352c.gridwidth = 2;
        gridBagConstraints352c.fill = GridBagConstraints.HORIZONTAL;
        connectionFormPanel.add(trustServerCertsBox, gridBagConstraints352c);
        
        GridBagConstraints gridBagConstraints372 = new GridBagConstraints();
        gridBagConstraints372.gridx = 1;
        gridBagConstraints372.gridy = 2;
        gridBagConstraints372.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints372.insets = new java.awt.Insets(4, 4, 4, 4);
        connectionFormPanel.add(activeModePortField, gridBagConstraints372);

        GridBagConstraints gridBagConstraints382 = new GridBagConstraints();
        gridBagConstraints382.gridx = 3;
        gridBagConstraints382.gridy = 2;
        gridBagConstraints382.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints382.insets = new java.awt.Insets(4, 4, 4, 4);
        connectionFormPanel.add(activeModeAddressField, gridBagConstraints382);

        activePortLabel.setText(rb.getString("Active_Mode_Port_Range"));
        GridBagConstraints gridBagConstraints392 = new GridBagConstraints();
        gridBagConstraints392.gridx = 0;
        gridBagConstraints392.gridy = 2;
        gridBagConstraints392.anchor = GridBagConstraints.EAST;
        connectionFormPanel.add(activePortLabel, gridBagConstraints392);

        activeIpLabel.setText(rb.getString("Active_Mode_IP_Address"));
        GridBagConstraints gridBagConstraints402 = new GridBagConstraints();
        gridBagConstraints402.gridx = 2;
        gridBagConstraints402.gridy = 2;
        gridBagConstraints402.anchor = GridBagConstraints.EAST;
        connectionFormPanel.add(activeIpLabel, gridBagConstraints402);

        connectionContentPanel.add(connectionFormPanel, java.awt.BorderLayout.NORTH);

        proxyButtonsContainer.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        proxyButtonsContainer.setLayout(new java.awt.BorderLayout());

        makeDefaultProxyButton.setText(rb.getString("Make_Default"));
        makeDefaultProxyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	// Makes the selected row, including row 0, the default proxy.
            	makeDefaultProxy();
            }
        });
        proxyButtonsPanel.add(makeDefaultProxyButton);

        blankLabel.setText("                              ");
        proxyButtonsPanel.add(blankLabel);

        addProxyButton.setIcon(AppSettings.proIcon);
        addProxyButton.setText(rb.getString("Add"));
        addProxyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	addProxy();
            }
        });
        proxyButtonsPanel.add(addProxyButton);

        editProxyButton.setText(rb.getString("Edit"));
        // Disabled until the proxy selection listener sees a row above 0.
        editProxyButton.setEnabled(false);
        editProxyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	editProxy();
            }
        });
        proxyButtonsPanel.add(editProxyButton);

        deleteProxyButton.setText(rb.getString("Delete"));
        deleteProxyButton.setEnabled(false);
        deleteProxyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	removeProxy();
            }
        });
        proxyButtonsPanel.add(deleteProxyButton);

        proxyButtonsContainer.add(proxyButtonsPanel, java.awt.BorderLayout.SOUTH);

        proxyTablePanel.setLayout(new java.awt.BorderLayout());

        proxyTableScroll.setPreferredSize(new java.awt.Dimension(100, 100));
        // The table model reads proxyList directly, so add, edit and remove only change the list
        // and then refresh the table.
        proxyTable.setModel(new ListTableModel(this, proxyList));
        proxyTableScroll.setViewportView(proxyTable);

        proxyTablePanel.add(proxyTableScroll, java.awt.BorderLayout.CENTER);

        proxyButtonsContainer.add(proxyTablePanel, java.awt.BorderLayout.CENTER);

        connectionContentPanel.add(proxyButtonsContainer, java.awt.BorderLayout.SOUTH);

        antiIdlePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Anti_Idle")));
        antiIdlePanel.setLayout(new java.awt.GridBagLayout());

        antiIdleBox.setSelected(true);
        antiIdleBox.setText(rb.getString("Send_Anti_Idle"));
        antiIdleBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Enables or disables the command box and interval spinner to follow this box.
        antiIdleBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateAntiIdleEnabled();
            }
        });

        GridBagConstraints gridBagConstraints462 = new GridBagConstraints();
        gridBagConstraints462.anchor = GridBagConstraints.WEST;
        gridBagConstraints462.insets = new java.awt.Insets(2, 2, 2, 2);
        antiIdlePanel.add(antiIdleBox, gridBagConstraints462);

        // The selected index is stored as-is in antiIdleCommand.
        antiIdleCommandBox.setModel(new javax.swing.DefaultComboBoxModel<String>(antiIdleCommands));
        GridBagConstraints gridBagConstraints472 = new GridBagConstraints();
        gridBagConstraints472.insets = new java.awt.Insets(2, 2, 2, 2);
        antiIdlePanel.add(antiIdleCommandBox, gridBagConstraints472);

        everyLabel.setText(rb.getString("every"));
        GridBagConstraints gridBagConstraints482 = new GridBagConstraints();
        antiIdlePanel.add(everyLabel, gridBagConstraints482);

        antiIdleSecondsSpinner.setPreferredSize(new java.awt.Dimension(70, 22));
        GridBagConstraints gridBagConstraints492 = new GridBagConstraints();
        antiIdlePanel.add(antiIdleSecondsSpinner, gridBagConstraints492);

        secondsLabel.setText("sec(s)");
        GridBagConstraints gridBagConstraints502 = new GridBagConstraints();
        antiIdlePanel.add(secondsLabel, gridBagConstraints502);

        closeIdleBox.setSelected(true);
        closeIdleBox.setText(rb.getString("Close_Connection_after"));
        closeIdleBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Enables the idle minutes spinner only while this box is selected.
        closeIdleBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateIdleMinutesEnabled();
            }
        });

        GridBagConstraints gridBagConstraints522 = new GridBagConstraints();
        gridBagConstraints522.gridx = 0;
        gridBagConstraints522.gridy = 1;
        gridBagConstraints522.insets = new java.awt.Insets(2, 2, 2, 2);
        antiIdlePanel.add(closeIdleBox, gridBagConstraints522);

        idleMinutesSpinner.setPreferredSize(new java.awt.Dimension(70, 22));
        GridBagConstraints gridBagConstraints532 = new GridBagConstraints();
        gridBagConstraints532.gridx = 1;
        gridBagConstraints532.gridy = 1;
        gridBagConstraints532.anchor = GridBagConstraints.WEST;
        gridBagConstraints532.insets = new java.awt.Insets(2, 2, 2, 2);
        antiIdlePanel.add(idleMinutesSpinner, gridBagConstraints532);

        minsIdleLabel.setText(rb.getString("mins_Idle"));
        GridBagConstraints gridBagConstraints542 = new GridBagConstraints();
        gridBagConstraints542.gridx = 2;
        gridBagConstraints542.gridy = 1;
        antiIdlePanel.add(minsIdleLabel, gridBagConstraints542);

        connectionContentPanel.add(antiIdlePanel, java.awt.BorderLayout.CENTER);

        connectionTabPanel.add(connectionContentPanel, java.awt.BorderLayout.NORTH);

        mainTabbedPane.addTab(rb.getString("Connection"), connectionTabPanel);

        transferTabPanel.setLayout(new java.awt.BorderLayout());

        transferContentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        transferContentPanel.setLayout(new java.awt.BorderLayout());

        transferOptionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Options")));
        transferOptionsPanel.setLayout(new java.awt.GridBagLayout());

        downloadLimitBox.setText(rb.getString("Obey_download_speed_limit"));
        downloadLimitBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Both speed limit boxes share one handler, which may refuse the change and then refreshes
        // both spinners.
        downloadLimitBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	onSpeedLimitToggled(evt);
            }
        });

        GridBagConstraints gridBagConstraints562 = new GridBagConstraints();
        gridBagConstraints562.gridx = 0;
        gridBagConstraints562.gridy = 3;
        gridBagConstraints562.ipadx = 2;
        gridBagConstraints562.ipady = 2;
        gridBagConstraints562.anchor = GridBagConstraints.WEST;
        gridBagConstraints562.insets = new java.awt.Insets(1, 0, 1, 0);
        transferOptionsPanel.add(downloadLimitBox, gridBagConstraints562);

        downloadLimitSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
            }
        });
        GridBagConstraints gridBagConstraints572 = new GridBagConstraints();
        gridBagConstraints572.gridx = 1;
        gridBagConstraints572.gridy = 3;
        gridBagConstraints572.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints572.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(downloadLimitSpinner, gridBagConstraints572);

        downloadKbLabel.setText(rb.getString("KB_per_second_per_thread"));
        downloadKbLabel.setMinimumSize(new java.awt.Dimension(20, 14));
        downloadKbLabel.setPreferredSize(new java.awt.Dimension(30, 14));
        GridBagConstraints gridBagConstraints582 = new GridBagConstraints();
        gridBagConstraints582.gridx = 2;
        gridBagConstraints582.gridy = 3;
        // The large internal padding widens the unit label cell so the row does not collapse in
        // width.
        gridBagConstraints582.ipadx = 200;
        gridBagConstraints582.anchor = GridBagConstraints.WEST;
        gridBagConstraints582.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(downloadKbLabel, gridBagConstraints582);

        uploadLimitBox.setText(rb.getString("Obey_upload_speed_limit"));
        uploadLimitBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        uploadLimitBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	onSpeedLimitToggled(evt);
            }
        });

        GridBagConstraints gridBagConstraints602 = new GridBagConstraints();
        gridBagConstraints602.gridx = 0;
        gridBagConstraints602.gridy = 4;
        gridBagConstraints602.ipadx = 2;
        gridBagConstraints602.ipady = 2;
        gridBagConstraints602.anchor = GridBagConstraints.WEST;
        gridBagConstraints602.insets = new java.awt.Insets(1, 0, 1, 0);
        transferOptionsPanel.add(uploadLimitBox, gridBagConstraints602);

        uploadLimitSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
            }
        });
        GridBagConstraints gridBagConstraints612 = new GridBagConstraints();
        gridBagConstraints612.gridx = 1;
        gridBagConstraints612.gridy = 4;
        gridBagConstraints612.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints612.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(uploadLimitSpinner, gridBagConstraints612);

        uploadKbLabel.setText(rb.getString("KB_per_second_per_thread"));
        uploadKbLabel.setMinimumSize(new java.awt.Dimension(20, 14));
        uploadKbLabel.setPreferredSize(new java.awt.Dimension(30, 14));
        GridBagConstraints gridBagConstraints622 = new GridBagConstraints();
        gridBagConstraints622.gridx = 2;
        gridBagConstraints622.gridy = 4;
        gridBagConstraints622.ipadx = 200;
        gridBagConstraints622.anchor = GridBagConstraints.WEST;
        gridBagConstraints622.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(uploadKbLabel, gridBagConstraints622);

        queueRetryLabel.setText(rb.getString("Queue_Item_Retry_Count"));
        GridBagConstraints gridBagConstraints642 = new GridBagConstraints();
        gridBagConstraints642.gridx = 0;
        gridBagConstraints642.gridy = 2;
        gridBagConstraints642.ipadx = 2;
        gridBagConstraints642.ipady = 2;
        gridBagConstraints642.anchor = GridBagConstraints.EAST;
        gridBagConstraints642.insets = new java.awt.Insets(1, 0, 1, 0);
        transferOptionsPanel.add(queueRetryLabel, gridBagConstraints642);

        GridBagConstraints gridBagConstraints652 = new GridBagConstraints();
        gridBagConstraints652.gridx = 1;
        gridBagConstraints652.gridy = 2;
        gridBagConstraints652.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints652.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(queueRetrySpinner, gridBagConstraints652);

        transferModeLabel.setText(rb.getString("Transfer_Mode"));
        GridBagConstraints gridBagConstraints662 = new GridBagConstraints();
        gridBagConstraints662.gridx = 0;
        gridBagConstraints662.gridy = 1;
        gridBagConstraints662.anchor = GridBagConstraints.EAST;
        transferOptionsPanel.add(transferModeLabel, gridBagConstraints662);

        // The box index plus one becomes the stored transfer mode.
        transferModeBox.setModel(new javax.swing.DefaultComboBoxModel<String>(transferModeOptions));
        GridBagConstraints gridBagConstraints672 = new GridBagConstraints();
        gridBagConstraints672.gridx = 1;
        gridBagConstraints672.gridy = 1;
        gridBagConstraints672.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints672.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(transferModeBox, gridBagConstraints672);

        siteRulesButton.setText(rb.getString("Site_Overwrite_Rules"));
        // Opens the site rules dialog over the main frame, not over this dialog.
        siteRulesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showSiteRules();
            }
        });

        GridBagConstraints gridBagConstraints692 = new GridBagConstraints();
        gridBagConstraints692.gridx = 1;
        gridBagConstraints692.gridy = 0;
        gridBagConstraints692.gridwidth = 2;
        gridBagConstraints692.anchor = GridBagConstraints.WEST;
        gridBagConstraints692.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(siteRulesButton, gridBagConstraints692);

        downloadLimitIconLabel.setIcon(AppSettings.proIcon);
        GridBagConstraints gridBagConstraints702 = new GridBagConstraints();
        gridBagConstraints702.gridx = 3;
        gridBagConstraints702.gridy = 3;
        gridBagConstraints702.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(downloadLimitIconLabel, gridBagConstraints702);

        uploadLimitIconLabel.setIcon(AppSettings.proIcon);
        GridBagConstraints gridBagConstraints712 = new GridBagConstraints();
        gridBagConstraints712.gridx = 3;
        gridBagConstraints712.gridy = 4;
        gridBagConstraints712.insets = new java.awt.Insets(2, 2, 2, 2);
        transferOptionsPanel.add(uploadLimitIconLabel, gridBagConstraints712);

        transferContentPanel.add(transferOptionsPanel, java.awt.BorderLayout.CENTER);

        transferSouthPanel.setLayout(new java.awt.BorderLayout());

        togglesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Toggles")));
        togglesPanel.setLayout(new java.awt.GridBagLayout());

        bundleMainWindowBox.setSelected(true);
        bundleMainWindowBox.setText(rb.getString("Bundle_main_window"));
        bundleMainWindowBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints732 = new GridBagConstraints();
        gridBagConstraints732.gridx = 0;
        gridBagConstraints732.gridy = 1;
        gridBagConstraints732.anchor = GridBagConstraints.WEST;
        gridBagConstraints732.insets = new java.awt.Insets(3, 3, 3, 3);
        togglesPanel.add(bundleMainWindowBox, gridBagConstraints732);

        autoRefreshBox.setSelected(true);
        autoRefreshBox.setText(rb.getString("Auto_Refresh_Directory_Content"));
        autoRefreshBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints742 = new GridBagConstraints();
        gridBagConstraints742.gridx = 0;
        gridBagConstraints742.gridy = 2;
        gridBagConstraints742.anchor = GridBagConstraints.WEST;
        gridBagConstraints742.insets = new java.awt.Insets(3, 3, 3, 3);
        togglesPanel.add(autoRefreshBox, gridBagConstraints742);

        verifyCrcBox.setText(rb.getString("Verify_CRC_Checksums"));
        // The handler clears this box again and shows the license prompt when AppSettings reports
        // not initialized.
        verifyCrcBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVerifyCrcToggled();
            }
        });

        GridBagConstraints gridBagConstraints762 = new GridBagConstraints();
        gridBagConstraints762.anchor = GridBagConstraints.WEST;
        gridBagConstraints762.insets = new java.awt.Insets(3, 3, 3, 3);
        togglesPanel.add(verifyCrcBox, gridBagConstraints762);

        verifyCrcIconLabel.setIcon(AppSettings.proIcon);
        GridBagConstraints gridBagConstraints811 = new GridBagConstraints();
        gridBagConstraints811.insets = new java.awt.Insets(3, 3, 3, 3);
        togglesPanel.add(verifyCrcIconLabel, gridBagConstraints811);

        transferSouthPanel.add(togglesPanel, java.awt.BorderLayout.CENTER);

        caseConversionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Name_Case_Conversion")));
        caseConversionPanel.setLayout(new java.awt.GridBagLayout());

        // Upload case box; index plus one is stored.
        uploadCaseBox.setModel(new javax.swing.DefaultComboBoxModel<String>(uploadCaseOptions));
        GridBagConstraints gridBagConstraints772 = new GridBagConstraints();
        gridBagConstraints772.gridx = 1;
        gridBagConstraints772.gridy = 0;
        gridBagConstraints772.insets = new java.awt.Insets(3, 3, 3, 3);
        caseConversionPanel.add(uploadCaseBox, gridBagConstraints772);

        uploadLabel.setText(rb.getString("Upload"));
        GridBagConstraints gridBagConstraints782 = new GridBagConstraints();
        gridBagConstraints782.gridx = 0;
        gridBagConstraints782.gridy = 0;
        gridBagConstraints782.anchor = GridBagConstraints.EAST;
        caseConversionPanel.add(uploadLabel, gridBagConstraints782);

        downloadLabel.setText(rb.getString("Download"));
        GridBagConstraints gridBagConstraints792 = new GridBagConstraints();
        gridBagConstraints792.gridx = 0;
        gridBagConstraints792.gridy = 1;
        gridBagConstraints792.anchor = GridBagConstraints.EAST;
        caseConversionPanel.add(downloadLabel, gridBagConstraints792);

        downloadCaseBox.setModel(new javax.swing.DefaultComboBoxModel<String>(downloadCaseOptions));
        GridBagConstraints gridBagConstraints802 = new GridBagConstraints();
        gridBagConstraints802.gridx = 1;
        gridBagConstraints802.gridy = 1;
        gridBagConstraints802.insets = new java.awt.Insets(3, 3, 3, 3);
        caseConversionPanel.add(downloadCaseBox, gridBagConstraints802);

        transferSouthPanel.add(caseConversionPanel, java.awt.BorderLayout.WEST);

        transferContentPanel.add(transferSouthPanel, java.awt.BorderLayout.SOUTH);

        transferTabPanel.add(transferContentPanel, java.awt.BorderLayout.NORTH);

        mainTabbedPane.addTab(rb.getString("Transfer"), transferTabPanel);

        operationTabPanel.setLayout(new java.awt.BorderLayout());

        operationContentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        operationContentPanel.setLayout(new java.awt.BorderLayout());

        commandOptionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Command_Options")));
        commandOptionsPanel.setLayout(new java.awt.GridBagLayout());

        shellCommandLabel.setText(rb.getString("Command"));
        GridBagConstraints gridBagConstraints832 = new GridBagConstraints();
        gridBagConstraints832.gridx = 0;
        gridBagConstraints832.gridy = 1;
        gridBagConstraints832.anchor = GridBagConstraints.EAST;
        commandOptionsPanel.add(shellCommandLabel, gridBagConstraints832);

        shellCommandField.setMinimumSize(new java.awt.Dimension(200, 20));
        shellCommandField.setPreferredSize(new java.awt.Dimension(300, 22));
        GridBagConstraints gridBagConstraints842 = new GridBagConstraints();
        gridBagConstraints842.gridx = 1;
        gridBagConstraints842.gridy = 1;
        gridBagConstraints842.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints842.insets = new java.awt.Insets(2, 2, 2, 2);
        commandOptionsPanel.add(shellCommandField, gridBagConstraints842);

        shellParamsLabel.setText(rb.getString("Parameters"));
        GridBagConstraints gridBagConstraints852 = new GridBagConstraints();
        gridBagConstraints852.gridx = 0;
        gridBagConstraints852.gridy = 2;
        gridBagConstraints852.anchor = GridBagConstraints.EAST;
        commandOptionsPanel.add(shellParamsLabel, gridBagConstraints852);

        shellParamsField.setMinimumSize(new java.awt.Dimension(200, 20));
        shellParamsField.setPreferredSize(new java.awt.Dimension(300, 22));
        GridBagConstraints gridBagConstraints862 = new GridBagConstraints();
        gridBagConstraints862.gridx = 1;
        gridBagConstraints862.gridy = 2;
        gridBagConstraints862.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints862.insets = new java.awt.Insets(2, 2, 2, 2);
        commandOptionsPanel.add(shellParamsField, gridBagConstraints862);

        shellHintButton.setText(rb.getString("Hint"));
        // All four hint buttons share showHintPage, which tells only the diff button apart.
        shellHintButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHintPage(evt);
            }
        });

        GridBagConstraints gridBagConstraints872 = new GridBagConstraints();
        gridBagConstraints872.gridx = 2;
        gridBagConstraints872.gridy = 2;
        gridBagConstraints872.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(shellHintButton, gridBagConstraints872);

        editorCommandLabel.setText(rb.getString("Command"));
        GridBagConstraints gridBagConstraints872a = new GridBagConstraints();
        gridBagConstraints872a.gridx = 0;
        gridBagConstraints872a.gridy = 4;
        gridBagConstraints872a.anchor = GridBagConstraints.EAST;
        commandOptionsPanel.add(editorCommandLabel, gridBagConstraints872a);

        editorCommandField.setMinimumSize(new java.awt.Dimension(200, 20));
        editorCommandField.setPreferredSize(new java.awt.Dimension(300, 22));
        GridBagConstraints gridBagConstraints872b = new GridBagConstraints();
        gridBagConstraints872b.gridx = 1;
        gridBagConstraints872b.gridy = 4;
        gridBagConstraints872b.insets = new java.awt.Insets(2, 2, 2, 2);
        commandOptionsPanel.add(editorCommandField, gridBagConstraints872b);

        editorCommandBrowseButton.setText("...");
        editorCommandBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseForFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints872c = new GridBagConstraints();
        gridBagConstraints872c.gridx = 2;
        gridBagConstraints872c.gridy = 4;
        gridBagConstraints872c.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(editorCommandBrowseButton, gridBagConstraints872c);

        editorParamsLabel.setText(rb.getString("Parameters"));
        GridBagConstraints gridBagConstraints872d = new GridBagConstraints();
        gridBagConstraints872d.gridx = 0;
        gridBagConstraints872d.gridy = 5;
        gridBagConstraints872d.anchor = GridBagConstraints.EAST;
        commandOptionsPanel.add(editorParamsLabel, gridBagConstraints872d);

        editorParamsField.setMinimumSize(new java.awt.Dimension(200, 20));
        editorParamsField.setPreferredSize(new java.awt.Dimension(300, 22));
        GridBagConstraints gridBagConstraints872e = new GridBagConstraints();
        gridBagConstraints872e.gridx = 1;
        gridBagConstraints872e.gridy = 5;
        gridBagConstraints872e.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints872e.insets = new java.awt.Insets(2, 2, 2, 2);
        commandOptionsPanel.add(editorParamsField, gridBagConstraints872e);

        editorHintButton.setText(rb.getString("Hint"));
        editorHintButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHintPage(evt);
            }
        });

        GridBagConstraints gridBagConstraints872f = new GridBagConstraints();
        gridBagConstraints872f.gridx = 2;
        gridBagConstraints872f.gridy = 5;
        gridBagConstraints872f.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(editorHintButton, gridBagConstraints872f);

        newShellCommandLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        newShellCommandLabel.setText(rb.getString("New_Shell_Command"));
        GridBagConstraints gridBagConstraints882 = new GridBagConstraints();
        gridBagConstraints882.gridwidth = 3;
        gridBagConstraints882.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(newShellCommandLabel, gridBagConstraints882);

        editorF4Label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        editorF4Label.setText(rb.getString("Editor_F4_Command"));
        GridBagConstraints gridBagConstraints892 = new GridBagConstraints();
        gridBagConstraints892.gridx = 0;
        gridBagConstraints892.gridy = 3;
        gridBagConstraints892.gridwidth = 3;
        gridBagConstraints892.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(editorF4Label, gridBagConstraints892);

        shellCommandBrowseButton.setText("...");
        shellCommandBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseForFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints902 = new GridBagConstraints();
        gridBagConstraints902.gridx = 2;
        gridBagConstraints902.gridy = 1;
        gridBagConstraints902.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(shellCommandBrowseButton, gridBagConstraints902);

        diffMergeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        diffMergeLabel.setText(new StringBuffer().append(StringUtil.tran("Diff"))
                .append(" & ").append(StringUtil.tran("Merge")).toString());
        GridBagConstraints gridBagConstraints902a = new GridBagConstraints();
        gridBagConstraints902a.gridx = 0;
        gridBagConstraints902a.gridy = 6;
        gridBagConstraints902a.gridwidth = 3;
        gridBagConstraints902a.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(diffMergeLabel, gridBagConstraints902a);

        diffCommandLabel.setText(rb.getString("Command"));
        GridBagConstraints gridBagConstraints902b = new GridBagConstraints();
        gridBagConstraints902b.gridx = 0;
        gridBagConstraints902b.gridy = 7;
        commandOptionsPanel.add(diffCommandLabel, gridBagConstraints902b);

        diffParamsLabel.setText(rb.getString("Parameters"));
        GridBagConstraints gridBagConstraints902c = new GridBagConstraints();
        gridBagConstraints902c.gridx = 0;
        gridBagConstraints902c.gridy = 8;
        commandOptionsPanel.add(diffParamsLabel, gridBagConstraints902c);

        GridBagConstraints gridBagConstraints911 = new GridBagConstraints();
        gridBagConstraints911.gridx = 1;
        gridBagConstraints911.gridy = 7;
        gridBagConstraints911.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints911.insets = new java.awt.Insets(2, 2, 2, 2);
        commandOptionsPanel.add(diffCommandField, gridBagConstraints911);

        GridBagConstraints gridBagConstraints921 = new GridBagConstraints();
        gridBagConstraints921.gridx = 1;
        gridBagConstraints921.gridy = 8;
        gridBagConstraints921.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints921.insets = new java.awt.Insets(2, 2, 2, 2);
        commandOptionsPanel.add(diffParamsField, gridBagConstraints921);

        diffCommandBrowseButton.setText("...");
        diffCommandBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseForFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints931 = new GridBagConstraints();
        gridBagConstraints931.gridx = 2;
        gridBagConstraints931.gridy = 7;
        commandOptionsPanel.add(diffCommandBrowseButton, gridBagConstraints931);

        diffHintButton.setText(rb.getString("Hint"));
        diffHintButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHintPage(evt);
            }
        });

        GridBagConstraints gridBagConstraints941 = new GridBagConstraints();
        gridBagConstraints941.gridx = 2;
        gridBagConstraints941.gridy = 8;
        commandOptionsPanel.add(diffHintButton, gridBagConstraints941);

        operationContentPanel.add(commandOptionsPanel, java.awt.BorderLayout.CENTER);

        hiddenFilesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Hidden_Files")));
        hiddenFilesPanel.setLayout(new java.awt.GridBagLayout());

        showHiddenLocalBox.setText(rb.getString("Show_hidden_files_in_the_local_browser"));
        showHiddenLocalBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints971 = new GridBagConstraints();
        gridBagConstraints971.anchor = GridBagConstraints.WEST;
        gridBagConstraints971.insets = new java.awt.Insets(2, 2, 2, 2);
        hiddenFilesPanel.add(showHiddenLocalBox, gridBagConstraints971);

        showHiddenRemoteBox.setText(rb.getString("Show_hidden_files_in_the_remote_browser"));
        showHiddenRemoteBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints981 = new GridBagConstraints();
        gridBagConstraints981.gridx = 0;
        gridBagConstraints981.gridy = 1;
        gridBagConstraints981.anchor = GridBagConstraints.WEST;
        gridBagConstraints981.insets = new java.awt.Insets(2, 2, 2, 2);
        hiddenFilesPanel.add(showHiddenRemoteBox, gridBagConstraints981);

        operationContentPanel.add(hiddenFilesPanel, java.awt.BorderLayout.NORTH);

        operationTabPanel.add(operationContentPanel, java.awt.BorderLayout.NORTH);

        mainTabbedPane.addTab(rb.getString("Operation"), operationTabPanel);

        soundTabPanel.setLayout(new java.awt.BorderLayout());

        soundContentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        soundContentPanel.setLayout(new java.awt.BorderLayout());

        soundTableScroll.setPreferredSize(new java.awt.Dimension(300, 100));
        soundTable.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        // Every cell reports String and none is editable in place; edits go through the three
        // fields below, whose key listeners write into the selected row.
        soundTable.setModel(new DefaultTableModel(new Object[][] { }, soundColumnNames) {
            public Class getColumnClass(int columnIndex) {
        		return String.class;
            }
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        soundTable.addMouseListener(new java.awt.event.MouseAdapter() {
            // A click enables or disables the edit fields according to whether a row is selected.
            public void mouseClicked(java.awt.event.MouseEvent evt) {
            	onSoundRowSelected();
            }
        });

        soundTableScroll.setViewportView(soundTable);
        soundContentPanel.add(soundTableScroll, java.awt.BorderLayout.CENTER);

        soundEventsPanel.setLayout(new java.awt.GridBagLayout());

        soundEventsBox.setText(rb.getString("Enable_sound_events"));
        soundEventsBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints991 = new GridBagConstraints();
        gridBagConstraints991.ipadx = 58;
        gridBagConstraints991.anchor = GridBagConstraints.WEST;
        gridBagConstraints991.insets = new java.awt.Insets(2, 2, 2, 2);
        soundEventsPanel.add(soundEventsBox, gridBagConstraints991);

        commandTriggerBox.setText(rb.getString("Enalbe_Command_Trigger"));
        commandTriggerBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints1001 = new GridBagConstraints();
        gridBagConstraints1001.ipadx = 58;
        gridBagConstraints1001.anchor = GridBagConstraints.WEST;
        gridBagConstraints1001.insets = new java.awt.Insets(2, 2, 2, 2);
        soundEventsPanel.add(commandTriggerBox, gridBagConstraints1001);

        soundContentPanel.add(soundEventsPanel, java.awt.BorderLayout.NORTH);

        soundParamsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Parameters")));
        soundParamsPanel.setLayout(new java.awt.GridBagLayout());

        soundLabel.setText(rb.getString("Sound"));
        GridBagConstraints gridBagConstraints1011 = new GridBagConstraints();
        gridBagConstraints1011.anchor = GridBagConstraints.EAST;
        soundParamsPanel.add(soundLabel, gridBagConstraints1011);

        soundFileField.setMinimumSize(new java.awt.Dimension(100, 24));
        soundFileField.setPreferredSize(new java.awt.Dimension(200, 24));
        // Copies the field into column 1 of the selected row on every key release, so the table
        // always shows what is typed.
        soundFileField.addKeyListener(new KeyAdapter() {
        	public void keyReleased(KeyEvent e)
        	{
        		copySoundFileToRow();
        	}
        });
        GridBagConstraints gridBagConstraints1021 = new GridBagConstraints();
        gridBagConstraints1021.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1021.insets = new java.awt.Insets(2, 2, 2, 2);
        soundParamsPanel.add(soundFileField, gridBagConstraints1021);

        soundFileBrowseButton.setText("...");
        soundFileBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseForFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints1031 = new GridBagConstraints();
        gridBagConstraints1031.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1031.insets = new java.awt.Insets(2, 2, 2, 2);
        soundParamsPanel.add(soundFileBrowseButton, gridBagConstraints1031);

        playSoundButton.setText(rb.getString("Play"));
        // Plays the file named in the sound field, not the one stored in the table row.
        playSoundButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                playSound();
            }
        });

        GridBagConstraints gridBagConstraints1041 = new GridBagConstraints();
        gridBagConstraints1041.insets = new java.awt.Insets(2, 2, 2, 2);
        soundParamsPanel.add(playSoundButton, gridBagConstraints1041);

        triggerCommandLabel.setText(rb.getString("Trigger_Command"));
        GridBagConstraints gridBagConstraints1041a = new GridBagConstraints();
        gridBagConstraints1041a.gridx = 0;
        gridBagConstraints1041a.gridy = 1;
        gridBagConstraints1041a.anchor = GridBagConstraints.EAST;
        soundParamsPanel.add(triggerCommandLabel, gridBagConstraints1041a);

        triggerParamsLabel.setText(rb.getString("Trigger_Parameters"));
        GridBagConstraints gridBagConstraints1041b = new GridBagConstraints();
        gridBagConstraints1041b.gridx = 0;
        gridBagConstraints1041b.gridy = 2;
        gridBagConstraints1041b.anchor = GridBagConstraints.EAST;
        soundParamsPanel.add(triggerParamsLabel, gridBagConstraints1041b);

        // Writes into column 2 of the selected row on each key release.
        triggerCommandField.addKeyListener(new KeyAdapter() {
        	public void keyReleased(KeyEvent e)
        	{
        		copyTriggerCommandToRow();
        	}
        });
        GridBagConstraints gridBagConstraints1041c = new GridBagConstraints();
        gridBagConstraints1041c.gridx = 1;
        gridBagConstraints1041c.gridy = 1;
        gridBagConstraints1041c.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1041c.insets = new java.awt.Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerCommandField, gridBagConstraints1041c);

        // Writes into column 3 of the selected row on each key release.
        triggerParamsField.addKeyListener(new KeyAdapter() {
        	public void keyReleased(KeyEvent e)
        	{
        		copyTriggerParamsToRow();
        	}
        });
        GridBagConstraints gridBagConstraints1041d = new GridBagConstraints();
        gridBagConstraints1041d.gridx = 1;
        gridBagConstraints1041d.gridy = 2;
        gridBagConstraints1041d.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1041d.insets = new java.awt.Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerParamsField, gridBagConstraints1041d);

        triggerCommandBrowseButton.setText("...");
        triggerCommandBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseForFile(evt);
            }
        });

        GridBagConstraints gridBagConstraints1041e = new GridBagConstraints();
        gridBagConstraints1041e.gridx = 2;
        gridBagConstraints1041e.gridy = 1;
        gridBagConstraints1041e.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1041e.insets = new java.awt.Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerCommandBrowseButton, gridBagConstraints1041e);

        triggerHintButton.setText(rb.getString("Hint"));
        triggerHintButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHintPage(evt);
            }
        });

        GridBagConstraints gridBagConstraints1041f = new GridBagConstraints();
        gridBagConstraints1041f.gridx = 3;
        gridBagConstraints1041f.gridy = 2;
        gridBagConstraints1041f.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1041f.insets = new java.awt.Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerHintButton, gridBagConstraints1041f);

        soundContentPanel.add(soundParamsPanel, java.awt.BorderLayout.SOUTH);

        soundTabPanel.add(soundContentPanel, java.awt.BorderLayout.NORTH);

        mainTabbedPane.addTab(rb.getString("Sound_Trigger"), soundTabPanel);

        behaviorPanel.setLayout(new java.awt.BorderLayout());

        newTabPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("On_New_Tab")));
        newTabPanel.setLayout(new java.awt.GridBagLayout());

        duplicateLocalBox.setSelected(true);
        duplicateLocalBox.setText(rb.getString("Duplicate_Content_of_Local_Pane"));
        duplicateLocalBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints12041g = new GridBagConstraints();
        gridBagConstraints12041g.anchor = GridBagConstraints.WEST;
        gridBagConstraints12041g.insets = new java.awt.Insets(6, 6, 6, 6);
        newTabPanel.add(duplicateLocalBox, gridBagConstraints12041g);

        duplicateRemoteBox.setText(rb.getString("Duplicate_Content_of_Remote_Pane"));
        duplicateRemoteBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints12041h = new GridBagConstraints();
        gridBagConstraints12041h.gridx = 0;
        gridBagConstraints12041h.gridy = 1;
        gridBagConstraints12041h.anchor = GridBagConstraints.WEST;
        gridBagConstraints12041h.insets = new java.awt.Insets(6, 6, 6, 6);
        newTabPanel.add(duplicateRemoteBox, gridBagConstraints12041h);

        behaviorPanel.add(newTabPanel, java.awt.BorderLayout.SOUTH);

        doubleClickPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Double_Click_Enter_Pressed")));
        doubleClickPanel.setLayout(new java.awt.GridBagLayout());

        fileOnRemoteLabel.setText(rb.getString("File_On_Remote_Pane"));
        GridBagConstraints gridBagConstraints12041 = new GridBagConstraints();
        gridBagConstraints12041.anchor = GridBagConstraints.WEST;
        gridBagConstraints12041.insets = new java.awt.Insets(6, 6, 6, 6);
        doubleClickPanel.add(fileOnRemoteLabel, gridBagConstraints12041);

        localFileLabel.setText(rb.getString("File_On_Local_Pane"));
        GridBagConstraints gridBagConstraints12051 = new GridBagConstraints();
        gridBagConstraints12051.gridx = 0;
        gridBagConstraints12051.gridy = 1;
        gridBagConstraints12051.anchor = GridBagConstraints.WEST;
        gridBagConstraints12051.insets = new java.awt.Insets(6, 6, 6, 6);
        doubleClickPanel.add(localFileLabel, gridBagConstraints12051);

        remoteDoubleClickBox.setModel(new javax.swing.DefaultComboBoxModel<String>(remoteDoubleClickActions));
        GridBagConstraints gridBagConstraints12061 = new GridBagConstraints();
        gridBagConstraints12061.anchor = GridBagConstraints.WEST;
        gridBagConstraints12061.insets = new java.awt.Insets(6, 6, 6, 6);
        doubleClickPanel.add(remoteDoubleClickBox, gridBagConstraints12061);

        localDoubleClickBox.setModel(new javax.swing.DefaultComboBoxModel<String>(localDoubleClickActions));
        GridBagConstraints gridBagConstraints12071 = new GridBagConstraints();
        gridBagConstraints12071.gridx = 1;
        gridBagConstraints12071.gridy = 1;
        gridBagConstraints12071.anchor = GridBagConstraints.WEST;
        gridBagConstraints12071.insets = new java.awt.Insets(6, 6, 6, 6);
        doubleClickPanel.add(localDoubleClickBox, gridBagConstraints12071);

        targzBox.setText(rb.getString("Support_targz_archives_with_degraded_performance"));
        targzBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints12041i = new GridBagConstraints();
        gridBagConstraints12041i.gridx = 0;
        gridBagConstraints12041i.gridy = 2;
        gridBagConstraints12041i.gridwidth = 2;
        gridBagConstraints12041i.insets = new java.awt.Insets(6, 6, 6, 6);
        doubleClickPanel.add(targzBox, gridBagConstraints12041i);

        behaviorPanel.add(doubleClickPanel, java.awt.BorderLayout.CENTER);

        behaviorOptionsPanel.setLayout(new java.awt.BorderLayout());

        keymapsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Keymaps")));
        profileLabel.setText(new StringBuffer().append(StringUtil.tran("Profile"))
                .append(" (").append(StringUtil.tran("Requires Restart")).append(")")
                .toString());
        keymapsPanel.add(profileLabel);
        // Lists the names from KeymapProfiles.names; saveSettings stores the selected item's text,
        // and loadSettings selects it again by value.
        keymapBox.setModel(new javax.swing.DefaultComboBoxModel<String>(KeymapProfiles.names));
        keymapsPanel.add(keymapBox);

        behaviorOptionsPanel.add(keymapsPanel, java.awt.BorderLayout.CENTER);

        dragDropPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Drag_Drop")));
        onPaneLabel.setText(rb.getString("On_Pane"));
        dragDropPanel.add(onPaneLabel);
        // The selected index is stored directly in dragPane.
        dropActionBox.setModel(new javax.swing.DefaultComboBoxModel<String>(dropActions));
        dragDropPanel.add(dropActionBox);

        behaviorOptionsPanel.add(dragDropPanel, java.awt.BorderLayout.WEST);

        behaviorPanel.add(behaviorOptionsPanel, java.awt.BorderLayout.NORTH);

        mainTabbedPane.addTab(rb.getString("Behavior"), behaviorPanel);

        displayContentPanel.setLayout(new java.awt.BorderLayout());

        displayTabPanel.setLayout(new java.awt.BorderLayout());

        displayLeftPanel.setLayout(new java.awt.BorderLayout());

        displaySplitPanel.setLayout(new java.awt.BorderLayout());

        customizePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Customize")));
        customizePanel.setLayout(new java.awt.GridBagLayout());

        // Index 0 to 3 maps to TOP, LEFT, RIGHT, BOTTOM in saveSettings.
        tabPositionBox.setModel(new javax.swing.DefaultComboBoxModel<String>(tabPositions));
        GridBagConstraints gridBagConstraints1081 = new GridBagConstraints();
        gridBagConstraints1081.gridx = 1;
        gridBagConstraints1081.gridy = 0;
        gridBagConstraints1081.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1081.anchor = GridBagConstraints.WEST;
        gridBagConstraints1081.insets = new java.awt.Insets(3, 3, 3, 3);
        customizePanel.add(tabPositionBox, gridBagConstraints1081);

        tabPositionLabel.setText(rb.getString("Tab_Position"));
        GridBagConstraints gridBagConstraints1091 = new GridBagConstraints();
        gridBagConstraints1091.gridx = 0;
        gridBagConstraints1091.gridy = 0;
        gridBagConstraints1091.anchor = GridBagConstraints.EAST;
        gridBagConstraints1091.insets = new java.awt.Insets(3, 3, 3, 3);
        customizePanel.add(tabPositionLabel, gridBagConstraints1091);

        bigIconsBox.setText(rb.getString("Use_Big_Icons"));
        GridBagConstraints gridBagConstraints1101 = new GridBagConstraints();
        gridBagConstraints1101.gridx = 1;
        gridBagConstraints1101.gridy = 1;
        gridBagConstraints1101.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1101.anchor = GridBagConstraints.WEST;
        gridBagConstraints1101.insets = new java.awt.Insets(3, 3, 3, 3);
        customizePanel.add(bigIconsBox, gridBagConstraints1101);

        toolbarLabel.setText(rb.getString("Toolbar"));
        GridBagConstraints gridBagConstraints1111 = new GridBagConstraints();
        gridBagConstraints1111.gridx = 0;
        gridBagConstraints1111.gridy = 1;
        gridBagConstraints1111.anchor = GridBagConstraints.EAST;
        gridBagConstraints1111.insets = new java.awt.Insets(3, 3, 3, 3);
        customizePanel.add(toolbarLabel, gridBagConstraints1111);

        fileLabel.setText(rb.getString("File"));
        GridBagConstraints gridBagConstraints1121 = new GridBagConstraints();
        gridBagConstraints1121.gridx = 0;
        gridBagConstraints1121.gridy = 2;
        gridBagConstraints1121.anchor = GridBagConstraints.EAST;
        gridBagConstraints1121.insets = new java.awt.Insets(3, 3, 3, 3);
        customizePanel.add(fileLabel, gridBagConstraints1121);

        systemIconsBox.setText(rb.getString("Use_System_Icons"));
        GridBagConstraints gridBagConstraints1131 = new GridBagConstraints();
        gridBagConstraints1131.gridx = 1;
        gridBagConstraints1131.gridy = 2;
        gridBagConstraints1131.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1131.insets = new java.awt.Insets(3, 3, 3, 3);
        customizePanel.add(systemIconsBox, gridBagConstraints1131);

        displaySplitPanel.add(customizePanel, java.awt.BorderLayout.CENTER);

        fontsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Fonts")));
        fontsPanel.setLayout(new java.awt.GridBagLayout());

        tablesLabel.setText(rb.getString("Tables"));
        GridBagConstraints gridBagConstraints1141 = new GridBagConstraints();
        gridBagConstraints1141.anchor = GridBagConstraints.EAST;
        gridBagConstraints1141.insets = new java.awt.Insets(4, 5, 4, 5);
        fontsPanel.add(tablesLabel, gridBagConstraints1141);

        tableFontButton.setText(rb.getString("Fonts"));
        // Both font buttons share chooseFont, which edits the font of whichever button was
        // clicked.
        tableFontButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseFont(evt);
            }
        });

        GridBagConstraints gridBagConstraints1151 = new GridBagConstraints();
        gridBagConstraints1151.insets = new java.awt.Insets(4, 5, 4, 5);
        fontsPanel.add(tableFontButton, gridBagConstraints1151);

        logsLabel.setText(rb.getString("Logs"));
        GridBagConstraints gridBagConstraints1161 = new GridBagConstraints();
        gridBagConstraints1161.gridx = 0;
        gridBagConstraints1161.gridy = 1;
        gridBagConstraints1161.anchor = GridBagConstraints.EAST;
        gridBagConstraints1161.insets = new java.awt.Insets(4, 5, 4, 5);
        fontsPanel.add(logsLabel, gridBagConstraints1161);

        logFontButton.setText(rb.getString("Fonts"));
        logFontButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseFont(evt);
            }
        });

        GridBagConstraints gridBagConstraints1171 = new GridBagConstraints();
        gridBagConstraints1171.gridx = 1;
        gridBagConstraints1171.gridy = 1;
        gridBagConstraints1171.insets = new java.awt.Insets(4, 5, 4, 5);
        fontsPanel.add(logFontButton, gridBagConstraints1171);

        displaySplitPanel.add(fontsPanel, java.awt.BorderLayout.EAST);

        displayLeftPanel.add(displaySplitPanel, java.awt.BorderLayout.WEST);

        queueColorsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Queue_Thread_Colors")));
        queueColorsPanel.setPreferredSize(new java.awt.Dimension(200, 130));
        queueColorsPanel.setLayout(new java.awt.BorderLayout());

        queueColorScroll.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        queueColorScroll.setPreferredSize(new java.awt.Dimension(200, 100));
        queueColorList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Draws each entry as a box filled with its color and labeled with its 1-based position.
        queueColorList.setCellRenderer(new ColorIndexRenderer());
        queueColorList.addMouseListener(new java.awt.event.MouseAdapter() {
            // Any click opens the color chooser for the currently selected entry; clicking empty
            // space with no selection does nothing.
            public void mouseClicked(java.awt.event.MouseEvent evt) {
            	pickQueueColor();
            }
        });

        queueColorScroll.setViewportView(queueColorList);

        queueColorsPanel.add(queueColorScroll, java.awt.BorderLayout.CENTER);

        displayLeftPanel.add(queueColorsPanel, java.awt.BorderLayout.CENTER);

        displayTabPanel.add(displayLeftPanel, java.awt.BorderLayout.NORTH);

        displayContentPanel.add(displayTabPanel, java.awt.BorderLayout.CENTER);

        displayTopPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        displayTopPanel.setLayout(new java.awt.BorderLayout());

        languagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new StringBuffer()
                .append(StringUtil.tran("Languages_Skins")).append(" (").append(StringUtil.tran("Requires Restart"))
                .append(")").toString()));
        languagePanel.setLayout(new java.awt.GridBagLayout());

        lookFeelLabel.setText(rb.getString("Look_Feel"));
        GridBagConstraints gridBagConstraints1181 = new GridBagConstraints();
        gridBagConstraints1181.gridx = 2;
        gridBagConstraints1181.gridy = 0;
        gridBagConstraints1181.anchor = GridBagConstraints.EAST;
        gridBagConstraints1181.insets = new java.awt.Insets(3, 3, 3, 3);
        languagePanel.add(lookFeelLabel, gridBagConstraints1181);

        lookAndFeelBox.setPreferredSize(new java.awt.Dimension(150, 22));
        GridBagConstraints gridBagConstraints1191 = new GridBagConstraints();
        gridBagConstraints1191.gridx = 3;
        gridBagConstraints1191.gridy = 0;
        gridBagConstraints1191.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1191.anchor = GridBagConstraints.WEST;
        gridBagConstraints1191.insets = new java.awt.Insets(3, 3, 3, 3);
        languagePanel.add(lookAndFeelBox, gridBagConstraints1191);

        localeBox.setPreferredSize(new java.awt.Dimension(150, 22));
        GridBagConstraints gridBagConstraints1201 = new GridBagConstraints();
        gridBagConstraints1201.gridx = 1;
        gridBagConstraints1201.gridy = 0;
        gridBagConstraints1201.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1201.insets = new java.awt.Insets(3, 3, 3, 3);
        languagePanel.add(localeBox, gridBagConstraints1201);

        localeLabel.setText(rb.getString("Locale"));
        GridBagConstraints gridBagConstraints1211 = new GridBagConstraints();
        gridBagConstraints1211.gridx = 0;
        gridBagConstraints1211.gridy = 0;
        gridBagConstraints1211.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1211.insets = new java.awt.Insets(3, 3, 3, 3);
        languagePanel.add(localeLabel, gridBagConstraints1211);

        viewerLabel.setText(rb.getString("Viewer_F3_Option"));
        GridBagConstraints gridBagConstraints1211a = new GridBagConstraints();
        gridBagConstraints1211a.gridx = 0;
        gridBagConstraints1211a.gridy = 1;
        gridBagConstraints1211a.insets = new java.awt.Insets(3, 3, 3, 3);
        languagePanel.add(viewerLabel, gridBagConstraints1211a);

        GridBagConstraints gridBagConstraints1211b = new GridBagConstraints();
        gridBagConstraints1211b.gridx = 1;
        gridBagConstraints1211b.gridy = 1;
        gridBagConstraints1211b.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1211b.insets = new java.awt.Insets(3, 3, 3, 3);
        languagePanel.add(viewerBox, gridBagConstraints1211b);

        displayTopPanel.add(languagePanel, java.awt.BorderLayout.NORTH);

        displaySouthPanel.setLayout(new java.awt.BorderLayout());

        tableColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Table_Color")));
        tableColorPanel.setLayout(new java.awt.GridBagLayout());

        tableBackgroundLabel.setText(rb.getString("Background"));
        GridBagConstraints gridBagConstraints1221 = new GridBagConstraints();
        gridBagConstraints1221.anchor = GridBagConstraints.EAST;
        gridBagConstraints1221.insets = new java.awt.Insets(3, 3, 3, 3);
        tableColorPanel.add(tableBackgroundLabel, gridBagConstraints1221);

        linkArchivesLabel.setText(rb.getString("Link_Archives"));
        GridBagConstraints gridBagConstraints1231 = new GridBagConstraints();
        gridBagConstraints1231.gridx = 0;
        gridBagConstraints1231.gridy = 1;
        gridBagConstraints1231.anchor = GridBagConstraints.EAST;
        gridBagConstraints1231.insets = new java.awt.Insets(3, 3, 3, 3);
        tableColorPanel.add(linkArchivesLabel, gridBagConstraints1231);

        // Each color swatch must be opaque or its background color, which holds the setting, would
        // not be painted.
        tableBackgroundColor.setOpaque(true);
        tableBackgroundColor.setPreferredSize(new java.awt.Dimension(30, 15));
        // Every swatch shares pickLabelColor, which edits the background of whichever label was
        // clicked.
        tableBackgroundColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickLabelColor(evt);
            }
        });

        GridBagConstraints gridBagConstraints1241 = new GridBagConstraints();
        gridBagConstraints1241.insets = new java.awt.Insets(3, 3, 3, 3);
        tableColorPanel.add(tableBackgroundColor, gridBagConstraints1241);

        linkArchivesColor.setOpaque(true);
        linkArchivesColor.setPreferredSize(new java.awt.Dimension(30, 15));
        linkArchivesColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickLabelColor(evt);
            }
        });

        GridBagConstraints gridBagConstraints1251 = new GridBagConstraints();
        gridBagConstraints1251.gridx = 1;
        gridBagConstraints1251.gridy = 1;
        gridBagConstraints1251.insets = new java.awt.Insets(3, 3, 3, 3);
        tableColorPanel.add(linkArchivesColor, gridBagConstraints1251);

        displaySouthPanel.add(tableColorPanel, java.awt.BorderLayout.WEST);

        logTextColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("Log_Text_Color")));
        logTextColorPanel.setLayout(new java.awt.GridBagLayout());

        commandLabel.setText(rb.getString("Command"));
        GridBagConstraints gridBagConstraints1261 = new GridBagConstraints();
        gridBagConstraints1261.ipadx = 4;
        gridBagConstraints1261.anchor = GridBagConstraints.EAST;
        gridBagConstraints1261.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(commandLabel, gridBagConstraints1261);

        leftReplyLabel.setText(rb.getString("Left_Reply"));
        GridBagConstraints gridBagConstraints1271 = new GridBagConstraints();
        gridBagConstraints1271.gridx = 2;
        gridBagConstraints1271.gridy = 0;
        gridBagConstraints1271.ipadx = 2;
        gridBagConstraints1271.anchor = GridBagConstraints.EAST;
        gridBagConstraints1271.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(leftReplyLabel, gridBagConstraints1271);

        infoLabel.setText(rb.getString("Info"));
        GridBagConstraints gridBagConstraints1281 = new GridBagConstraints();
        gridBagConstraints1281.gridx = 0;
        gridBagConstraints1281.gridy = 1;
        gridBagConstraints1281.ipadx = 2;
        gridBagConstraints1281.anchor = GridBagConstraints.EAST;
        gridBagConstraints1281.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(infoLabel, gridBagConstraints1281);

        errorLabel.setText(rb.getString("Error"));
        GridBagConstraints gridBagConstraints1291 = new GridBagConstraints();
        gridBagConstraints1291.gridx = 2;
        gridBagConstraints1291.gridy = 1;
        gridBagConstraints1291.ipadx = 2;
        gridBagConstraints1291.anchor = GridBagConstraints.EAST;
        gridBagConstraints1291.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(errorLabel, gridBagConstraints1291);

        rightReplyLabel.setText(rb.getString("Right_Reply"));
        GridBagConstraints gridBagConstraints1301 = new GridBagConstraints();
        gridBagConstraints1301.gridx = 4;
        gridBagConstraints1301.gridy = 0;
        gridBagConstraints1301.ipadx = 2;
        gridBagConstraints1301.anchor = GridBagConstraints.EAST;
        gridBagConstraints1301.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(rightReplyLabel, gridBagConstraints1301);

        logBackgroundLabel.setText(rb.getString("Background"));
        GridBagConstraints gridBagConstraints1311 = new GridBagConstraints();
        gridBagConstraints1311.gridx = 4;
        gridBagConstraints1311.gridy = 1;
        gridBagConstraints1311.anchor = GridBagConstraints.EAST;
        gridBagConstraints1311.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(logBackgroundLabel, gridBagConstraints1311);

        commandColor.setOpaque(true);
        commandColor.setPreferredSize(new java.awt.Dimension(30, 15));
        commandColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickLabelColor(evt);
            }
        });

        GridBagConstraints gridBagConstraints1321 = new GridBagConstraints();
        gridBagConstraints1321.gridx = 1;
        gridBagConstraints1321.gridy = 0;
        gridBagConstraints1321.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(commandColor, gridBagConstraints1321);

        leftReplyColor.setOpaque(true);
        leftReplyColor.setPreferredSize(new java.awt.Dimension(30, 15));
        leftReplyColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickLabelColor(evt);
            }
        });

        GridBagConstraints gridBagConstraints1331 = new GridBagConstraints();
        gridBagConstraints1331.gridx = 3;
        gridBagConstraints1331.gridy = 0;
        gridBagConstraints1331.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(leftReplyColor, gridBagConstraints1331);

        rightReplyColor.setOpaque(true);
        rightReplyColor.setPreferredSize(new java.awt.Dimension(30, 15));
        rightReplyColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickLabelColor(evt);
            }
        });

        GridBagConstraints gridBagConstraints1341 = new GridBagConstraints();
        gridBagConstraints1341.gridx = 5;
        gridBagConstraints1341.gridy = 0;
        gridBagConstraints1341.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(rightReplyColor, gridBagConstraints1341);

        infoColor.setOpaque(true);
        infoColor.setPreferredSize(new java.awt.Dimension(30, 15));
        infoColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickLabelColor(evt);
            }
        });

        GridBagConstraints gridBagConstraints1351 = new GridBagConstraints();
        gridBagConstraints1351.gridx = 1;
        gridBagConstraints1351.gridy = 1;
        gridBagConstraints1351.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(infoColor, gridBagConstraints1351);

        errorColor.setOpaque(true);
        errorColor.setPreferredSize(new java.awt.Dimension(30, 15));
        errorColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickLabelColor(evt);
            }
        });

        GridBagConstraints gridBagConstraints1361 = new GridBagConstraints();
        gridBagConstraints1361.gridx = 3;
        gridBagConstraints1361.gridy = 1;
        gridBagConstraints1361.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(errorColor, gridBagConstraints1361);

        logBackgroundColor.setOpaque(true);
        logBackgroundColor.setPreferredSize(new java.awt.Dimension(30, 15));
        logBackgroundColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickLabelColor(evt);
            }
        });

        GridBagConstraints gridBagConstraints1371 = new GridBagConstraints();
        gridBagConstraints1371.gridx = 5;
        gridBagConstraints1371.gridy = 1;
        gridBagConstraints1371.insets = new java.awt.Insets(3, 3, 3, 3);
        logTextColorPanel.add(logBackgroundColor, gridBagConstraints1371);

        displaySouthPanel.add(logTextColorPanel, java.awt.BorderLayout.CENTER);

        displayTopPanel.add(displaySouthPanel, java.awt.BorderLayout.SOUTH);

        displayContentPanel.add(displayTopPanel, java.awt.BorderLayout.NORTH);

        mainTabbedPane.addTab(rb.getString("Display"), displayContentPanel);

        // The tabbed pane fills the dialog and the button bar sits below it.
        getContentPane().add(mainTabbedPane, java.awt.BorderLayout.CENTER);

        bottomPanel.setLayout(new java.awt.BorderLayout());

        okButton.setText(rb.getString("ok"));
        okCancelPanel.add(okButton);

        cancelButton.setText(rb.getString("cancel"));
        okCancelPanel.add(cancelButton);

        bottomPanel.add(okCancelPanel, java.awt.BorderLayout.EAST);

        helpButton.setText(rb.getString("help"));
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHelpPage();
            }
        });

        helpPanel.add(helpButton);
        bottomPanel.add(helpPanel, java.awt.BorderLayout.WEST);

        getContentPane().add(bottomPanel, java.awt.BorderLayout.SOUTH);

        // Sizes the dialog to its contents; the constructor then overrides this with a fixed size.
        pack();
    }

	
	/**
	 * Deletes the selected proxy entry from proxyList unless it is row 0 or the entry whose host
	 * is "None", clearing the default when the deleted entry was it.
	 */
	private void removeProxy()
	{
		final int selectedIndex = proxyTable.getSelectedRow();
		// Catches both no selection (-1) and row 0.
		if(selectedIndex <= 0)
		{
			return;
		}
		ConnectionSettings cs = (ConnectionSettings) proxyTable.getValueAt(selectedIndex, 0);
		if(cs == null)
		{
			return;
		}
		// the "None" entry cannot be removed
		if(!cs.host.equals("None"))
		{
			// Vector.remove(Object) drops the first element equal to cs.
			proxyList.remove(cs);
			if(cs.host.equals(selectedProxyName))
			{
				// The default entry was deleted, so no proxy stays marked; the renderer will then
				// turn null into "None" on the next paint.
				selectedProxyName = null;
			}
			// updateUI reinstalls the table's UI delegate, which forces it to re-read the changed
			// list.
			proxyTable.updateUI();
		}
	}

	/**
	 * Opens the proxy editor on the selected entry and, if confirmed, puts the edited entry back
	 * at the same list position.
	 */
	private void editProxy()
	{
		final int selectedIndex = proxyTable.getSelectedRow();
		if(selectedIndex > 0)
		{
			ConnectionSettings cs = (ConnectionSettings) proxyTable.getValueAt(selectedIndex, 0);

			ProxyServerDialog dialog = new ProxyServerDialog(this, true, proxyList, cs);
			dialog.setVisible(true);
			if(dialog.confirmed)
			{
				// Searches by identity from index 1, matching the rule that row 0 is never edited;
				// replacing at the same index keeps the row order.
				for(int index = 1; index < proxyList.size(); index ++)
				{
					ConnectionSettings item = (ConnectionSettings) proxyList.get(index);
					if(item == cs)
					{
						proxyList.remove(index);
						proxyList.add(index, dialog.proxyEntry);
						proxyTable.updateUI();
						break;
					}
				}
			}
		}
	}

	/**
	 * Makes the selected row the default by storing its host; any row, including row 0, qualifies,
	 * and selecting the "None" row stores "None".
	 */
	private void makeDefaultProxy()
	{
		final int selectedIndex = proxyTable.getSelectedRow();
		if(selectedIndex >= 0)
		{
			ConnectionSettings item = (ConnectionSettings) proxyTable.getValueAt(selectedIndex, 0);
			selectedProxyName = item.host;
			proxyTable.updateUI();
		}
	}

	/**
	 * Opens the proxy editor with no entry and appends the result only if the dialog was
	 * confirmed.
	 */
	private void addProxy()
	{
		ProxyServerDialog dialog = new ProxyServerDialog(this, true, proxyList, null);
		dialog.setVisible(true);
		if(dialog.confirmed)
		{
			ConnectionSettings item = dialog.proxyEntry;
			proxyList.add(item);
			proxyTable.updateUI();
		}
	}

    /**
     * Static because it needs nothing from this dialog; the rules dialog is parented and centered
     * on the main frame.
     */
    private static void showSiteRules()
    {
    	RulesDialog dialog = new RulesDialog(AppSettings.getInstance().mainFrame, true, null);
    	Utils.centerDialogOnWindow(AppSettings.getInstance().mainFrame, dialog);
    	dialog.setVisible(true);
    }

	/**
	 * Enables the sound edit fields only while a row is selected, so keystrokes always have a row
	 * to write into.
	 */
	private void onSoundRowSelected() {
		int selectedRow = soundTable.getSelectedRow();
		if(selectedRow >= 0)
		{
			setEditingEnabled(true);
		}
		else
		{
			setEditingEnabled(false);
		}
	}

	/**
	 * Text fields are made read-only rather than disabled, while the two browse buttons are
	 * disabled; the parameters field has no browse button and the Play button is left alone.
	 */
	public final void setEditingEnabled(boolean enabled) {
		soundFileField.setEditable(enabled);
		soundFileBrowseButton.setEnabled(enabled);
		triggerCommandField.setEditable(enabled);
		triggerCommandBrowseButton.setEnabled(enabled);
		triggerParamsField.setEditable(enabled);
	}
	
	/**
	 * Keeps the idle minutes spinner usable only while its checkbox is selected.
	 */
	private void updateIdleMinutesEnabled() {
        if (closeIdleBox.isSelected()) {
            idleMinutesSpinner.setEnabled(true);
        } else {
            idleMinutesSpinner.setEnabled(false);
        }
	}
	
	/**
	 * Enables the anti-idle command and interval only while sending anti-idle commands is on.
	 */
	private void updateAntiIdleEnabled()
	{
		 if(antiIdleBox.isSelected())
		 {
		 	antiIdleCommandBox.setEnabled(true);
		 	antiIdleSecondsSpinner.setEnabled(true);
		 }
		 else
		 {
		 	antiIdleCommandBox.setEnabled(false);
		 	antiIdleSecondsSpinner.setEnabled(false);
		 }
	}
	
	/**
	 * Builds a help anchor from the selected tab; for example the Transfer tab has index 2, giving
	 * the suffix "#2_6_3" after AppSettings.manualUrl.
	 */
	private void showHelpPage()
	{
		final String url = AppSettings.manualUrl+"#2_6_"+(mainTabbedPane.getSelectedIndex()+1);
		Utils.openUrl(url);
	}
	
	/**
	 * Shared by both speed limit boxes; checking a box while AppSettings reports not initialized
	 * shows the license prompt and unchecks it again, otherwise each spinner is enabled to match
	 * its own box.
	 */
	private void onSpeedLimitToggled(ActionEvent evt)
	{
		if(!AppSettings.getInstance().initialized
		&& ((JCheckBox) evt.getSource()).isSelected())
		{
			AppSettings.getInstance().showGetLicense();
			((JCheckBox) evt.getSource()).setSelected(false);
			return;
		}
		if(downloadLimitBox.isSelected())
		{
			downloadLimitSpinner.setEnabled(true);
		}
		else
		{
			downloadLimitSpinner.setEnabled(false);
		}
		if(uploadLimitBox.isSelected())
		{
			uploadLimitSpinner.setEnabled(true);
		}
		else
		{
			uploadLimitSpinner.setEnabled(false);
		}
	}

	/**
	 * Copies the parameters field into column 3 of the selected row; with no selection the text
	 * stays only in the field.
	 */
	private void copyTriggerParamsToRow() {
		if(soundTable.getSelectedRow() >= 0)
		{
			soundTable.setValueAt(triggerParamsField.getText(), soundTable.getSelectedRow(), 3);
		}
	}

	/**
	 * Copies the trigger command field into column 2 of the selected row; with no selection
	 * nothing is written.
	 */
	private void copyTriggerCommandToRow() {
		if(soundTable.getSelectedRow() >= 0)
		{
			soundTable.setValueAt(triggerCommandField.getText(), soundTable.getSelectedRow(), 2);
		}
	}

	/**
	 * Opens a color chooser seeded with the selected entry's color and replaces that entry in
	 * place; cancelling returns null and leaves the list unchanged.
	 */
	private void pickQueueColor()
	{
		final int index = queueColorList.getSelectedIndex();
		if(index >= 0)
		{
		    Color newColor = JColorChooser.showDialog(
		    		this,
		            "Choose color",
		            (Color)colorListModel.getElementAt(index));
		    if(newColor != null)
		    {
		    	colorListModel.setElementAt(newColor, index);
		    }
		}
	}

	/**
	 * The diff hint asks for parameter help page 2, while the shell, editor and trigger hints all
	 * ask for page 1.
	 */
	private void showHintPage(ActionEvent evt)
	{
		if(evt.getSource() == diffHintButton)
		{
			AppSettings.getInstance().showParametersHelp(2);
		}
		else
		{
			AppSettings.getInstance().showParametersHelp(1);
		}
	}

	/**
	 * Opens a font chooser seeded with the clicked button's font and puts the chosen font on that
	 * button, which is where saveSettings later reads it from.
	 */
	private static void chooseFont(ActionEvent evt)
	{
		JButton label = (JButton)evt.getSource();
		
		Font font = label.getFont();

		GraphicsEnvironment env;
		try {
			env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			// The font and size lists are static fields of FontChooserDialog, so they are set here
			// before the dialog is created.
			FontChooserDialog.fontFamilies = env.getAvailableFontFamilyNames();
		} catch (Exception e) {
			AppSettings.getInstance().createStatusView((StateHandler) null).logMessage("Font Chooser Error: Failed to load the System font list. Default font list loaded.");
			// If the system font list cannot be read, three generic family names are offered
			// instead and a message goes to a status view.
			FontChooserDialog.fontFamilies = new String[]{"monospace", "serif", "sans-serif"};
		}
		FontChooserDialog.fontSizes = new String[]{ "8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };
		
		FontChooserDialog dialog = new FontChooserDialog(AppSettings.getInstance().mainFrame);
		    
		// Only family and size are passed in; bold and italic of the current font are not carried
		// into the chooser.
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attributes, font.getName());
		StyleConstants.setFontSize(attributes, font.getSize());
		dialog.setAttributes(attributes);
		dialog.setVisible(true);

		AttributeSet chosen = dialog.getAttributes();
		String fontName = StyleConstants.getFontFamily(chosen);
		int fontSize = StyleConstants.getFontSize(chosen);
		boolean isBold = StyleConstants.isBold(chosen);
		boolean isItalic = StyleConstants.isItalic(chosen);
		// Combines the flags; for example bold and italic give Font.BOLD | Font.ITALIC, which is 1
		// | 2 = 3.
		int style = Font.PLAIN;
		if(isBold & isItalic)
		{
			style = Font.BOLD | Font.ITALIC;
		}
		else if(isBold)
		{
			style = Font.BOLD;
		}
		else if(isItalic)
		{
			style = Font.ITALIC;
		}
		font = new Font(fontName, style, fontSize);

		label.setFont(font);
	}
	
	/**
	 * Undoes a check of the CRC box and shows the license prompt while AppSettings reports not
	 * initialized; otherwise the box keeps whatever the user chose.
	 */
	private void onVerifyCrcToggled()
	{
		if(!AppSettings.getInstance().initialized)
		{
			verifyCrcBox.setSelected(false);
			AppSettings.getInstance().showGetLicense();
		}
	}


	/**
	 * Edits a color swatch: the chosen color goes into both background and foreground, so any
	 * label text blends into the swatch; cancelling returns null and leaves it unchanged.
	 */
	private void pickLabelColor(MouseEvent evt) {
		JLabel label = (JLabel)evt.getSource();
		
	    Color newColor = JColorChooser.showDialog(
	    		this,
	            StringUtil.tran("Choose color"),
	            label.getBackground());
	    if(newColor != null)
	    {
	    	label.setBackground(newColor);
	    	label.setForeground(newColor);
	    }
	}


    /**
     * Blank or whitespace-only names are ignored; otherwise the name is logged and passed to
     * Utils.playSound.
     */
    private void playSound() {
    	final String soundFile = soundFileField.getText();
    	if(!soundFile.trim().equals(""))
    	{
    		log.info("Play sound: "+soundFile);
    		Utils.playSound(soundFile);
    	}
    }
    
	/**
	 * Copies the sound field into column 1 of the selected row; used by the key listener and after
	 * browsing.
	 */
	private void copySoundFileToRow() {
		if(soundTable.getSelectedRow() >= 0)
		{
			soundTable.setValueAt(soundFileField.getText(), soundTable.getSelectedRow(), 1);
		}
	}
	
	
	/**
	 * Opens a fresh single-selection chooser that shows hidden files and fills the field that
	 * belongs to the clicked browse button; cancelling leaves every field unchanged.
	 */
	private void browseForFile(ActionEvent evt) {
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileHidingEnabled(false);
		fileChooser.setMultiSelectionEnabled(false);
		// The filter is installed only for the log file and sound file branches; the command
		// browsers show all files.
		final ExtensionFileFilter filter = new ExtensionFileFilter();

		if(evt.getSource() == startupDirBrowseButton)
		{
			// The startup directory browser accepts directories only.
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int i = fileChooser.showOpenDialog(this);

			if (i == JFileChooser.APPROVE_OPTION)
			{
				startupDirField.setText(fileChooser.getSelectedFile().getAbsolutePath());
			}
		}
		else if(evt.getSource() == logFileBrowseButton)
		{
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Restricts the chooser view to .txt files for the log file.
			filter.addExtension("txt");
			filter.setDescription("Log Files");
		    fileChooser.setFileFilter(filter);
			int i = fileChooser.showOpenDialog(this);

			if (i == JFileChooser.APPROVE_OPTION)
			{
				logFileField.setText(fileChooser.getSelectedFile().getAbsolutePath());
			}
		}
		else if(evt.getSource() == soundFileBrowseButton)
		{
			filter.addExtension("wav");
			filter.addExtension("au");
			filter.setDescription("Wav Audio");
		    fileChooser.setFileFilter(filter);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			int i = fileChooser.showOpenDialog(this);

			if (i == JFileChooser.APPROVE_OPTION)
			{
				soundFileField.setText(fileChooser.getSelectedFile().getAbsolutePath());
				// Also copies the chosen path into the selected sound row, as typing would through
				// the key listener.
				copySoundFileToRow();
			}
		}
		else if(evt.getSource() == editorCommandBrowseButton)
		{
			int i = fileChooser.showOpenDialog(this);

			if (i == JFileChooser.APPROVE_OPTION)
			{
				editorCommandField.setText(fileChooser.getSelectedFile().getAbsolutePath());
			}
		}
		else if(evt.getSource() == triggerCommandBrowseButton)
		{
			int i = fileChooser.showOpenDialog(this);

			if (i == JFileChooser.APPROVE_OPTION)
			{
				triggerCommandField.setText(fileChooser.getSelectedFile().getAbsolutePath());
				// Writes the chosen command into the selected sound row's column 2 as well.
				copyTriggerCommandToRow();
			}
		}
		else if(evt.getSource() == shellCommandBrowseButton)
		{
			int i = fileChooser.showOpenDialog(this);

			if (i == JFileChooser.APPROVE_OPTION)
			{
				shellCommandField.setText(fileChooser.getSelectedFile().getAbsolutePath());
			}
		}
		else if(evt.getSource() == diffCommandBrowseButton)
		{
			int i = fileChooser.showOpenDialog(this);

			if (i == JFileChooser.APPROVE_OPTION)
			{
				diffCommandField.setText(fileChooser.getSelectedFile().getAbsolutePath());
			}
		}
	}

    /**
     * Copies every widget into go, mostly field by field, and applies a few settings at once: the
     * transfer thread count when it changed, tab placement of the browser and a font reset; it
     * also sets lookAndFeelChanged for saveAndApply.
     */
    public final void saveSettings(GlobalOptions go) {
		go.checkUpdate = checkUpdateBox.isSelected();
		go.loadTabs = restoreTabsBox.isSelected();
		go.email = emailField.getText();
		go.defaultDownloadPath = startupDirField.getText();
		go.connectTimeout= ((Integer)connectTimeoutSpinner.getValue()).intValue();
		go.retryCount= ((Integer)retryCountSpinner.getValue()).intValue();
		go.retryDelay= ((Integer)retryDelaySpinner.getValue()).intValue();
		// Thread count is pushed to the transfer panel, and to the side panel's tabs when one
		// exists, only when it differs from the stored value, avoiding a rebuild on every OK.
		if(go.getConcurrentNum() != ((Integer)concurrentTransfersSpinner.getValue()).intValue())
		{
			go.concurrentNum = ((Integer)concurrentTransfersSpinner.getValue()).intValue();
			AppSettings.getInstance().transferPanel.setThreadCount(
					((Integer)concurrentTransfersSpinner.getValue()).intValue());
			if(AppSettings.getInstance().sidePanel != null)
			{
				AppSettings.getInstance().sidePanel.refreshThreadTabs();
			}
		}
		// Index plus one: PASV is saved as 1 and PORT as 2.
		go.connectionMode = connectionModeBox.getSelectedIndex()+1;
		// Reads the editor text so a typed number is honored; 0 is passed as the fallback for text
		// that FileUtils.parseInt does not accept.
		go.maxLoginsPerSite = FileUtils.parseInt(
				maxLoginsBox.getEditor().getItem().toString(),
				0);
		go.alwaysTrustServerCerts = trustServerCertsBox.isSelected();
		
		// Replaces the stored proxies with the working list in its current order.
		go.proxies.clear();
		go.proxies.addAll(proxyList);
		// Stores the host of the default entry, which may be "None" or null.
		go.defaultProxy = selectedProxyName;
		
		// The text is stored as typed even if setPortRange rejects it; a rejection is only logged
		// and reported to a status view.
		go.activePortRange = activeModePortField.getText();
		if(go.activePortRange == null)
		{
			go.activeMode.setPortRange("0");
		}
		else
		{
			try
			{
				go.activeMode.setPortRange(go.activePortRange);
			}
			catch (Exception e) {
				log.error("Active Mode Port Range is wrong");
				if(AppSettings.getInstance().createStatusView((StateHandler) null) != null)
				{
					AppSettings.getInstance().createStatusView((StateHandler) null).logMessage("Active Mode Port Range is wrong");
				}
			}
		}

		go.externalAddress = activeModeAddressField.getText();
		// A blank address clears the active mode local address; otherwise it is resolved with
		// InetAddress.getByName, which may perform a name lookup, and a failure clears it and
		// reports the message.
		if(go.externalAddress == null
		|| go.externalAddress.trim().equals(""))
		{
			go.activeMode.localAddress = null;
		}
		else
		{
			try {
				go.activeMode.localAddress = InetAddress.getByName(go.externalAddress);
			} catch (UnknownHostException e) {
				go.activeMode.localAddress = null;
				log.error(e.getMessage());
				if(AppSettings.getInstance().createStatusView((StateHandler) null) != null)
				{
					AppSettings.getInstance().createStatusView((StateHandler) null).logMessage(e.getMessage());
				}
			}
		}
		
		go.antiIdleSend = antiIdleBox.isSelected();
		// Stored as the raw index, unlike connection and transfer mode.
		go.antiIdleCommand = antiIdleCommandBox.getSelectedIndex();
		go.antiIdleInterval = ((Integer)antiIdleSecondsSpinner.getValue()).intValue();
		go.antiIdleStop = closeIdleBox.isSelected();
		go.antiIdleStopInterval = ((Integer)idleMinutesSpinner.getValue()).intValue();
		
		// Index plus one: Auto_Detect becomes 1, Binary 2, ASCII 3.
		go.transferMode = transferModeBox.getSelectedIndex()+1;
		go.transferToBundle = bundleMainWindowBox.isSelected();
		go.verifyChecksum = verifyCrcBox.isSelected();
		go.autoRefreshDir = autoRefreshBox.isSelected();

		go.obeyDownloadSpeedLimit = downloadLimitBox.isSelected();
		go.downloadSpeedLimit = ((Integer)downloadLimitSpinner.getValue()).intValue();
		go.obeyUploadSpeedLimit = uploadLimitBox.isSelected();
		go.uploadSpeedLimit = ((Integer)uploadLimitSpinner.getValue()).intValue();
			
		// Both case conversion settings are stored as index plus one.
		go.uploadCaseConversion = uploadCaseBox.getSelectedIndex()+1;
		go.downloadCaseConversion = downloadCaseBox.getSelectedIndex()+1;
		go.queueItemRetryCount = ((Integer)queueRetrySpinner.getValue()).intValue();
		go.showLocalHiddenFiles = showHiddenLocalBox.isSelected();
		go.showRemoteHiddenFiles = showHiddenRemoteBox.isSelected();

		go.f4Editor = editorCommandField.getText();
		go.f4EditorParameter = editorParamsField.getText();
		go.shellCommand = shellCommandField.getText();
		go.shellParameters = shellParamsField.getText();
		go.diffmergeCommand = diffCommandField.getText();
		go.diffmergeParameter = diffParamsField.getText();
		
		go.soundEnable = soundEventsBox.isSelected();
		go.triggerEnable = commandTriggerBox.isSelected();
		// Reads one table row per entry of soundSettings[0]; loadSettings added exactly that many
		// rows, so row i holds event i.
		for(int i = 0; i < go.soundSettings[0].length; i++)
		{
			go.soundSettings[0][i] = (String)soundTable.getModel().getValueAt(i, 1);
			go.soundSettings[1][i] = (String)soundTable.getModel().getValueAt(i, 2);
			go.soundSettings[2][i] = (String)soundTable.getModel().getValueAt(i, 3);
		}
		
		go.dragPane = dropActionBox.getSelectedIndex();
		go.keymapProfile = keymapBox.getSelectedItem().toString();
		go.doubleClickLocal = localDoubleClickBox.getSelectedIndex();
		go.doubleClickRemote = remoteDoubleClickBox.getSelectedIndex();
		go.doubleClickTarSupport = targzBox.isSelected();
		go.duplicateLocal = duplicateLocalBox.isSelected();
		go.duplicateRemote = duplicateRemoteBox.isSelected();
		
		// The locale box was filled in availableLocales order, so the selected index maps straight
		// back to a Locale.
		Locale items = availableLocales[localeBox.getSelectedIndex()];
		go.localeLanguage = items.getLanguage();
		go.localeCountry = items.getCountry();
		
		// Same index mapping for look and feels; a new class name only marks lookAndFeelChanged
		// here, and the switch itself happens in saveAndApply.
		final UIManager.LookAndFeelInfo laf = installedLookAndFeels[lookAndFeelBox.getSelectedIndex()];
		if(!go.lafClassName.equals(laf.getClassName()))
		{
			lookAndFeelChanged = true;
			go.lafClassName = laf.getClassName();
		}

		go.commandEncoding = (String) encodingBox.getSelectedItem();
		go.viewEncoding = (String) viewerBox.getSelectedItem();

		// Swatch colors are read from each label's background as packed ARGB integers via getRGB.
		go.logCommandColor = commandColor.getBackground().getRGB();
		go.logLeftReplyColor = leftReplyColor.getBackground().getRGB();
		go.logRightReplyColor = rightReplyColor.getBackground().getRGB();
		go.logInfoColor = infoColor.getBackground().getRGB();
		go.logErrorColor = errorColor.getBackground().getRGB();
		go.logBackgroundRgb = logBackgroundColor.getBackground().getRGB();
		go.tableBackgroundRgb = tableBackgroundColor.getBackground().getRGB();
		go.linkAndArchiveRgb = linkArchivesColor.getBackground().getRGB();

		// Always writes 40 thread colors; an index beyond the list size gets
		// GlobalOptions.getDefaultThreadColor(i).
		for(int i = 0; i < 40; i++)
		{
			final Color color;
			if(i < colorListModel.size())
			{
				color = (Color) colorListModel.getElementAt(i);
			}
			else
			{
				color = new Color(GlobalOptions.getDefaultThreadColor(i));
			}
			go.setThreadColor(i, color.getRGB());
		}

		// Fonts are read back from the two font buttons, which chooseFont keeps up to date.
		Font tablesFont = tableFontButton.getFont();
		go.tablesFontName = tablesFont.getName();
		go.tablesFontStyle = tablesFont.getStyle();
		go.tablesFontSize = tablesFont.getSize();
		
		Font logFont = logFontButton.getFont();
		go.logFontName = logFont.getName();
		go.logFontStyle = logFont.getStyle();
		go.logFontSize = logFont.getSize();
		
		// Maps box index to JTabbedPane constants; for example index 3 saves BOTTOM, and an
		// unexpected index saves TOP.
		switch(tabPositionBox.getSelectedIndex())
		{
		case 0: go.tabPlacement=JTabbedPane.TOP;break;
		case 1: go.tabPlacement=JTabbedPane.LEFT;break;
		case 2: go.tabPlacement=JTabbedPane.RIGHT;break;
		case 3: go.tabPlacement=JTabbedPane.BOTTOM;break;
		default: go.tabPlacement=JTabbedPane.TOP;break;
		}
		// Applies the tab placement to the browser at once instead of waiting for a restart.
		AppSettings.getInstance().browser.setTabPlacement(go.tabPlacement);

		go.toolbarBigIcon = bigIconsBox.isSelected();
		go.fileSystemIcon = systemIconsBox.isSelected();
		
		go.resetFonts();
    }
    
    /**
     * Copies go and the logging fields into the widgets and fills the lists and tables; rows and
     * items are appended, so it relies on starting from the empty widgets that buildComponents
     * creates, which holds for its single call from setupTables.
     */
    public final void loadSettings(GlobalOptions go) {
		restoreTabsBox.setSelected(go.loadTabs);
		checkUpdateBox.setSelected(go.checkUpdate);
		emailField.setText(go.email);
		startupDirField.setText(go.defaultDownloadPath);

		// Logging widgets come from the fields set by loadLogConfig, not from go.
		fileLoggingBox.setSelected(fileLoggingEnabled);
		logFileField.setText(logFilePattern);
		logLevelBox.setSelectedItem(logLevel);
		logFileSizeSpinner.setValue(new Integer(logFileLimit));

		
		connectTimeoutSpinner.setValue(new Integer(go.connectTimeout));
		retryCountSpinner.setValue(new Integer(go.getRetryCount()));
		retryDelaySpinner.setValue(new Integer(go.getRetryDelay()));
		concurrentTransfersSpinner.setValue(new Integer(go.getConcurrentNum()));
		
		// Subtracts the one added when saving; stored 1 selects PASV and 2 selects PORT.
		connectionModeBox.setSelectedIndex(go.connectionMode-1);
		// Zero or less and Integer.MAX_VALUE both show the first option; any other value shows as
		// its number, for example 3 shows "3".
		if(go.maxLoginsPerSite == Integer.MAX_VALUE
		|| go.maxLoginsPerSite <= 0)
		{
			maxLoginsBox.getEditor().setItem(retryCountOptions[0]);
		}
		else
		{
			maxLoginsBox.getEditor().setItem(String.valueOf(go.maxLoginsPerSite));
		}
		trustServerCertsBox.setSelected(go.alwaysTrustServerCerts);
		activeModeAddressField.setText(go.externalAddress);
		activeModePortField.setText(go.activePortRange);
		// Replaces the working list with the stored proxies; the table reads the list, so it shows
		// them on its next paint.
		proxyList.clear();
		proxyList.addAll(go.proxies);
		selectedProxyName = go.getDefaultProxy();
		
		antiIdleBox.setSelected(go.antiIdleSend);
		antiIdleCommandBox.setSelectedIndex(go.antiIdleCommand);
		antiIdleSecondsSpinner.setValue(new Integer(go.antiIdleInterval));
		// setSelected sends no ActionEvent, so updateAntiIdleEnabled never runs here and the
		// dependent widgets are disabled by hand; they start enabled, so the selected case needs
		// no action.
		if(!go.antiIdleSend)
		{
			antiIdleCommandBox.setEnabled(false);
			antiIdleSecondsSpinner.setEnabled(false);
		}

		closeIdleBox.setSelected(go.antiIdleStop);
		idleMinutesSpinner.setValue(new Integer(go.antiIdleStopInterval));
		// Same manual disable for the idle minutes spinner, since setSelected does not notify its
		// action listener.
		if(!go.antiIdleStop)
		{
			idleMinutesSpinner.setEnabled(false);
		}
		
		// Index is the stored value minus one, matching saveSettings.
		transferModeBox.setSelectedIndex(go.transferMode-1);
		bundleMainWindowBox.setSelected(go.transferToBundle);
		verifyCrcBox.setSelected(go.verifyChecksum);
		autoRefreshBox.setSelected(go.autoRefreshDir);
		
		downloadLimitBox.setSelected(go.isObeyDownloadSpeedLimit());
		downloadLimitSpinner.setValue(new Integer(go.downloadSpeedLimit));
		uploadLimitBox.setSelected(go.isObeyUploadSpeedLimit());
		uploadLimitSpinner.setValue(new Integer(go.uploadSpeedLimit));

		// Speed limit spinners are disabled by hand for the same reason; onSpeedLimitToggled only
		// runs on user clicks.
		if(!uploadLimitBox.isSelected())
		{
			uploadLimitSpinner.setEnabled(false);
		}
		if(!downloadLimitBox.isSelected())
		{
			downloadLimitSpinner.setEnabled(false);
		}
		
		uploadCaseBox.setSelectedIndex(go.uploadCaseConversion-1);
		downloadCaseBox.setSelectedIndex(go.downloadCaseConversion-1);
		queueRetrySpinner.setValue(new Integer(go.getQueueItemRetryCount()));
		showHiddenLocalBox.setSelected(go.showLocalHiddenFiles);
		showHiddenRemoteBox.setSelected(go.showRemoteHiddenFiles);

		editorCommandField.setText(go.f4Editor);
		editorParamsField.setText(go.f4EditorParameter);
		shellCommandField.setText(go.shellCommand);
		shellParamsField.setText(go.shellParameters);
		diffCommandField.setText(go.diffmergeCommand);
		diffParamsField.setText(go.diffmergeParameter);
		
		soundEventsBox.setSelected(go.soundEnable);
		commandTriggerBox.setSelected(go.triggerEnable);
		// Adds one row per event: the name from GlobalOptions.eventNames and the three stored
		// values, in the column order the rest of the class expects.
		for(int i = 0; i < go.soundSettings[0].length; i++)
		{
			((DefaultTableModel) soundTable.getModel()).addRow(
					new String[]{
							GlobalOptions.eventNames[i],
							go.soundSettings[0][i],
							go.soundSettings[1][i],
							go.soundSettings[2][i]
					});
		}
		// Fields start read-only until a row is clicked, since no row is selected yet.
		setEditingEnabled(false);
		
		// Stored indices at or past the item count fall back to a fixed entry, here index 1.
		if(go.dragPane < dropActionBox.getItemCount())
		{
			dropActionBox.setSelectedIndex(go.dragPane);
		}
		else
		{
			dropActionBox.setSelectedIndex(1);
		}
		
		keymapBox.setSelectedItem(go.keymapProfile);
		
		// Out-of-range local double click values fall back to index 3.
		if(go.doubleClickLocal < localDoubleClickBox.getItemCount())
		{
			localDoubleClickBox.setSelectedIndex(go.doubleClickLocal);
		}
		else
		{
			localDoubleClickBox.setSelectedIndex(3);
		}
		// Out-of-range remote double click values fall back to index 2.
		if(go.doubleClickRemote < remoteDoubleClickBox.getItemCount())
		{
			remoteDoubleClickBox.setSelectedIndex(go.doubleClickRemote);
		}
		else
		{
			remoteDoubleClickBox.setSelectedIndex(2);
		}
		targzBox.setSelected(go.doubleClickTarSupport);
		duplicateLocalBox.setSelected(go.duplicateLocal);
		duplicateRemoteBox.setSelected(go.duplicateRemote);
		
		// Builds the stored locale from language and country for an equals comparison against the
		// available locales.
		Locale items = new Locale(go.localeLanguage, go.localeCountry);
		Locale defaultLocale = Locale.getDefault();

		if(availableLocales == null)
		{
			availableLocales = Locale.getAvailableLocales();
		}
		// Adds one entry per locale in array order, text being the display language plus ", " and
		// the display country when that is not blank, for example a locale with language English
		// and country Canada shows "English, Canada".
		for(int i = 0; i < availableLocales.length; i ++)
		{
			String language = availableLocales[i].getDisplayLanguage();
			if(!availableLocales[i].getDisplayCountry().trim().equals(""))
			{
				language += ", "+availableLocales[i].getDisplayCountry();
			}
			localeBox.addItem(language);
		}
		int matched = -1;
		int matched2 = -1;
		// No break in this loop, so if several locales are equal the last index wins for each
		// match.
		for(int i = 0; i < availableLocales.length; i ++)
		{
			if(availableLocales[i].equals(items))
			{
				matched = i;
			}
			if(availableLocales[i].equals(defaultLocale))
			{
				matched2 = i;
			}
		}

		// Prefers the stored locale, then the default locale; if neither is found the first
		// addItem has already selected index 0, so a valid index still reaches saveSettings.
		if(matched >= 0)
		{
			localeBox.setSelectedIndex(matched);
		}
		else if(matched2 >= 0)
		{
			localeBox.setSelectedIndex(matched2);
		}
		else
		{
			log.error("Locale not found!");
		}

		matched = -1;
		matched2 = -1;
		if(installedLookAndFeels == null)
		{
			installedLookAndFeels = UIManager.getInstalledLookAndFeels();
		}
		// Look and feel names go in in array order so saveSettings can map the index back.
		for(int i = 0; i < installedLookAndFeels.length; i ++)
		{
			lookAndFeelBox.addItem(installedLookAndFeels[i].getName());
		}
		for(int i = 0; i < installedLookAndFeels.length; i ++)
		{
			if(installedLookAndFeels[i].getClassName().equals(
					go.lafClassName))
			{
				matched = i;
			}
			if(installedLookAndFeels[i].getClassName().equals(
					UIManager.getSystemLookAndFeelClassName()))
			{
				matched2 = i;
			}
		}
		// Prefers the stored look and feel class, then the system one; otherwise index 0 stays
		// selected from the first addItem.
		if(matched >= 0)
		{
		    lookAndFeelBox.setSelectedIndex(matched);
		}
		else if(matched2 >= 0)
		{
		    lookAndFeelBox.setSelectedIndex(matched2);
		}
		else
		{
			log.error("Look and Feel not found!");
		}

		// Both encodings are selected by name from the charset list built in buildComponents.
		encodingBox.setSelectedItem(go.commandEncoding);
		viewerBox.setSelectedItem(go.viewEncoding);

		// Each swatch gets the stored color as background and foreground, matching how
		// pickLabelColor stores a choice, and saveSettings reads the background back.
		commandColor.setBackground(new Color(go.logCommandColor));
		commandColor.setForeground(new Color(go.logCommandColor));
		leftReplyColor.setBackground(new Color(go.logLeftReplyColor));
		leftReplyColor.setForeground(new Color(go.logLeftReplyColor));
		rightReplyColor.setBackground(new Color(go.logRightReplyColor));
		rightReplyColor.setForeground(new Color(go.logRightReplyColor));
		infoColor.setBackground(new Color(go.logInfoColor));
		infoColor.setForeground(new Color(go.logInfoColor));
		errorColor.setBackground(new Color(go.logErrorColor));
		errorColor.setForeground(new Color(go.logErrorColor));
		logBackgroundColor.setBackground(new Color(go.logBackgroundRgb));
		logBackgroundColor.setForeground(new Color(go.logBackgroundRgb));
		tableBackgroundColor.setBackground(new Color(go.tableBackgroundRgb));
		tableBackgroundColor.setForeground(new Color(go.tableBackgroundRgb));
		tableBackgroundColor.setOpaque(true);
		linkArchivesColor.setBackground(new Color(go.linkAndArchiveRgb));
		linkArchivesColor.setForeground(new Color(go.linkAndArchiveRgb));

		// Always appends 40 colors, one per possible thread, which matches the 40 saveSettings
		// writes back.
		for(int i = 0; i < 40; i++)
		{
			colorListModel.addElement(go.getThreadColor(i));
		}


		// The buttons display their font and also hold it until saveSettings reads it.
		tableFontButton.setFont(go.getTablesFont());

		logFontButton.setFont(go.getLogFont());
		
		// Reverse of the saveSettings switch; for example stored RIGHT selects index 2, and an
		// unknown value selects Top.
		switch(go.tabPlacement)
		{
			case JTabbedPane.TOP: tabPositionBox.setSelectedIndex(0);break;
			case JTabbedPane.LEFT: tabPositionBox.setSelectedIndex(1);break;
			case JTabbedPane.BOTTOM: tabPositionBox.setSelectedIndex(3);break;
			case JTabbedPane.RIGHT: tabPositionBox.setSelectedIndex(2);break;
			default: tabPositionBox.setSelectedIndex(0);break;
		}

		bigIconsBox.setSelected(go.toolbarBigIcon);
		systemIconsBox.setSelected(go.fileSystemIcon);
	}
    
    /**
     * Reads the logging properties file into logConfig and the logging fields, defaulting each
     * missing property; if opening or parsing fails, a message box appears and the fields keep
     * their initial values.
     */
    public final void loadLogConfig()
    {
    	FileInputStream in = null;
    	try
    	{
	    	in = new FileInputStream(AppDirectories.getLogConfigFile());
	    	logConfig = new LogConfig(in);
	    	
	    	logHandlers = logConfig.getProperty("handlers", "java.util.logging.FileHandler");
	    	// A substring test, so a handler list such as "java.util.logging.ConsoleHandler
	    	// java.util.logging.FileHandler" still counts as file logging enabled.
	    	if(logHandlers.indexOf("java.util.logging.FileHandler") >= 0)
	    	{
	    		fileLoggingEnabled = true;
	    	}
	    	else
	    	{
	    		fileLoggingEnabled = false;
	    	}
	    	logFilePattern = logConfig.getProperty("java.util.logging.FileHandler.pattern", "%h/.crossftp/log%u.txt");
	    	logLevel = logConfig.getProperty(".level", "INFO");
	    	// Limit is read as an integer with 50000 as the default.
	    	logFileLimit = logConfig.getIntProperty("java.util.logging.FileHandler.limit", 50000);
	    	logConfig.getIntProperty("java.util.logging.FileHandler.count", 5);

	    	logFormatter = logConfig.getProperty("java.util.logging.FileHandler.formatter", "java.util.logging.SimpleFormatter");
    	}
    	catch (Exception e) {
    		// Any failure, including a missing file, lands here; logConfig stays null unless the
    		// failure came after it was built.
    		JOptionPane.showMessageDialog(this, "Cannot load log config file.");
		}
    	finally
    	{
    		if(in != null)
    		{
    			// The stream is closed whether or not reading succeeded.
    			FileHelper.closeQuietly(in);
    		}
    	}
    }

    /**
     * Closes the dialog without saving; changes to the widgets, proxy list and colors are
     * discarded.
     */
    public final void closeWindow()
    {
    	dispose();
    }
    
    /**
     * Handles OK. The order is: copy the widgets into GlobalOptions and save it, close the dialog,
     * rewrite the log configuration if needed, then switch the look and feel.
     */
    public final void saveAndApply()
    {
		// GlobalOptions is updated and saved before the dialog is disposed, and the logging file
		// and look and feel are handled afterwards.
		saveSettings(GlobalOptions.getInstance());
		GlobalOptions.getInstance().save();
		dispose();
		// Without a readable log configuration file, a new one is written from the dialog.
		if (logConfig == null) logConfig = new LogConfig(new java.util.Properties());

		boolean changed = false;
		// Handlers change only when the checkbox differs from the loaded state: on writes only the
		// file handler, off writes an empty list.
		if(fileLoggingBox.isSelected() != fileLoggingEnabled)
    	{
			changed = true;
			if(fileLoggingBox.isSelected())
			{
				logConfig.setProperty("handlers", "java.util.logging.FileHandler");
			}
			else
			{
				logConfig.setProperty("handlers", "");
			}
    	}
		else
		{
			// Unchanged checkbox keeps the loaded handler list as it was, including any other
			// handlers it named.
			logConfig.setProperty("handlers", logHandlers);
		}
		
		// A null selection falls back to the loaded level, so it never counts as a change.
		Object lvl = logLevelBox.getSelectedItem();
		if(!logFilePattern.equals(logFileField.getText()))
		{
			changed = true;
		}
		// Example: loaded INFO and FINE selected marks the configuration changed, so the file is
		// rewritten below.
		if(!logLevel.equals(lvl==null?logLevel:lvl.toString()))
		{
			changed = true;
		}
		if(logFileLimit != ((Integer)logFileSizeSpinner.getValue()).intValue())
		{
			changed = true;
		}
		// All properties are set on logConfig every time, but they reach disk only when something
		// changed.
		logConfig.setProperty("java.util.logging.FileHandler.pattern", logFileField.getText());
    	logConfig.setProperty(".level", lvl==null?logLevel:lvl.toString());
    	logConfig.setProperty("java.util.logging.FileHandler.limit", logFileSizeSpinner.getValue().toString());

		// The rotation count is always written as 5.
		logConfig.setProperty("java.util.logging.FileHandler.count", String.valueOf(5));

		// The formatter is carried over unchanged from the loaded file.
		logConfig.setProperty("java.util.logging.FileHandler.formatter", logFormatter);
		
		if(changed)
		{
	    	// Writes the whole configuration to the logging file only after a change; the dialog
	    	// labels say these settings need a restart.
	    	FileHelper.saveConfig(logConfig, AppDirectories.getLogConfigFile(), "CrossFTP Log Configuration, see JDK1.4 logger properties for help");
		}
		
		if(lookAndFeelChanged)
		{
			// Switches the look and feel, then updates and repacks the main frame's component tree
			// so existing widgets pick it up; failures are only logged.
			try {
				log.info("Change to LAF: "+GlobalOptions.getInstance().lafClassName);
				UIManager.setLookAndFeel(GlobalOptions.getInstance().lafClassName);
				SwingUtilities.updateComponentTreeUI(AppSettings.getInstance().mainFrame);
				AppSettings.getInstance().mainFrame.pack();
			}
			catch (Exception e) {
				log.error(e);
			}
		}
		
    }

	/**
	 * Dispatches OK and Cancel by event source; any other source, such as the help button, does
	 * nothing here.
	 */
	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource() == cancelButton)
		{
			closeWindow();
		}
		else if(evt.getSource() == okButton)
		{
			saveAndApply();
		}
	}

    private JButton soundFileBrowseButton;
    private JButton cancelButton;
    private JButton diffCommandBrowseButton;
    private JButton diffHintButton;
    private JButton editorHintButton;
    private JButton editorCommandBrowseButton;
    private JButton siteRulesButton;
    private JButton helpButton;
    private JButton logFontButton;
    private JButton shellCommandBrowseButton;
    private JButton okButton;
    private JButton startupDirBrowseButton;
    private JButton logFileBrowseButton;
    private JButton triggerHintButton;
    private JButton playSoundButton;  
    private JButton addProxyButton;
    private JButton deleteProxyButton;
    private JButton editProxyButton;
    private JButton makeDefaultProxyButton;
    private JButton shellHintButton;
    private JButton tableFontButton;
    private JButton triggerCommandBrowseButton;
    private JCheckBox trustServerCertsBox;
    private JCheckBox autoRefreshBox;
    private JCheckBox checkUpdateBox;
    private JCheckBox duplicateLocalBox;
    private JCheckBox duplicateRemoteBox;
    private JCheckBox soundEventsBox;
    private JCheckBox restoreTabsBox;
    private JCheckBox fileLoggingBox;
    private JCheckBox downloadLimitBox;
    private JCheckBox uploadLimitBox;
    private JCheckBox antiIdleBox;
    private JCheckBox showHiddenLocalBox;
    private JCheckBox showHiddenRemoteBox;
    private JCheckBox closeIdleBox;
    private JCheckBox targzBox;
    private JCheckBox bundleMainWindowBox;
    private JCheckBox commandTriggerBox;
    private JCheckBox bigIconsBox;
    private JCheckBox systemIconsBox;
    private JCheckBox verifyCrcBox;
    private JComboBox<String> antiIdleCommandBox;
    private JComboBox<String> connectionModeBox;
    private JComboBox<String> localDoubleClickBox;
    private JComboBox<String> remoteDoubleClickBox;
    private JComboBox<String> downloadCaseBox;
    private JComboBox<String> dropActionBox;
    private JComboBox<String> keymapBox;
    private JComboBox<String> localeBox;
    private JComboBox<String> logLevelBox;
    private JComboBox<String> lookAndFeelBox;
    private JComboBox<String> maxLoginsBox;
    private JComboBox<String> encodingBox;
    private JComboBox<String> tabPositionBox;
    private JComboBox<String> transferModeBox;
    private JComboBox<String> uploadCaseBox;
    private JComboBox<String> viewerBox;
    private JLabel startupDirLabel;
    private JLabel activeIpLabel;
    private JLabel activePortLabel;
    private JLabel secondsLabel;
    private JLabel everyLabel;
    private JLabel downloadLabel;
    private JLabel uploadLabel;
    private JLabel commandLabel;
    private JLabel concurrentLabel;
    private JLabel retryCountLabel;
    private JLabel retryDelayLabel;
    private JLabel connectTimeoutLabel;
    private JLabel connectionModeLabel;
    private JLabel diffMergeLabel;
    private JLabel diffCommandLabel;
    private JLabel diffParamsLabel;
    private JLabel downloadKbLabel;
    private JLabel editorCommandLabel;
    private JLabel editorF4Label;
    private JLabel editorParamsLabel;
    private JLabel emailLabel;
    private JLabel errorLabel;
    private JLabel fileLabel;
    private JLabel infoLabel;
    private JLabel profileLabel;
    private JLabel lookFeelLabel;
    private JLabel leftReplyLabel;
    private JLabel localeLabel;
    private JLabel logBackgroundLabel;
    /**
     * The color fields among these labels are swatches: the setting lives in the label's
     * background, set by loadSettings and pickLabelColor and read by saveSettings.
     */
    private JLabel logBackgroundColor;
    private JLabel commandColor;
    private JLabel errorColor;
    private JLabel logFileLabel;
    private JLabel infoColor;
    private JLabel leftReplyColor;
    private JLabel logLevelLabel;
    private JLabel rightReplyColor;
    private JLabel logsLabel;
    private JLabel maxLoginsLabel;
    private JLabel shellCommandLabel;
    private JLabel shellParamsLabel;
    private JLabel localFileLabel;
    private JLabel onPaneLabel;
    private JLabel fileOnRemoteLabel;
    private JLabel blankLabel;
    private JLabel spacerLabel;
    private JLabel downloadLimitIconLabel;
    private JLabel uploadLimitIconLabel;
    private JLabel verifyCrcIconLabel;
    private JLabel queueRetryLabel;
    private JLabel rightReplyLabel;
    private JLabel serverEncodingLabel;
    private JLabel newShellCommandLabel;
    private JLabel fileSizeLabel;
    private JLabel soundLabel;
    private JLabel minsIdleLabel;
    private JLabel tabPositionLabel;
    private JLabel tablesLabel;
    private JLabel tableBackgroundLabel;
    private JLabel tableBackgroundColor;
    private JLabel linkArchivesLabel;
    private JLabel linkArchivesColor;
    private JLabel toolbarLabel;
    private JLabel transferModeLabel;
    private JLabel triggerCommandLabel;
    private JLabel triggerParamsLabel;
    private JLabel uploadKbLabel;
    private JLabel viewerLabel;
    private JLabel whenStartsLabel;
    /**
     * Shows colorListModel, one entry per queue thread.
     */
    private JList queueColorList;
    private JPanel okCancelPanel;
    private JPanel helpPanel;
    private JPanel togglesPanel;
    private JPanel antiIdlePanel;
    private JPanel behaviorPanel;
    private JPanel behaviorOptionsPanel;
    private JPanel bottomPanel;
    private JPanel connectionTabPanel;
    private JPanel connectionFormPanel;
    private JPanel connectionContentPanel;
    private JPanel displayTabPanel;
    private JPanel displayContentPanel;
    private JPanel displayLeftPanel;
    private JPanel displayTopPanel;
    private JPanel doubleClickPanel;
    private JPanel dragDropPanel;
    private JPanel newTabPanel;
    private JPanel languagePanel;
    private JPanel caseConversionPanel;
    private JPanel fontsPanel;
    private JPanel displaySplitPanel;
    private JPanel generalPanel;
    private JPanel generalTabPanel;
    private JPanel limitsPanel;
    private JPanel generalContentPanel;
    private JPanel keymapsPanel;
    private JPanel logTextColorPanel;
    private JPanel commandOptionsPanel;
    private JPanel operationTabPanel;
    private JPanel operationContentPanel;
    private JPanel hiddenFilesPanel;
    private JPanel proxyButtonsContainer;
    private JPanel proxyButtonsPanel;
    private JPanel proxyTablePanel;
    private JPanel queueColorsPanel;
    private JPanel soundTabPanel;
    private JPanel soundContentPanel;
    private JPanel soundParamsPanel;
    private JPanel soundEventsPanel;
    private JPanel customizePanel;
    private JPanel tableColorPanel;
    private JPanel displaySouthPanel;
    private JPanel transferTabPanel;
    private JPanel transferOptionsPanel;
    private JPanel transferSouthPanel;
    private JPanel transferContentPanel;
    private JScrollPane queueColorScroll;
    private JScrollPane proxyTableScroll;
    private JScrollPane soundTableScroll;
    private JSpinner antiIdleSecondsSpinner;
    private JSpinner concurrentTransfersSpinner;
    private JSpinner retryCountSpinner;
    private JSpinner retryDelaySpinner;
    private JSpinner connectTimeoutSpinner;
    private JSpinner downloadLimitSpinner;
    private JSpinner logFileSizeSpinner;
    private JSpinner queueRetrySpinner;
    private JSpinner idleMinutesSpinner;
    private JSpinner uploadLimitSpinner;
    private JTabbedPane mainTabbedPane;
    private JTable proxyTable;
    private JTable soundTable;
    private JTextField activeModeAddressField;
    private JTextField activeModePortField;
    private JTextField diffCommandField;
    private JTextField diffParamsField;
    private JTextField startupDirField;
    private JTextField emailField;
    private JTextField editorCommandField;
    private JTextField editorParamsField;
    private JTextField logFileField;
    private JTextField shellCommandField;
    private JTextField shellParamsField;
    private JTextField soundFileField;
    private JTextField triggerCommandField;
    private JTextField triggerParamsField;

   /**
    * Renders each queue color entry as a centered number on a background of that color; the
    * instance is reused for every cell.
    */
   final class ColorIndexRenderer extends JLabel  implements ListCellRenderer
   {
       public ColorIndexRenderer()
       {
           // Without opacity a JLabel paints no background, and the color would not show.
           setOpaque(true);
       }

       public Component getListCellRendererComponent(JList list,
   	     Object value, int index, boolean isSelected, boolean cellHasFocus)
       {
           setHorizontalAlignment(CENTER);
           // Positions are shown 1-based, so entry 0 is labeled "1" and entry 39 "40".
           setText(String.valueOf(index+1));
           setBackground((Color)value);
           
           // Selection is shown only by a one-pixel border so the fill keeps showing the entry's
           // own color.
           if(isSelected)
           {
               setBorder(BorderFactory.createLineBorder(list.getSelectionBackground(), 1));
           }
           else
           {
               setBorder(BorderFactory.createLineBorder(list.getBackground(), 1));
           }
           return this;
       }
   }

}

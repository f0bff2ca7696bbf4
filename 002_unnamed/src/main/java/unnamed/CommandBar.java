/*
 * Builds a one-line command panel: an editable combo box between a prompt label and a run button,
 * where Enter or a click runs the typed text. If the active site is a remote panel, a background
 * thread expands %f and %d[...] placeholders and sends the result as a raw command to that panel
 * or to every remote panel. If it is a disconnected local state, the text runs as a local program
 * or is handled as a cd. Scripts read from an XML config become menu items that feed the same
 * expand-and-send loop. Commands that reach sending or running are added to the combo box history
 * unless they repeat its last entry.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import resources.bundle.StringUtil;

public class CommandBar extends JPanel
{
	/**
	 * Cached handle to the command config file; once set, loadCommandConfig returns it without
	 * checking the disk again.
	 */
	public static SiteFile commandConfig = null;
	/**
	 * When true, commands go to every RemotePanel in the left and right containers instead of only
	 * the active panel; SubmitToAllTabsAction flips it.
	 */
	public boolean submitToAllTabs = false;
	public ClearHistoryAction clearHistoryAction = new ClearHistoryAction(this);
	public SubmitToAllTabsAction submitToAllAction = new SubmitToAllTabsAction(this);
	/**
	 * Menu check box bound to submitToAllAction, so selecting it runs that toggle.
	 */
	public JCheckBoxMenuItem submitToAllItem = new JCheckBoxMenuItem(submitToAllAction);

	private JPanel inputPanel;
	private JComboBox<String> commandBox;
	private JButton runButton;
	private JLabel promptLabel;
	/**
	 * Top-level menus and items built from the command config. While it is non-empty,
	 * buildCommandMenus does nothing.
	 */
	public Vector menuItems = new Vector();

	static
	{
		LogFactory.getLog(CommandBar.class);
	}
	
	/**
	 * The components must exist before configureListeners sets their fonts and attaches listeners,
	 * so these two calls keep this order.
	 */
	public CommandBar()
	{
		layoutComponents();
		configureListeners();
	}
	
	public final void configureListeners()
	{
		promptLabel.setFont(GlobalOptions.getInstance().getTablesFont());
		commandBox.setFont(GlobalOptions.getInstance().getTablesFont());
		// The listener sits on the editor component, which holds focus while the user types, so
		// Enter runs the current text.
		commandBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if ( e.getKeyCode() == KeyEvent.VK_ENTER )
				{					
					executeInput();
				}
			}
		});
		// The cast relies on the combo box editor being a text component, which is true of the
		// default editor of an editable JComboBox.
		EditorMouseHandler emh = new EditorMouseHandler(this,(JTextComponent)commandBox.getEditor().getEditorComponent());
		commandBox.getEditor().getEditorComponent().addMouseListener(emh);
		Utils.flattenButton(runButton);
		// Sets the first prompt and button icon from whichever site is active at construction
		// time.
		refreshPrompt(AppSettings.getInstance().activeSite);
	}
	
	private void layoutComponents()
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		inputPanel = new JPanel();
		commandBox = new JComboBox<String>();	
		runButton = new JButton();
		promptLabel = new JLabel();
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		inputPanel.setLayout(new BorderLayout());
		commandBox.setEditable(true);
		commandBox.setPreferredSize(new Dimension(150, 24));
		inputPanel.add(commandBox, BorderLayout.CENTER);
		runButton.setIcon(AppSettings.startIcon);
		// Not focusable, so a click leaves keyboard focus in the command editor.
		runButton.setFocusable(false);
		runButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				executeInput();
			}
		});
		inputPanel.add(runButton, BorderLayout.EAST);
		promptLabel.setText(" [L] > ");
		inputPanel.add(promptLabel, BorderLayout.WEST);	
		add(inputPanel, BorderLayout.CENTER);		
	}
	
	/**
	 * Reads the editor text rather than the selected item, trims it, and dispatches on the active
	 * site's type. Returns silently when there is no active site or the text is blank.
	 */
	private void executeInput()
	{
		StateHandler sh = AppSettings.getInstance().activeSite;
		if ( sh == null ) return;
		String command = commandBox.getEditor().getItem().toString().trim();
		if ( command.equals("") ) return;
		File file = null;
		// Example: "ls -la /tmp" gives cmd "ls" and args "-la /tmp", and "pwd" gives cmd "pwd"
		// with empty args. After the trim a space can't be at index 0, so any space found gives
		// space > 0.
		int space = command.indexOf(" ");
		String cmd = ((space > 0) ? command.substring(0,space) : command);
		String args = ((space > 0) ? command.substring(space+1) : "");
		// Remote work runs on a new thread, so the input dialogs and the polling wait below do not
		// block executeInput's caller.
		if ( sh instanceof RemotePanel )
		{
			// Add single command to a Vector
			Vector cVec = new Vector();
			// The whole typed line is one command here; the cmd and args split is used only by the
			// local branch.
			cVec.add(command);
			Thread t = new Thread()
			{
				public Vector commands = cVec;
				public void run()
				{
					// Reads the active site again on the worker thread, so it may differ from the
					// one checked in executeInput.
					StateHandler sh = AppSettings.getInstance().activeSite;
					if ( sh == null ) return;
					if ( sh instanceof RemotePanel )
					{
						RemotePanel rPanel = (RemotePanel)sh;
						// When settings are not initialized, shows the license prompt and sends
						// nothing.
						if ( !AppSettings.getInstance().initialized )
						{
							AppSettings.getInstance().showGetLicense();
							return;
						}
						
						boolean cancel = false;
						for (Enumeration e = commands.elements() ; e.hasMoreElements();)
						{
							String theCommand = (String)e.nextElement();
							// check for %d[params] and %f
							int d = theCommand.indexOf("%d[");
							int f = theCommand.indexOf("%f");
							// Each pass replaces whichever placeholder comes first, then scans
							// again, so replacement text that contains a placeholder is expanded
							// in turn. Example: "get %f %d[Local name]" with a.txt selected
							// becomes "get a.txt %d[Local name]"; the user is then asked "Local
							// name" and the answer replaces the rest. A cancelled dialog ends the
							// thread.
							while ( Math.max(d,f) >= 0 )
							{
								String rep = null;
								// %f is handled when it comes first or when no %d[ remains;
								// otherwise the %d[ branch runs.
								if ( f >= 0 && (d < 0 || d >= f) )
								{
									int start = f + "%f".length();
									FtpFile ff = null;
									// %f takes the name in column 0 of the selected row of the
									// panel's file table. With no selection, the user types the
									// name in a dialog.
									int row = rPanel.fileTable.getSelectedRow();
									if ( row >= 0 )
									{
										ff = (FtpFile)rPanel.fileTable.getValueAt(row, 0);
									}
									if ( ff != null ) 
									{
										rep = ff.getName();
									}
									else 
									{
										String message = StringUtil.tran("Name") + " %f";
										rep = JOptionPane.showInputDialog(AppSettings.getInstance().mainFrame,message,theCommand,JOptionPane.QUESTION_MESSAGE);
									}
									if ( rep != null ) 
									{ 
										theCommand = theCommand.substring(0,f) + rep + theCommand.substring(start);
										d = theCommand.indexOf("%d[");
										f = theCommand.indexOf("%f");
									}
									else
									{
										cancel = true;
										break;
									}
								}
								else
								{
									// The prompt is the text between "%d[" and the next "]", and
									// the answer replaces the whole marker. Example: "%d[Mode]"
									// asks "Mode", and the answer "binary" replaces all eight
									// characters.
									int end = theCommand.indexOf("]",d);
									String message = theCommand.substring(d+"%d[".length(),end);
									rep = JOptionPane.showInputDialog(AppSettings.getInstance().mainFrame,message,theCommand,JOptionPane.QUESTION_MESSAGE);
									if ( rep != null )
									{ 
										theCommand = theCommand.substring(0,d) + rep + theCommand.substring(end+1);
										d = theCommand.indexOf("%d[");
										f = theCommand.indexOf("%f");
									}
									else
									{
										cancel = true;
										break;
									}
								}
							}
							if ( cancel ) return;
							// History skips only an exact repeat of the last entry; the expanded
							// command is then selected so the editor shows what was sent.
							if ( commandBox.getItemCount() == 0 || 
									!commandBox.getItemAt(commandBox.getItemCount()-1).toString().equals(theCommand) )
							{
								commandBox.addItem(theCommand);
							}
							commandBox.setSelectedItem(theCommand);
							
							Vector vec = new Vector();
							// With submitToAllTabs, a side with at most one tab adds its single
							// site if that site is a RemotePanel; otherwise every RemotePanel
							// child of that side's container is added. Without the flag, only the
							// panel captured at thread start is used.
							if ( submitToAllTabs )
							{
								StateHandler sht = null;
								if ( AppSettings.getInstance().browser.leftCount <= 1 )
								{
									sht = AppSettings.getInstance().leftSite;
									if ( sht instanceof RemotePanel )
									{
										vec.add(sht);
									}
								}
								else
								{
									Component[] comps = AppSettings.getInstance().browser.leftContainer.getComponents();
									for ( int i = 0; i < comps.length; i++ )
									{
										if ( comps[i] instanceof RemotePanel )
										{
											vec.add(comps[i]);
										}
									}
								}
								if ( AppSettings.getInstance().browser.rightCount <= 1 )
								{
									sht = AppSettings.getInstance().rightSite;
									if ( sht instanceof RemotePanel )
									{
										vec.add(sht);
									}
								}
								else
								{
									Component[] comps = AppSettings.getInstance().browser.rightContainer.getComponents();
									for ( int i = 0; i < comps.length; i++ )
									{
										if ( comps[i] instanceof RemotePanel )
										{
											vec.add(comps[i]);
										}
									}
								}
							}
							else
							{
								vec.add(rPanel);
							}
							// Panels that are not ready or have no session are dropped. Ready ones
							// get the command once their file model is idle (no connect running), and
							// busy ones are retried. The next command starts only after every
							// target has taken or dropped this one.
							while ( vec.size() > 0 )
							{
								for ( int i = 0; i < vec.size(); i++ )
								{
									RemotePanel rp = (RemotePanel)vec.get(i);
									if ( rp.isReady() && rp.isConnected() )
									{
										// A null connectThread counts as idle. A panel that is
										// still connecting stays in the list and is checked again
										// after the 100 ms wait.
										if ( rp.fileModel.connectThread == null )
										{
											rp.fileModel.sendRawCommand(theCommand);
											// Decrementing i keeps the index on the element that
											// shifted into this slot after the removal.
											vec.remove(i);
											i--;
										}
									}
									else
									{
										vec.remove(i);
										i--;
									}
								}
								try
								{
									// wait needs the monitor of commands; here it acts as a pause
									// of up to 100 ms between polling rounds.
									synchronized(commands)
									{
										commands.wait(100);
									}
								}
								catch (InterruptedException ie)
								{
									// An interrupt only cuts this wait short; polling continues
									// while targets remain.
									ie.printStackTrace();
								}
							}
						}
					}
				}
			};
			t.start();
			// Returns at once; the worker thread finishes the remote work.
			return;
		}
		else if ( sh instanceof DisconnectedState )
		{
			// For a local run, the working directory is the local file of the state's current
			// location, or null when it has none.
			DisconnectedState ds = (DisconnectedState)sh;
			SiteFile file0 = ds.currentFile;
			if ( file0 != null ) 
			{
				file = file0.getLocalFile();
			}
			// On Windows a bare "cmd" or "cmd.exe" gets the args "/C start", so typing "cmd" runs
			// "cmd /C start".
			if ( DesktopLauncher.isWindows() && (cmd.equals("cmd") || cmd.equals("cmd.exe")) )
			{
				if ( args.trim().equals("") )
				{
					args = "/C start";
				}
			}
			// The local branch has no placeholder step, so the history stores the text exactly as
			// typed.
			if ( commandBox.getItemCount() == 0 || 
					!commandBox.getItemAt(commandBox.getItemCount()-1).toString().equals(command) )
			{
				commandBox.addItem(command);
			}
			commandBox.setSelectedItem(command);

			// cd is handled inside the program: the argument is resolved against the current
			// directory and the state switches to it. If resolveChild returns null, nothing
			// changes. Every other command goes to Utils.runCommandWithArgs.
			if ( cmd.equals("cd"))
			{
				SiteFile target = SiteFile.resolveChild(ds.currentFile, args);
				if ( target != null )
				{
					ds.changeDirectory(target);
				}
			}
			else
			{
				Utils.runCommandWithArgs(cmd, args, file, null);
			}
		}
	}
	
	/**
	 * Called by ClearHistoryAction. Removes every history entry and leaves an empty string
	 * selected in the editor.
	 */
	public final void clearHistory()
	{
		commandBox.removeAllItems();
		commandBox.setSelectedItem("");
	}
	
	/**
	 * Resolves ftpcmd.xml in the config directory once and caches it. If the file does not exist,
	 * creates it and copies the bundled resources/ftpcmd.xml into it byte by byte. Returns null
	 * only when SiteFile.fromFile gives no handle, and then the next call tries again. I/O errors
	 * during the copy are ignored, and the handle is still returned.
	 */
	private static SiteFile loadCommandConfig()
	{
		if ( commandConfig == null )
		{
			File file0 = new File(AppDirectories.getConfigDirectory(),"ftpcmd.xml");
			commandConfig = SiteFile.fromFile(file0);
			if ( commandConfig == null )
			{
				return null;
			}
			if ( !commandConfig.exists2() )
			{
				OutputStream os = null;
				InputStream is = null;
				try
				{
					// Copies only when this call created the file, so an existing file is not
					// overwritten.
					if ( commandConfig.createNewFile() )
					{
						os = commandConfig.openOutputStream();
						is = commandConfig.getClass().getClassLoader().getResourceAsStream("resources/ftpcmd.xml");
						int b;
						// If the bundled resource is missing, the newly created file stays empty.
						if ( is != null && os != null )
						{
							for ( ;((b = is.read()) != -1) ; )
							{
								os.write(b);
							}
						}
					}
				}
				catch (IOException e0){}
				finally
				{
					// Each stream is closed in its own try, so a failure closing one does not skip
					// the other.
					if ( is != null )
					{
						try { is.close(); }
						catch (IOException ie) {}
					}
					if ( os != null )
					{
						try { os.close(); }
						catch (IOException ie) {}
					}
				}
			}
		}
		return commandConfig;
	}
	
	/**
	 * Parses the config into menuItems. Top-level GROUP elements become submenus filled by
	 * addMenuItems, and CMD elements with usable SCRIPT lines become items; other element names
	 * are ignored. Any exception, including one from a null config, is printed and ends the build.
	 */
	public final void buildCommandMenus()
	{
		// This guard stops repeat calls from adding duplicate menus.
		if ( menuItems.size() > 0 ) return;
		try
		{
			SAXBuilder xp = new SAXBuilder();
			// DTD validation is off, so the file only has to be well-formed.
			xp.setValidation(false);
			Document doc = xp.build(loadCommandConfig().openInputStream());
			Element root = doc.getRootElement();
			List children = root.getChildren();
			for ( Iterator i = children.iterator(); i.hasNext(); )
			{
				Object o = i.next();
				Element node = (Element)o;
				if ( "GROUP".equals(node.getName()) )
				{
					JMenu menu = new JMenu(node.getAttributeValue("NAME"));
					menu.setIcon(AppSettings.directoryIcon);
					menuItems.add(menu);
					addMenuItems(menu,node);
				}
				else if ( "CMD".equals(node.getName()) )
				{
					// Only the first SCRIPT child is read. Each of its child elements with
					// non-blank trimmed text becomes one command line, in document order. For
					// example, a SCRIPT holding two children with texts "ls" and "pwd" gives the
					// lines ls then pwd.
					Element node0 = node.getChild("SCRIPT");
					if ( node0 != null )
					{
						List children0 = node0.getChildren();
						Vector commands = new Vector();
						Iterator itor = children0.iterator();
						while (itor.hasNext())
						{
							Object xo = itor.next();
							if ( xo instanceof Element )
							{
								Element xe = (Element)xo;
								String text = xe.getTextTrim();
								if ( text != null && !text.equals("") )
								{
									commands.add(text);
								}
							}
						}
						// A CMD with no usable lines gets no menu item.
						if ( commands.size() > 0 )
						{
							// The tooltip shows the lines joined by newlines; "ls" and "pwd" give
							// "ls\npwd" with no trailing newline.
							String toolTip = "";
							Iterator cItor = commands.iterator();
							while ( cItor.hasNext() )
							{
								String item = (String)cItor.next();
								toolTip += (item);
								if ( cItor.hasNext() )
								{
									toolTip += "\n";
								}
							}
							// Each item keeps its own command vector and passes it to
							// runScriptLines when chosen.
							MenuAction ra = new MenuAction(node.getAttributeValue("NAME"),null,toolTip,null,"ftp_command")
							{
								public Vector lines = commands;
								public void actionPerformed(ActionEvent e)
								{
									runScriptLines(lines);
								}
							};
							JMenuItem mi = new JMenuItem(ra);
							menuItems.add(mi);
						}
					}
				}
			}
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Applies the top-level GROUP and CMD rules to nested content, but adds results to parent
	 * instead of menuItems and calls itself for each GROUP, so groups can nest to any depth.
	 */
	public final void addMenuItems(JMenu parent, Element node)
	{
		List children = node.getChildren();
		for ( Iterator i = children.iterator(); i.hasNext(); )
		{
			Object o = i.next();
			Element node0 = (Element)o;
			if ( "GROUP".equals(node0.getName()) )
			{
				JMenu menu = new JMenu(node0.getAttributeValue("NAME"));
				menu.setIcon(AppSettings.directoryIcon);
				parent.add(menu);
				addMenuItems(menu,node0);
			}
			else if ( "CMD".equals(node0.getName()) )
			{
				Element node1 = node0.getChild("SCRIPT");
				if ( node1 != null )
				{
					List children0 = node1.getChildren();
					Vector commands = new Vector();
					Iterator itor = children0.iterator();
					while (itor.hasNext())
					{
						Object xo = itor.next();
						if ( xo instanceof Element )
						{
							Element xe = (Element)xo;
							String text = xe.getTextTrim();
							if ( text != null && !text.equals("") )
							{
								commands.add(text);
							}
						}
					}
					if ( commands.size() > 0 )
					{
						String toolTip = "";
						Iterator cItor = commands.iterator();
						while ( cItor.hasNext() )
						{
							String item = (String)cItor.next();
							toolTip += (item);
							if ( cItor.hasNext() )
							{
								toolTip += "\n";
							}
						}
						MenuAction ra = new MenuAction(node0.getAttributeValue("NAME"),null,toolTip,null,"ftp_command")
						{
							public Vector lines = commands;
							public void actionPerformed(ActionEvent e)
							{
								runScriptLines(lines);
							}
						};
						
						JMenuItem mi = new JMenuItem(ra);
						parent.add(mi);
					}
				}
			}
		}
	}
	
	/**
	 * Runs a script's lines on a new thread using the same placeholder expansion, history update
	 * and send-and-wait loop as a typed remote command. Each line waits until every target has
	 * taken or dropped it before the next starts. Does nothing unless the active site is a
	 * RemotePanel, so scripts never run locally.
	 */
	public final void runScriptLines(final Vector script)
	{
		Thread t = new Thread()
		{
			public Vector commands = script;
			public void run()
			{
				StateHandler sh = AppSettings.getInstance().activeSite;
				if ( sh == null ) return;
				if ( sh instanceof RemotePanel )
				{
					RemotePanel rPanel = (RemotePanel)sh;
					if ( !AppSettings.getInstance().initialized )
					{
						AppSettings.getInstance().showGetLicense();
						return;
					}
					
					boolean cancel = false;
					// A cancelled placeholder dialog ends the whole script; lines already sent are
					// not undone.
					for (Enumeration e = commands.elements() ; e.hasMoreElements();)
					{
						String theCommand = (String)e.nextElement();
						// check for %d[params] and %f
						int d = theCommand.indexOf("%d[");
						int f = theCommand.indexOf("%f");
						while ( Math.max(d,f) >= 0 )
						{
							String rep = null;
							if ( f >= 0 && (d < 0 || d >= f) )
							{
								int start = f + "%f".length();
								FtpFile ff = null;
								int row = rPanel.fileTable.getSelectedRow();
								if ( row >= 0 )
								{
									ff = (FtpFile)rPanel.fileTable.getValueAt(row, 0);
								}
								if ( ff != null ) 
								{
									rep = ff.getName();
								}
								else 
								{
									String message = StringUtil.tran("Name") + " %f";
									rep = JOptionPane.showInputDialog(AppSettings.getInstance().mainFrame,message,theCommand,JOptionPane.QUESTION_MESSAGE);
								}
								if ( rep != null ) 
								{ 
									theCommand = theCommand.substring(0,f) + rep + theCommand.substring(start);
									d = theCommand.indexOf("%d[");
									f = theCommand.indexOf("%f");
								}
								else
								{
									cancel = true;
									break;
								}
							}
							else
							{
								int end = theCommand.indexOf("]",d);
								String message = theCommand.substring(d+"%d[".length(),end);
								rep = JOptionPane.showInputDialog(AppSettings.getInstance().mainFrame,message,theCommand,JOptionPane.QUESTION_MESSAGE);
								if ( rep != null )
								{ 
									theCommand = theCommand.substring(0,d) + rep + theCommand.substring(end+1);
									d = theCommand.indexOf("%d[");
									f = theCommand.indexOf("%f");
								}
								else
								{
									cancel = true;
									break;
								}
							}
						}
						if ( cancel ) return;
						// Each expanded line is added to the history in turn, so after a script
						// the last line sent is selected.
						if ( commandBox.getItemCount() == 0 || 
								!commandBox.getItemAt(commandBox.getItemCount()-1).toString().equals(theCommand) )
						{
							commandBox.addItem(theCommand);
						}
						commandBox.setSelectedItem(theCommand);
						Vector vec = new Vector();
						if ( submitToAllTabs )
						{
							StateHandler sht = null;
							if ( AppSettings.getInstance().browser.leftCount <= 1 )
							{
								sht = AppSettings.getInstance().leftSite;
								if ( sht instanceof RemotePanel )
								{
									vec.add(sht);
								}
							}
							else
							{
								Component[] comps = AppSettings.getInstance().browser.leftContainer.getComponents();
								for ( int i = 0; i < comps.length; i++ )
								{
									if ( comps[i] instanceof RemotePanel )
									{
										vec.add(comps[i]);
									}
								}
							}
							if ( AppSettings.getInstance().browser.rightCount <= 1 )
							{
								sht = AppSettings.getInstance().rightSite;
								if ( sht instanceof RemotePanel )
								{
									vec.add(sht);
								}
							}
							else
							{
								Component[] comps = AppSettings.getInstance().browser.rightContainer.getComponents();
								for ( int i = 0; i < comps.length; i++ )
								{
									if ( comps[i] instanceof RemotePanel )
									{
										vec.add(comps[i]);
									}
								}
							}
						}
						else
						{
							vec.add(rPanel);
						}
						// Same loop as for typed commands: ready, connected and idle panels get
						// the line, panels that are not ready or not connected are dropped, and
						// panels still connecting are polled every 100 ms.
						while ( vec.size() > 0 )
						{
							for ( int i = 0; i < vec.size(); i++ )
							{
								RemotePanel rp = (RemotePanel)vec.get(i);
								if ( rp.isReady() && rp.isConnected() )
								{
									if ( rp.fileModel.connectThread == null )
									{
										rp.fileModel.sendRawCommand(theCommand);
										vec.remove(i);
										i--;
									}
								}
								else
								{
									vec.remove(i);
									i--;
								}
							}
							try
							{
								synchronized(commands)
								{
									commands.wait(100);
								}
							}
							catch (InterruptedException ie)
							{
								ie.printStackTrace();
							}
						}
					}
				}
			}
		};
		t.start();
	}
	
	/**
	 * Acts only when sh is the active site, so callers can pass any state. The cast requires that
	 * state to be a BookmarkPanel. The prompt is the current directory's absolute path, or an
	 * empty string, passed through Utils.truncateOrPad with width 20 and followed by " >". The run
	 * button shows the upload arrow when connected and the start icon otherwise.
	 */
	public final void refreshPrompt(StateHandler sh)
	{
		if ( sh != null && AppSettings.getInstance().activeSite==sh )
		{
			String prompt = "";
			String dir = null;
			SiteFile cwd = null;
			cwd = ((BookmarkPanel)sh).getCurrentFile();
			if ( cwd != null )
			{
				dir = Utils.truncateOrPad(cwd.getAbsolutePath(),20,true);
			}
			else
			{
				dir = Utils.truncateOrPad("",20,true);
			}
			if ( sh.isClosed() ) prompt = prompt + dir + " >";
			else prompt = prompt + dir + " >";
			promptLabel.setText(prompt);		
			if ( sh.isConnected() )
			{
				runButton.setIcon(AppSettings.arrowUpIcon);
				runButton.setToolTipText("Submit command to remote site");
			}
			else
			{
				runButton.setIcon(AppSettings.startIcon);
				runButton.setToolTipText("Run the command");
			}
		}
	}
}

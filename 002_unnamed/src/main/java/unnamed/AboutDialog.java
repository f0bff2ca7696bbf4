package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

public final class AboutDialog extends JDialog {

	/**
	 * Key-bound close action, registered on the root pane in loadContent; it takes the same
	 * onCloseAction path as the OK button.
	 */
	private MenuAction closeAction =
		new MenuAction(StringUtil.tran("Close"), null, null, null, "close") {
			public final void actionPerformed(ActionEvent ae) {
				AboutDialog.onCloseAction(AboutDialog.this, ae);
			}
	};
	
	private JPanel aboutPanel;
	private JPanel bottomPanel;
	private JPanel buttonPanel;
	private JPanel headerPanel;
	
	private JButton okButton;
	private JButton systemInfoButton;
	private JScrollPane textScroll;
	private JTextPane infoPane;
	private JLabel versionLabel;
	private JLabel homeLabel;
	private JLabel architectLabel;
	private JLabel sloganLabel;
	private JLabel iconLabel;

	/**
	 * Creates an About Dialog for the application.
	 *
	 * @param frame  the owner of the dialog.
	 */
	public AboutDialog(JFrame frame) {
		// The modal owner blocks input to the frame until the dialog is disposed, and the title
		// comes from productName.
		super(frame, AppSettings.getInstance().productName, true);
		// The order matters: loadContent writes into labels and the text pane that only exist once
		// initComponents has created them.
		initComponents();
		loadContent();
		// This fixed size replaces the size that pack chose in initComponents, and
		// setResizable(false) keeps the user from changing it.
		setSize(438, 500);
		Utils.centerDialogOnWindow(frame, this);
	}
	
	private void initComponents() {
		aboutPanel = new JPanel();
		versionLabel = new JLabel();
		architectLabel = new JLabel();
		sloganLabel = new JLabel();
		homeLabel = new JLabel();
		headerPanel = new JPanel();
		iconLabel = new JLabel();
		bottomPanel = new JPanel();
		textScroll = new JScrollPane();
		infoPane = new JTextPane();
		buttonPanel = new JPanel();
		okButton = new JButton();
		systemInfoButton = new JButton();

		// Closing from the window decoration disposes the dialog, just as close does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		aboutPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		aboutPanel.setLayout(new BoxLayout(aboutPanel, BoxLayout.Y_AXIS));

		// The text set here is replaced in loadContent.
		versionLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		versionLabel.setText("CrossFTP version 1.00 beta");
		versionLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		aboutPanel.add(versionLabel);

		architectLabel.setText("Architect: ");
		architectLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		aboutPanel.add(architectLabel);

		// getString throws MissingResourceException when a key is absent, which aborts construction.
		sloganLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
		// This bundle is loaded once here and reused for the slogan and both button labels.
		ResourceBundle resources = ResourceBundle.getBundle("resources/bundle/strings");
		sloganLabel.setText(resources.getString("FTP_cross_the_world"));
		
		sloganLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		aboutPanel.add(sloganLabel);

		homeLabel.setText("Home: ");
		homeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		aboutPanel.add(homeLabel);

		getContentPane().add(aboutPanel, BorderLayout.CENTER);

		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(iconLabel, BorderLayout.CENTER);
		getContentPane().add(headerPanel, BorderLayout.NORTH);

		bottomPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		bottomPanel.setLayout(new BorderLayout());

		textScroll.setPreferredSize(new Dimension(200, 150));
		infoPane.setEditable(false);
		infoPane.setMinimumSize(new Dimension(200, 200));
		textScroll.setViewportView(infoPane);

		bottomPanel.add(textScroll, BorderLayout.CENTER);
		okButton.setText(resources.getString("ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				AboutDialog.onCloseAction(AboutDialog.this, evt);
			}
		});
		buttonPanel.add(okButton);

		systemInfoButton.setText(resources.getString("System_Information"));
		systemInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				AboutDialog.onSystemInfoAction(AboutDialog.this, evt);
			}
		});
		buttonPanel.add(systemInfoButton);
		bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		// pack sizes the dialog to its preferred layout, but the constructor later overrides that
		// with setSize.
		pack();
	}
	
	private void loadContent() {
		// Binds closeAction to the root pane through MenuAction.registerKey, so the dialog can be
		// closed from the keyboard as well as with the OK button.
		MenuAction.registerKey(this.getRootPane(), closeAction, 1);
		this.architectLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Architect")
				+ ": " + "Sam Carter");
		this.versionLabel.setText(AppSettings.getInstance().productName + " "
				+ AppSettings.getInstance().version);
		this.homeLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Homepage")
				+ ": " + ImageLoader.HOME_PAGE);
		this.homeLabel.addMouseListener(new MouseHandler(homeLabel, 1, AppSettings.indexUrl));
		// Giving the pane the dialog's background makes the read-only text look like part of the
		// dialog instead of an input field.
		this.infoPane.setBackground(getBackground());
		StyledDocument doc = (StyledDocument) this.infoPane.getDocument();

		// The two styles are the same except for bold: both use the log font name and size from
		// GlobalOptions and black text on the dialog background.
		Style style = doc.addStyle("normalStyle", null);
		StyleConstants.setItalic(style, false);
		StyleConstants.setBold(style, false);
		StyleConstants.setFontFamily(style, GlobalOptions.getInstance().logFontName);
		StyleConstants.setFontSize(style, GlobalOptions.getInstance().logFontSize);
		StyleConstants.setBackground(style, getBackground());
		StyleConstants.setForeground(style, Color.BLACK);

		Style boldStyle = doc.addStyle("boldStyle", null);
		StyleConstants.setItalic(boldStyle, false);
		StyleConstants.setBold(boldStyle, true);
		StyleConstants.setFontFamily(boldStyle, GlobalOptions.getInstance().logFontName);
		StyleConstants.setFontSize(boldStyle, GlobalOptions.getInstance().logFontSize);
		StyleConstants.setBackground(boldStyle, getBackground());
		StyleConstants.setForeground(boldStyle, Color.BLACK);
		// df is used only to format the expiry date in the errorCount 0 branch.
		DateFormat df = GlobalOptions.getInstance().getDateTimeFormat();
		try {
			if (!AppSettings.getInstance().initialized) {
				this.infoPane.setText(StringUtil.tran("Thanks for using this product"));
			} else {
				// The text is cleared so that each insert at doc.getLength() appends in order,
				// starting from an empty document.
				this.infoPane.setText("");
				if (AppSettings.getInstance().errorCount == 0) {
					// totalBytes equal to Long.MAX_VALUE selects the single-user registered text;
					// any smaller value selects the evaluation text.
					if (AppSettings.getInstance().totalBytes == Long.MAX_VALUE) {
						doc.insertString(doc.getLength(), StringUtil
								.tran("Registered License Single User")
								+ "\n", boldStyle);
					} else {
						doc.insertString(doc.getLength(), StringUtil
								.tran("Evaluation License")
								+ "\n", boldStyle);
					}
					doc.insertString(doc.getLength(), StringUtil.tran("Name")
							+ ": " + AppSettings.getInstance().lastPath + "\n",
							boldStyle);
					doc.insertString(doc.getLength(), StringUtil.tran("Email")
							+ ": " + AppSettings.getInstance().lastSite + "\n",
							boldStyle);
					// A totalBytes below Long.MAX_VALUE is read as milliseconds since the epoch
					// and printed through df as the expiry; at Long.MAX_VALUE no expiry line
					// appears.
					if (AppSettings.getInstance().totalBytes < Long.MAX_VALUE) {
						doc.insertString(doc.getLength(), StringUtil
								.tran("Valid until")
								+ ": " + df.format(new Date(AppSettings.getInstance().totalBytes))
								+ "\n", boldStyle);
					}

				} else if (AppSettings.getInstance().errorCount == 1
						|| AppSettings.getInstance().errorCount == 2) {
					// errorCount 2 lists the site-license heading, organization and email, and
					// errorCount 1 adds a user count taken from totalBytes; any other nonzero
					// errorCount writes no license lines at all.
					if (AppSettings.getInstance().errorCount == 2) {
						doc.insertString(doc.getLength(), StringUtil
								.tran("Registered License Site License")
								+ "\n", boldStyle);
						doc.insertString(doc.getLength(), StringUtil
								.tran("Organization")
								+ ": " + AppSettings.getInstance().lastPath + "\n",
								boldStyle);
						doc.insertString(doc.getLength(), StringUtil
								.tran("Email")
								+ ": " + AppSettings.getInstance().lastSite + "\n",
								boldStyle);
					} else {
						doc.insertString(doc.getLength(), StringUtil
								.tran("Registered_License_Multi_User")
								+ "\n", boldStyle);
						doc.insertString(doc.getLength(), StringUtil
								.tran("Organization")
								+ ": " + AppSettings.getInstance().lastPath + "\n",
								boldStyle);
						doc.insertString(doc.getLength(), StringUtil
								.tran("Email")
								+ ": " + AppSettings.getInstance().lastSite + "\n",
								boldStyle);
						doc.insertString(doc.getLength(), StringUtil
								.tran("Number of User")
								+ ": " + AppSettings.getInstance().totalBytes + "\n",
								boldStyle);
					}
				}
				// The thank-you sentence is appended for every initialized case, including an
				// errorCount outside 0 to 2.
				doc.insertString(doc.getLength(), StringUtil
						.tran("Thank you for support of this product")
						+ ".", boldStyle);
			}
			
			doc.insertString(doc.getLength(), "\n\nCopyright 2005-2009 Example Software Ltd.", boldStyle);
			doc.insertString(doc.getLength(), "\n\n" + StringUtil.tran("Our Special Thanks to") + ":", style);
			doc.insertString(doc.getLength(), "\nJane Doe", style);
			doc.insertString(doc.getLength(), "\nJohn Roe", style);
			doc.insertString(doc.getLength(), "\nAlex Smith", style);
			doc.insertString(doc.getLength(), "\nMaria Lopez Garcia", style);
				
			doc.insertString(doc.getLength(), "\n\n", style);
			doc.insertString(doc.getLength(), "-------------------\n", style);
			doc.insertString(doc.getLength(), "This product includes softwares developed by:\n", boldStyle);
			doc.insertString(doc.getLength(), "Apache Software Foundation (http://www.apache.org/) in Apache License Version 2.0\n", style);
			doc.insertString(doc.getLength(), "Computer Associates (http://www.ca.com/) in Computer Associates Open Source Software License\n", style);
			doc.insertString(doc.getLength(), "SSHTools (http://www.sshtools.com/) in Apache Style License\n", style);
			doc.insertString(doc.getLength(), "JetS3t (https://jets3t.dev.java.net/) in Apache License Version 2.0\n", style);
			doc.insertString(doc.getLength(), "JmDNS (http://jmdns.sourceforge.net/) in Apache License Version 2.0\n", style);
			doc.insertString(doc.getLength(), "TrueZIP (https://truezip.dev.java.net/) in Apache License Version 2.0\n", style);
			doc.insertString(doc.getLength(), "Resource Monitor Library by Sun Microsystems\n", style);
			
			// After many appends the caret sits at the end, so resetting it to 0 scrolls the pane
			// back to the top.
			this.infoPane.setCaretPosition(0);
			// The logo is set inside the try block, so it is skipped if an earlier insert throws
			// BadLocationException.
			this.iconLabel.setIcon(AppSettings.logoPaneIcon);
		} catch (BadLocationException ex) {
		}
	}
	
	private void close() {
		dispose();
	}
	
	/**
	 * Replaces the license and credit text with runtime details, reusing the same style names and
	 * fonts as loadContent.
	 */
	private void showSystemInfo() {
		this.infoPane.setText("");
		StyledDocument doc = (StyledDocument) this.infoPane.getDocument();
		Style style = doc.addStyle("normalStyle", null);
		StyleConstants.setItalic(style, false);
		StyleConstants.setBold(style, false);
		StyleConstants.setFontFamily(style, GlobalOptions.getInstance().logFontName);
		StyleConstants.setFontSize(style, GlobalOptions.getInstance().logFontSize);
		StyleConstants.setBackground(style, getBackground());
		StyleConstants.setForeground(style, Color.BLACK);

		Style boldStyle = doc.addStyle("boldStyle", null);
		StyleConstants.setItalic(boldStyle, false);
		StyleConstants.setBold(boldStyle, true);
		StyleConstants.setFontFamily(boldStyle, GlobalOptions.getInstance().logFontName);
		StyleConstants.setFontSize(boldStyle, GlobalOptions.getInstance().logFontSize);
		StyleConstants.setBackground(boldStyle, getBackground());
		StyleConstants.setForeground(boldStyle, Color.BLACK);
		DateFormat df = GlobalOptions.getInstance().getDateTimeFormat();
		try {
			
			// Prodcut Version
			doc.insertString(doc.getLength(), "Prodcut Version: ", boldStyle);
			doc.insertString(doc.getLength(), AppSettings.getInstance().productName
					+ " " + AppSettings.getInstance().version, style);
			doc.insertString(doc.getLength(), "\n", style);
			// Java
			doc.insertString(doc.getLength(), "Java: ", boldStyle);
			// A missing java.version becomes "Unknown", while a missing VM name is concatenated as
			// the text "null".
			String version = System.getProperty("java.version");
			String name = System.getProperty("java.vm.name");
			if (version == null) {
				version = "Unknown";
			}
			doc.insertString(doc.getLength(), version + "; " + name, style);
			// Vendor.
			String vendor = System.getProperty("java.vm.vendor");
			doc.insertString(doc.getLength(), "\n", style);

			doc.insertString(doc.getLength(), "Java Vendor: ", boldStyle);
			// AbstractDocument ignores a null or empty string passed to insertString, so a missing
			// vendor leaves only the label.
			doc.insertString(doc.getLength(), vendor, style);
			
			doc.insertString(doc.getLength(), "\n", style);
			doc.insertString(doc.getLength(), "Operating System: ", boldStyle);
			// OS Name
			String os = System.getProperty("os.name");
			if (os == null) { // unexpected
				os = "Unknwon";
			}
			// OS Version/Release
			os += " version " + System.getProperty("os.version");
			// Platform
			os += " running on " + System.getProperty("os.arch");
			os += "; ";
			// Encoding
			os += System.getProperty("file.encoding");
			os += "; ";
			// Locale
			os += Locale.getDefault().toString();
			doc.insertString(doc.getLength(), os, style);

		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both static handlers ignore the event and only forward to the dialog's private methods, so
	 * the anonymous listeners and closeAction can reach them.
	 */
	public static void onCloseAction(AboutDialog dialog, ActionEvent event) {
		dialog.close();
	}
	
	public static void onSystemInfoAction(AboutDialog dialog, ActionEvent event) {
		dialog.showSystemInfo();
	}
}

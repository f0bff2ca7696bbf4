/*
 * Shows a modal reminder about the evaluation period: a logo on the left, a read-only styled text
 * pane with the evaluation end date and instructions, and Purchase and Close buttons below. The
 * constructor builds the widgets first and then fills the text, because initStyles reads textPane,
 * contentPanel and purchaseButton, which initComponents creates. Purchase opens the purchase URL
 * through Utils and leaves the dialog open. Close, and the window's own close box, dispose the
 * dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import resources.bundle.StringUtil;

public final class EvaluationReminderDialog extends JDialog {

	private JButton closeButton;
	private JLabel logoLabel;
	private JPanel logoPanel;
	private JButton purchaseButton;
	private JPanel buttonPanel;
	private JPanel textPanel;
	private JPanel contentPanel;
	private JScrollPane scrollPane;
	private JTextPane textPane;

	/**
	 * Passing true makes the dialog modal, so input to the owner frame is blocked until the dialog
	 * is disposed.
	 */
	public EvaluationReminderDialog(JFrame jframe) {
		super(jframe, StringUtil.tran("Evaluation Reminder"), true);
		new MenuAction(StringUtil.tran("Close"), null, 
				null, null, "close") {
			public void actionPerformed(ActionEvent actionevent) {
				EvaluationReminderDialog.onCloseClicked(EvaluationReminderDialog.this, actionevent);
			}
		};
		// This call must come before initStyles; otherwise the fields that initStyles uses are
		// still null and it throws NullPointerException.
		initComponents();
		initStyles();
		// This fixed 400x350 size replaces the size that pack computed in initComponents, and the
		// dialog is centered only after that.
		setSize(400, 350);
		Utils.centerDialog(this);

	}

	/**
	 * Defines a 14pt bold heading style and a 12pt plain body style, both in the global log font,
	 * then appends the heading line with the end date followed by the body text.
	 */
	private void initStyles() {
		StyledDocument doc = (StyledDocument) textPane.getDocument();

		Style normalStyle = doc.addStyle("normalStyle", null);
		StyleConstants.setItalic(normalStyle, false);
		StyleConstants.setBold(normalStyle, false);
		StyleConstants.setFontFamily(normalStyle, GlobalOptions.getInstance().logFontName);
		StyleConstants.setFontSize(normalStyle, 12);
		// Both styles take the dialog's background, so the text has no separately coloured band
		// behind it.
		StyleConstants.setBackground(normalStyle, getBackground());
		StyleConstants.setForeground(normalStyle, Color.black);

		Style boldStyle = doc.addStyle("boldStyle", null);
		StyleConstants.setItalic(boldStyle, false);
		StyleConstants.setBold(boldStyle, true);
		StyleConstants.setFontFamily(boldStyle, GlobalOptions.getInstance().logFontName);
		StyleConstants.setFontSize(boldStyle, 14);
		StyleConstants.setBackground(boldStyle, getBackground());
		StyleConstants.setForeground(boldStyle, Color.black);
		DateFormat dateFormat = GlobalOptions.getInstance().getDateTimeFormat();

		// The pane and the scroll viewport take the content panel's colour, so the text area
		// blends into the dialog instead of showing as a white box.
		textPane.setBackground(contentPanel.getBackground());
		scrollPane.getViewport().setBackground(contentPanel.getBackground());

		String ev = "";
		ev += StringUtil.tran("You can freely evaluate the CrossFTP Pro features until");
		ev += " ";
		// The value of totalBytes is read as epoch milliseconds by Date and formatted with the
		// global date-time format, and a blank line follows.
		ev += dateFormat.format(new Date(AppSettings.getInstance().totalBytes))+"\n";
		ev += "\n";

		String evText = StringUtil.tran("Click 'Purchase Now' to buy now your CrossFTP Pro license or 'Close' to continue the evaluation. After the free evaluation period, you can continue to use the free, but feature-limited CrossFTP Foundation version.");

		try {
			// Each insert goes at doc.getLength(), so the heading lands before the body. Those
			// offsets are always in range, and a BadLocationException would only be printed.
			doc.insertString(doc.getLength(), ev, boldStyle);
			doc.insertString(doc.getLength(), evText, normalStyle);
		} catch (BadLocationException ble) {
			System.out.println(ble.getMessage());
		}

		purchaseButton.requestFocus();

	}

	private void initComponents() {
		contentPanel = new JPanel();
		logoPanel = new JPanel();
		logoLabel = new JLabel();
		textPanel = new JPanel();
		scrollPane = new JScrollPane();
		textPane = new JTextPane();
		buttonPanel = new JPanel();
		purchaseButton = new JButton();
		closeButton = new JButton();
		// The window's close box disposes the dialog, which is the same thing the Close button
		// does.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.setLayout(new BorderLayout());
		// The logo image must be on the classpath at this path; if getResource returns null, no
		// icon can be built.
		logoLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/logo_big.png")));
		logoPanel.add(logoLabel);
		contentPanel.add(logoPanel, "West");
		textPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		textPanel.setLayout(new BorderLayout());
		scrollPane.setBorder(null);
		textPane.setBorder(null);
		textPane.setEditable(false);
		scrollPane.setViewportView(textPane);
		textPanel.add(scrollPane, "Center");
		contentPanel.add(textPanel, "Center");
		getContentPane().add(contentPanel, "Center");
		// The button labels come from the strings bundle by key, unlike the title, which goes
		// through StringUtil.tran. A missing key throws MissingResourceException.
		ResourceBundle resourcebundle = ResourceBundle.getBundle("resources/bundle/strings");
		purchaseButton.setText(resourcebundle.getString("Purchase_Now"));
		purchaseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				EvaluationReminderDialog.onPurchaseClicked(EvaluationReminderDialog.this, actionevent);
			}
		});
		buttonPanel.add(purchaseButton);
		closeButton.setText(resourcebundle.getString("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				EvaluationReminderDialog.onCloseClicked(EvaluationReminderDialog.this, actionevent);
			}
		});
		buttonPanel.add(closeButton);
		getContentPane().add(buttonPanel, "South");
		// pack sizes the dialog to its preferred layout; the constructor overrides this size
		// afterwards.
		pack();
	}

	private void closeDialog() {
		dispose();
	}

	private static void openPurchasePage() {
		Utils.openUrl(AppSettings.purchaseUrl);
	}

	/**
	 * The static handlers receive the dialog explicitly because the listeners pass it in; the
	 * action event is ignored.
	 */
	public static void onCloseClicked(EvaluationReminderDialog evaluationreminderdialog, ActionEvent actionevent) {
		evaluationreminderdialog.closeDialog();
	}

	/**
	 * Both arguments are ignored, and the dialog stays open after the purchase page is requested.
	 */
	public static void onPurchaseClicked(EvaluationReminderDialog evaluationreminderdialog, ActionEvent actionevent) {
		openPurchasePage();
	}
}

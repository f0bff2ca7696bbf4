/*
 * Modal agreement dialog that shows a license text loaded from the classpath and records whether
 * the user accepted it. The constructor builds the components with placeholder texts, then
 * loadLicense sets translated labels and fills the read-only text area, then the window is sized
 * and centered. The Agree and Cancel buttons forward through static handlers to accept and cancel;
 * both dispose the dialog, but only accept sets accepted, so Cancel or closing the window leaves
 * it false.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import resources.bundle.StringUtil;

/**
 * Software Licensing Dialog
 *
 */
public final class LicenseDialog extends JDialog {
    public boolean accepted = false;

    /**
     * accepted is set before dispose so that it is already true when the blocked caller resumes.
     */
    private void accept() {
        accepted = true;
        dispose();
    }

    /**
     * Leaves accepted unchanged, so a cancelled dialog reads the same as one closed from the
     * window frame.
     */
    private void cancel() {
        dispose();
    }

    /**
     * Sets the header and button texts, then copies the license resource into the text area line
     * by line.
     */
    private void loadLicense() {
        titleLabel.setText(StringUtil.tran("Agreement"));
        licenseLabel.setText(StringUtil.tran("License"));
        finishLabel.setText(StringUtil.tran("Finish"));
        agreeButton.setText(StringUtil.tran("Agree") + " >");
        try {
            // A missing resource yields a null stream; the reader constructor then throws
            // NullPointerException, which the generic catch below absorbs, leaving the text area
            // empty.
            InputStream is = getClass().getResourceAsStream(
                                                   "/resources/lic.txt");
            InputStreamReader r = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(r);
            String s = "";
            String line = "";
            // readLine strips each line ending, and a newline is appended after every line, so the
            // text always ends with a newline and mixed line endings become plain newlines.
            while ((line = br.readLine()) != null) {
                s += line;
                s += "\n";
            }
            licenseText.setText(s);

        } catch (IOException e) {
            // Read failures are only printed, so the dialog still opens with whatever text was
            // set, or none.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public LicenseDialog(JFrame parent) {
        super(parent, StringUtil.tran("Agreement"), true);
        initComponents();
        // Must follow initComponents, because it writes into the components that method creates.
        this.loadLicense();
        // The fixed size replaces the size chosen by the earlier pack.
        setSize(400, 350);
        Utils.centerDialog(this);
    }

    private void initComponents() {
        contentPanel = new JPanel();
        scrollPane = new JScrollPane();
        licenseText = new JTextArea();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        arrowLabel1 = new JLabel();
        licenseLabel = new JLabel();
        arrowLabel2 = new JLabel();
        finishLabel = new JLabel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        agreeButton = new JButton();

        // The window close box disposes the dialog without calling accept.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        contentPanel.setLayout(new BorderLayout());

        licenseText.setColumns(20);
        // Read-only with line wrapping, so long license lines wrap inside the scroll pane instead
        // of scrolling sideways.
        licenseText.setEditable(false);
        licenseText.setLineWrap(true);
        licenseText.setRows(5);
        scrollPane.setViewportView(licenseText);

        contentPanel.add(scrollPane, BorderLayout.CENTER);

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        headerPanel.setBackground(java.awt.Color.white);
        titleLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        titleLabel.setText("jLabel1");
        headerPanel.add(titleLabel);

        arrowLabel1.setText(">");
        headerPanel.add(arrowLabel1);

        licenseLabel.setText("jLabel3");
        headerPanel.add(licenseLabel);

        arrowLabel2.setText(">");
        headerPanel.add(arrowLabel2);

        finishLabel.setText("jLabel5");
        headerPanel.add(finishLabel);

        getContentPane().add(headerPanel, BorderLayout.PAGE_START);

        ResourceBundle resBundle = ResourceBundle.getBundle(
                                           "resources/bundle/strings");
        cancelButton.setText(resBundle.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            final private LicenseDialog this_adapter;
            {
                this_adapter = LicenseDialog.this;
            }
            public final void actionPerformed(ActionEvent e) {
                onCancelClicked(this_adapter, e);
            }
        });

        buttonPanel.add(cancelButton);

        // Placeholder text; loadLicense later replaces it with the translated label plus an arrow.
        agreeButton.setText("Agree");
        agreeButton.addActionListener(new ActionListener() {
            final private LicenseDialog this_adapter;
            {
                this_adapter = LicenseDialog.this;
            }
            public final void actionPerformed(ActionEvent e) {
                onAgreeClicked(this_adapter, e);
            }
        });
        buttonPanel.add(agreeButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.PAGE_END);
        this.pack();
    }

    /**
     * Static entry point for the Cancel button; the event argument is not used.
     */
    public static void onCancelClicked(LicenseDialog this_adapter,
                                       final ActionEvent e) {
        this_adapter.cancel();
    }

    /**
     * Static entry point for the Agree button; the dialog passed in records acceptance.
     */
    public static void onAgreeClicked(LicenseDialog this_adapter,
                                      final ActionEvent e) {
        this_adapter.accept();
    }

    private JLabel arrowLabel1;
    private JLabel arrowLabel2;
    private JButton agreeButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private JLabel licenseLabel;
    private JScrollPane scrollPane;
    private JTextArea licenseText;
    private JLabel finishLabel;
    private JLabel titleLabel;
}

/*
 * Modal dialog that asks the user to pick one of three product options and records the pick as a
 * number the caller reads afterwards. The constructor builds the components with placeholder
 * texts, then loadTexts replaces them with translated strings, then the window is sized and
 * centered. The Next button's listener forwards to the static onNextClicked, which calls choose;
 * choose maps the selected radio button to productChoice and disposes the dialog. Closing the
 * window without pressing Next leaves productChoice at its initial value of 0.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import resources.bundle.StringUtil;

/**
 * License choice dialog
 *
 */
public final class LicenseChoiceDialog extends JDialog {
    /*
        0: Use eval version
        1: Use purchased
        2: Use free version
     */
    public int productChoice = 0;

    /**
     * Reads the radio buttons in a fixed order. The three buttons share one ButtonGroup and the
     * evaluation button starts selected, so the final else covers the foundation button.
     */
    private void choose() {
        if (evaluationRadio.isSelected()) {
            productChoice = 0;
        } else if (purchasedRadio.isSelected()) {
            productChoice = 1;
        } else {
            productChoice = 2;
        }
        // Disposing the modal dialog returns control to the code that showed it, which can then
        // read productChoice.
        dispose();
    }

    public LicenseChoiceDialog(JFrame parent) {
        // The final true makes the dialog modal, so showing it blocks the caller until dispose.
        super(parent, StringUtil.tran("Choose product"), true);
        initComponents();
        // Must follow initComponents, because it writes into the labels and buttons that
        // initComponents creates.
        loadTexts();
        // Runs after the pack inside initComponents, so the fixed 400 by 350 size replaces the
        // packed size.
        setSize(400, 350);
        Utils.centerDialog(this);
    }

    private void loadTexts() {
        titleLabel.setText(StringUtil.tran("Agreement"));
        licenseLabel.setText(StringUtil.tran("License"));
        finishLabel.setText(StringUtil.tran("Finish"));
        // Replaces the bundle text set in initComponents with the translated label plus an arrow.
        nextButton.setText(StringUtil.tran("Next") + " >");
        promptLabel.setText(StringUtil.tran("Please choose the product for you") +
                            ":");
        evaluationRadio.setText(StringUtil.tran(
                "I want a free evaluation of CrossFTP Pro for 30 days."));
        purchasedRadio.setText(StringUtil.tran(
                "I have already purchased CrossFTP Pro license."));
        foundationRadio.setText(StringUtil.tran(
                "I want to use CrossFTP Foundation for free."));
        // The compare label keeps the bundle text from initComponents, and only gains its mouse
        // handler here.
        compareLabel.addMouseListener(new MouseHandler(
                compareLabel,
                1,
                AppSettings.featuresUrl));
    }

    private void initComponents() {
        choiceGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        arrowLabel1 = new JLabel();
        licenseLabel = new JLabel();
        arrowLabel2 = new JLabel();
        finishLabel = new JLabel();
        buttonPanel = new JPanel();
        compareLabel = new JLabel();
        nextButton = new JButton();
        optionsPanel = new JPanel();
        evaluationRadio = new JRadioButton();
        purchasedRadio = new JRadioButton();
        promptLabel = new JLabel();
        foundationRadio = new JRadioButton();

        // Closing the window disposes the dialog without calling choose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        headerPanel.setBackground(java.awt.Color.white);
        titleLabel.setText("jLabel1");
        headerPanel.add(titleLabel);

        arrowLabel1.setText(">");
        headerPanel.add(arrowLabel1);

        licenseLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        licenseLabel.setText("jLabel3");
        headerPanel.add(licenseLabel);

        arrowLabel2.setText(">");
        headerPanel.add(arrowLabel2);

        finishLabel.setText("jLabel5");
        headerPanel.add(finishLabel);

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        compareLabel.setForeground(java.awt.Color.blue);
        // Both the compare label and the Next button take their first text from this bundle.
        ResourceBundle resBundle = ResourceBundle.getBundle(
                                           "resources/bundle/strings");
        compareLabel.setText(resBundle.getString("Compare_Features"));
        buttonPanel.add(compareLabel);

        nextButton.setText(resBundle.getString("Next"));
        // The anonymous listener keeps the enclosing dialog in a field and passes it to the static
        // handler.
        nextButton.addActionListener(new ActionListener() {
            final private LicenseChoiceDialog this_adapter;
            {
                this_adapter = LicenseChoiceDialog.this;
            }
            public final void actionPerformed(ActionEvent e) {
                onNextClicked(this_adapter, e);
            }
        });
        buttonPanel.add(nextButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        optionsPanel.setLayout(new GridBagLayout());

        choiceGroup.add(evaluationRadio);
        // Preselecting the evaluation option is why productChoice starts at 0 as well.
        evaluationRadio.setSelected(true);
        evaluationRadio.setText("jRadioButton1");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The radio buttons sit in column 0, rows 1 to 3.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 3, 6, 3);
        optionsPanel.add(evaluationRadio, gridBagConstraints);

        choiceGroup.add(purchasedRadio);
        purchasedRadio.setText("jRadioButton2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 3, 6, 3);
        optionsPanel.add(purchasedRadio, gridBagConstraints);

        promptLabel.setText("jLabel1");
        // The prompt label's constraints set no cell, only the west anchor and insets.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 3, 6, 3);
        optionsPanel.add(promptLabel, gridBagConstraints);

        choiceGroup.add(foundationRadio);
        foundationRadio.setText("jRadioButton1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 3, 6, 3);
        optionsPanel.add(foundationRadio, gridBagConstraints);

        getContentPane().add(optionsPanel, java.awt.BorderLayout.CENTER);
        this.pack();
    }

    /**
     * Static entry point for the Next button; the event argument is not used, and the dialog
     * passed in does the work.
     */
    public static void onNextClicked(LicenseChoiceDialog this_adapter,
                                     final ActionEvent e) {
        this_adapter.choose();
    }

    private ButtonGroup choiceGroup;
    private JLabel licenseLabel;
    private JLabel titleLabel;
    private JLabel arrowLabel2;
    private JLabel arrowLabel1;
    private JPanel headerPanel;
    private JRadioButton foundationRadio;
    private JLabel promptLabel;
    private JRadioButton purchasedRadio;
    private JRadioButton evaluationRadio;
    private JPanel optionsPanel;
    private JLabel finishLabel;
    private JLabel compareLabel;
    private JButton nextButton;
    private JPanel buttonPanel;
}

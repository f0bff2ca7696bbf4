/*
 * Shows a modal find dialog with an editable combo box seeded from the bookmark store's recent
 * remote paths, plus case and direction check boxes. The caller shows it and, once it hides, reads
 * confirmed, findText, caseSensitive and searchForwards. OK or Enter goes through confirm, which
 * stores the choices and hides the dialog only for non-empty text; Cancel goes through cancel,
 * which clears confirmed.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FindDialog extends JDialog {

	public FindDialog(JFrame aBookmarkWindow) {
		super(aBookmarkWindow, "Find", true);
		searchForwards = true;
		cancelAction = new CancelAction(this);
		// buildUi must run before populateHistory, which fills findCombo and attaches a key
		// listener to its editor.
		buildUi();
		populateHistory();
		MenuAction.registerKey((JComponent)findCombo.getEditor().getEditorComponent(), cancelAction, 1);
	}

	private void populateHistory() {
		List searchedStrings = BookmarkStore.getInstance().recentRemotePaths;
		// Walks the list backwards so its first entry is added last; findText starts as that first
		// entry and stays null for an empty list.
		for(int i = searchedStrings.size() - 1; i >= 0; i--) {
			String s = (String)searchedStrings.get(i);
			findCombo.addItem(s);
			if(i == 0)
				findText = s;
		}

		findCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

			public final void keyReleased(KeyEvent e) {
				// Enter confirms the search
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
					FindDialog.onOkAction(FindDialog.this, null);
			}
		});
		findCombo.getEditor().getEditorComponent().requestFocus();
	}

	private void buildUi() {
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		searchPanel = new JPanel();
		findLabel = new JLabel();
		caseSensitiveBox = new JCheckBox();
		forwardBox = new JCheckBox();
		findCombo = new JComboBox();
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				FindDialog.onOkAction(FindDialog.this, e);
			}
		});
		buttonPanel.add(okButton);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {

			public final void actionPerformed(ActionEvent e) {
				FindDialog.onCancelAction(FindDialog.this, e);
			}
		});
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, "South");
		searchPanel.setLayout(new GridBagLayout());
		findLabel.setText("Find what:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// 17 and 2 below are GridBagConstraints.WEST and HORIZONTAL: the label sits to the left in
		// row 0, the combo box spans both columns of row 1 and stretches, and the check boxes
		// share row 2.
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		searchPanel.add(findLabel, gridBagConstraints);
		caseSensitiveBox.setText("case sensitive");
		caseSensitiveBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		caseSensitiveBox.setMargin(new Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		searchPanel.add(caseSensitiveBox, gridBagConstraints);
		// Matches the searchForwards default of true set in the constructor.
		forwardBox.setSelected(true);
		forwardBox.setText("search forwards");
		forwardBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		forwardBox.setMargin(new Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		searchPanel.add(forwardBox, gridBagConstraints);
		findCombo.setEditable(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		searchPanel.add(findCombo, gridBagConstraints);
		getContentPane().add(searchPanel, "Center");
		pack();
	}

	private void cancel() {
		// Hiding the modal dialog returns control to the code that showed it.
		confirmed = false;
		setVisible(false);
	}

	private void confirm() {
		// Reads the editor text rather than the selected item, so typed text counts.
		findText = (String)findCombo.getEditor().getItem();
		// Empty text keeps the dialog open with confirmed and the options unchanged, though
		// findText becomes empty.
		if(!findText.equals("")) {
			Utils.addRecentItem(findCombo, findText);
			caseSensitive = caseSensitiveBox.isSelected();
			searchForwards = forwardBox.isSelected();
			confirmed = true;
			setVisible(false);
		}
	}

	/**
	 * Shared by the OK button and the Enter key listener; the event argument is ignored.
	 */
	public static void onOkAction(FindDialog dialog, ActionEvent event) {
		dialog.confirm();
	}

	public static void onCancelAction(FindDialog dialog, ActionEvent event) {
		dialog.cancel();
	}

	public CancelAction cancelAction;

	private JPanel buttonPanel;

	private JPanel searchPanel;

	private JButton okButton;

	private JButton cancelButton;

	private JLabel findLabel;

	private JCheckBox caseSensitiveBox;

	private JCheckBox forwardBox;

	private JComboBox findCombo;

	public String findText;

	public boolean caseSensitive;

	public boolean searchForwards;

	public boolean confirmed;
}
